/*
 * A 30 dp back-arrow icon in the theme's primary text colour, private so it is only usable inside
 * this file.
 */
package `in`.garvitix.partners.ui.screens.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.garvitix.partners.ui.theme.TextPrimary

@Composable
private fun NameScreenBackIcon() {
    // "Back" is the content description given to accessibility services.
    Icon(Icons.Default.ArrowBack, "Back", modifier = Modifier.size(30.dp), tint = TextPrimary)
}
