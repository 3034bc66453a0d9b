/*
 * Shows one step of a partner application, the agreement page, as a full-screen Compose layout
 * built from a back button, a header, a scrolling body and a bottom submit button. The screen
 * keeps no state of its own: it reads agreementAccepted, isLoading and errorMessage from the view
 * model and passes checkbox changes and submit taps back to it. The submit button stays disabled
 * until the checkbox is ticked, and it stays disabled while a submission is loading.
 */
package `in`.garvitix.partners.ui.screens.apply

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

@Composable
fun ApplyAgreementScreen(viewModel: ApplyViewModel, onBack: () -> Unit) {
    // The background comes before statusBarsPadding, so the white fill also covers the status-bar
    // area while the children are inset below it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceWhite)
            .statusBarsPadding()
    ) {
        // Back only calls onBack and does not touch the view model, so the acceptance state stays
        // whatever the view model holds.
        IconButton(
            onClick = onBack,
            modifier = Modifier.padding(12.dp),
            content = {
                Text("←", color = TextPrimary, fontSize = 16.sp)
            }
        )
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                "Partnership Constitution",
                color = TextPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Step 5 of 6",
                color = TextSecondary,
                fontSize = 16.sp
            )
        }
        // weight(1f) gives this column the height left over between the header and the bottom
        // button column, which keeps the button pinned to the bottom. The scroll comes before the
        // padding, so the padding scrolls along with the text.
        Column(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 36.dp, vertical = 30.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "By becoming a Northwind partner, you agree to the terms set out in our Partnership Constitution — including how leads are owned, how incentives are calculated (GST and TDS deducted per applicable law), and payout timelines.",
                color = TextSecondary,
                fontSize = 17.sp,
                lineHeight = 26.sp
            )
            Spacer(Modifier.height(18.dp))
            Text(
                "Read the full Partnership Constitution at northwind.example/partners/constitution.php before accepting.",
                color = IceBlue,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(30.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox is controlled. It shows whatever agreementAccepted reports, and
                // each tap passes the new boolean to setAgreementAccepted, so the box only changes
                // if the view model updates that value.
                Checkbox(
                    checked = viewModel.agreementAccepted,
                    onCheckedChange = viewModel::setAgreementAccepted,
                    colors = CheckboxDefaults.colors(checkedColor = IceBlue)
                )
                Text(
                    "I have read and accept the Partnership Constitution.",
                    color = TextPrimary,
                    fontSize = 16.sp
                )
            }
            Spacer(Modifier.height(18.dp))
            // The error text is shown only when errorMessage is non-null. When it is null nothing
            // is drawn, and only the spacer above stays.
            viewModel.errorMessage?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 16.sp
                )
            }
        }
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // Enabled requires both conditions. For example, accepted=true with isLoading=false
            // enables the button, accepted=true with isLoading=true disables it, and
            // accepted=false always disables it. Taps while disabled never reach
            // submitApplication.
            Button(
                onClick = { viewModel.submitApplication() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = viewModel.agreementAccepted && !viewModel.isLoading,
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue)
            ) {
                // The spinner replaces the label inside the fixed 52dp-high button, so switching
                // between the two states doesn't change the layout height.
                if (viewModel.isLoading) {
                    CircularProgressIndicator(
                        Modifier.size(27.dp),
                        color = Color.White,
                        strokeWidth = 3.dp
                    )
                } else {
                    Text(
                        "Submit application",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
