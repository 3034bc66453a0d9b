/*
 * Shows the outcome of the submitted application and offers one action that signs out and resets
 * the form. The screen holds no state of its own. It reads result and appliedType from the shared
 * ApplyViewModel on each composition, so it reflects whatever the last successful
 * submitApplication stored.
 */
package `in`.garvitix.partners.ui.screens.apply

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

/** Last step of the apply flow: what the backend returned for the application, and Log out. */
@Composable
fun ApplySuccessScreen(applyViewModel: ApplyViewModel, onLogout: () -> Unit) {
    // result is null until submitApplication succeeds and is null again after clear. While it is
    // null, the partner code and GST lines are left out.
    val result = applyViewModel.result
    Column(Modifier.fillMaxSize().background(SurfaceWhite).statusBarsPadding()) {
        // weight(1f) gives this column all remaining height, which keeps the Log out column at the
        // bottom of the screen.
        Column(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 36.dp, vertical = 48.dp)) {
            Text("Application submitted", fontSize = 24.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
            Spacer(Modifier.height(6.dp))
            // The count is fixed text that matches the six ApplyStep values, of which Success is
            // the last.
            Text("Step 6 of 6", fontSize = 16.sp, color = TextSecondary)
            Spacer(Modifier.height(30.dp))
            result?.partnerCode?.let {
                Text("Partner code: $it", fontSize = 18.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
                Spacer(Modifier.height(12.dp))
            }
            // The GST line appears only when appliedType is exactly "reseller" and the backend
            // returned a GST status. A referral application never shows it.
            if (applyViewModel.appliedType == "reseller") {
                result?.gstStatus?.let {
                    Text("GST status: $it", fontSize = 17.sp, color = TextPrimary)
                    Spacer(Modifier.height(12.dp))
                }
            }
            Text(
                "Our team will review your application and notify you once you're approved.",
                fontSize = 17.sp, color = TextSecondary, lineHeight = 26.sp
            )
        }
        Column(Modifier.fillMaxWidth().padding(horizontal = 36.dp, vertical = 24.dp)) {
            // The form is emptied too, so the next "Apply now" on this device starts at the first step.
            Button(
                onClick = {
                    onLogout()
                    applyViewModel.clear()
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue)
            ) { Text("Log out", fontSize = 20.sp, fontWeight = FontWeight.Medium) }
        }
    }
}
