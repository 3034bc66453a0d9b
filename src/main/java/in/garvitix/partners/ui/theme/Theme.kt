/*
 * Wraps Compose content in a MaterialTheme with one fixed light color scheme, built from the
 * shared color constants, plus IceTypography, so no dark or dynamic scheme is ever chosen.
 */
package `in`.garvitix.partners.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Color roles not listed here keep the lightColorScheme defaults; the error red is the only color
 * set inline instead of from the shared constants.
 */
private val IceColorScheme = lightColorScheme(
    primary              = IceBlue,
    onPrimary            = Color.White,
    secondary            = IceGold,
    onSecondary          = IceGoldText,
    background           = SurfacePage,
    onBackground         = TextPrimary,
    surface              = SurfaceWhite,
    onSurface            = TextPrimary,
    surfaceVariant       = SurfacePage,
    onSurfaceVariant     = TextSecondary,
    error                = Color(0xFFE24B4A),
    outline              = BorderDefault
)

@Composable
fun ICEPartnerAppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = IceColorScheme,
        typography  = IceTypography,
        content     = content
    )
}
