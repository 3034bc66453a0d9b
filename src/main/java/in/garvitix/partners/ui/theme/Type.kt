package `in`.garvitix.partners.ui.theme

import androidx.compose.material3.Typography

/**
 * Material3's default text styles; the screens set their own sizes and weights.
 */
val IceTypography = Typography()
