/*
 * Renders the second of six application steps, where the applicant enters an email address and PAN
 * number. Both fields read from and write straight back to the shared ApplyViewModel, so the view
 * model holds the values across steps. An error text from the view model appears below the fields
 * when there is one. CONTINUE moves to the Aadhaar step only after the view model's personal-info
 * check passes, and the back button hands control to the caller's onBack.
 */
package `in`.garvitix.partners.ui.screens.apply

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.garvitix.partners.ui.components.IceTextField
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

import java.util.Locale

@Composable
fun ApplyPersonalInfoScreen(viewModel: ApplyViewModel, onBack: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceWhite)
            .statusBarsPadding()
    ) {
        IconButton(onClick = onBack, modifier = Modifier.padding(12.dp)) {
            // The forward arrow is turned 180 degrees around the vertical axis so that it points
            // backward.
            Icon(Icons.Default.ArrowForward, contentDescription = "Back", tint = TextPrimary,
                modifier = Modifier.graphicsLayer { rotationY = 180f })
        }
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp)) {
            Text("Your details", fontSize = 24.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
            Spacer(Modifier.height(6.dp))
            Text("Step 2 of 6", fontSize = 16.sp, color = TextSecondary)
        }
        // weight(1f) gives this column all the height the header and button don't use, which keeps
        // the CONTINUE button pinned to the bottom of the screen.
        Column(modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 36.dp, vertical = 30.dp)) {
            Text("EMAIL ADDRESS", fontSize = 16.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(9.dp))
            // The email goes into the view model as typed, with no filtering. Checking it is left
            // to validatePersonalInfo.
            IceTextField(value = viewModel.email, onValueChange = { viewModel.email = it }, modifier = Modifier.fillMaxWidth(), placeholder = "you@example.com", keyboardType = KeyboardType.Email)
            Spacer(Modifier.height(24.dp))
            // The PAN field below rejects any edit longer than 10 characters as a whole, so
            // pasting 11 characters leaves the old value unchanged. Locale.ROOT keeps the
            // upper-casing the same whatever the device language is.
            Text("PAN NUMBER", fontSize = 16.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(9.dp))
            // PAN is at most 10 characters and stored in upper case
            IceTextField(value = viewModel.panNumber, onValueChange = { if (it.length <= 10) viewModel.panNumber = it.uppercase(Locale.ROOT) }, modifier = Modifier.fillMaxWidth(), placeholder = "ABCDE1234F")
            Spacer(Modifier.height(24.dp))
            // The message is drawn only while errorMessage is non-null, and it sits under the
            // inputs.
            viewModel.errorMessage?.let { Text(it, fontSize = 16.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.error) }
        }
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp, vertical = 24.dp)) {
            // If validatePersonalInfo returns false, goTo isn't called and the user stays on this
            // step.
            Button(
                onClick = { if (viewModel.validatePersonalInfo()) viewModel.goTo(ApplyStep.Aadhaar) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue)
            ) { Text("CONTINUE", fontWeight = FontWeight.Medium) }
        }
    }
}
