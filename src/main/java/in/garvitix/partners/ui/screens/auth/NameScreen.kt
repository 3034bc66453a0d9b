/*
 * Renders the name-entry step of sign-in, reading and writing the name, loading flag and error
 * message held by AuthViewModel. Typing writes straight into viewModel.name, and Continue calls
 * verifyOtp(true), so the entered name reaches that call through the view model's state rather
 * than as an argument. The screen keeps no state of its own and draws everything from those
 * properties.
 */
package `in`.garvitix.partners.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.garvitix.partners.ui.components.IceTextField
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.IceBlueText
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

@Composable
fun NameScreen(viewModel: AuthViewModel, onBack: () -> Unit) {
    // statusBarsPadding keeps the back arrow below the system status bar when content is drawn
    // edge to edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceWhite)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        IconButton(onClick = onBack, modifier = Modifier.padding(12.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = TextPrimary)
        }
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A 78 dp rounded tile holding a decorative person icon; its null content description
            // lets screen readers skip it.
            Box(
                modifier = Modifier.size(78.dp).background(IceBlueLight, RoundedCornerShape(21.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Person, null, modifier = Modifier.size(36.dp), tint = IceBlueText)
            }
            Spacer(Modifier.height(24.dp))
            Text("What should we call you?", fontSize = 24.sp, color = TextPrimary, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(6.dp))
            Text("First time here — let's set up your partner profile", fontSize = 17.sp, color = TextSecondary, lineHeight = 24.sp)
        }
        // weight(1f) gives this column all vertical space left after the header, so the form fills
        // the rest of the screen.
        Column(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 36.dp, vertical = 36.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            Text("FULL NAME", fontSize = 16.sp, color = TextSecondary, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(9.dp))
            // The field is controlled: its value comes from viewModel.name and each keystroke
            // assigns it back, so the view model is the single store of the text.
            IceTextField(viewModel.name, { viewModel.name = it }, Modifier.fillMaxWidth(), placeholder = "Your full name")
            Spacer(Modifier.height(36.dp))
            // The error line is laid out only while errorMessage is non-null.
            viewModel.errorMessage?.let { msg ->
                Text(msg, color = MaterialTheme.colorScheme.error, fontSize = 18.sp, modifier = Modifier.padding(bottom = 18.dp))
            }
            // For example, "  A " trims to "A" with length 1, so the button stays disabled, while
            // "Al" enables it; inner spaces count, so "A B" has length 3.
            Button(
                onClick = { viewModel.verifyOtp(true) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                // Requires at least two non-blank characters and no request in flight
                enabled = viewModel.name.trim().length >= 2 && !viewModel.isLoading,
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(IceBlue)
            ) {
                // While loading, a spinner replaces the label inside the same 52 dp button, which
                // is disabled then, so repeated taps cannot call verifyOtp again.
                if (viewModel.isLoading) CircularProgressIndicator(Modifier.size(27.dp), color = Color.White, strokeWidth = 3.dp)
                else Text("Continue", fontSize = 20.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
