/*
 * Renders the Aadhaar step of the partner application: the user enters a 12-digit number, picks a
 * gender and ticks a consent box, then starts verification. ApplyViewModel holds all of this
 * state. The screen reads aadhaarNumber, gender, aadhaarConsent, errorMessage and isLoading from
 * it, writes the first three straight from input callbacks, and calls verifyAadhaar when the
 * button is pressed. GenderChip is a stateless tile that compares its own code with the current
 * gender and passes taps back to the caller. The layout has a fixed header, a scrolling middle
 * section and a submit button pinned to the bottom.
 */
package `in`.garvitix.partners.ui.screens.apply

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.components.IceTextField
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

@Composable
fun ApplyAadhaarScreen(
    viewModel: ApplyViewModel,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().background(SurfaceWhite).statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        IconButton(onClick = onBack, modifier = Modifier.padding(12.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp)) {
            Text("Verify your Aadhaar", fontSize = 24.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
            Spacer(Modifier.height(6.dp))
            Text("Step 3 of 6", fontSize = 16.sp, color = TextSecondary)
        }

        // weight(1f) gives this column all the height left over after the header and button
        // columns, which keeps the button at the bottom of the screen. Because verticalScroll
        // comes before padding, the padding scrolls along with the content.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = 36.dp, vertical = 30.dp),
        ) {
            Text("AADHAAR NUMBER", fontSize = 16.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(9.dp))
            IceTextField(
                value = viewModel.aadhaarNumber,
                onValueChange = { if (it.length <= 12 && it.all { c -> c.isDigit() }) viewModel.aadhaarNumber = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = "12-digit Aadhaar number",
                keyboardType = KeyboardType.Number,
            )

            Spacer(Modifier.height(24.dp))
            Text("GENDER (AS PER AADHAAR)", fontSize = 16.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(9.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Which chip is highlighted comes only from the value of gender. A chip lights up
                // only when gender equals its code ("M", "F" or "O"). Any other value, such as an
                // unset one, highlights no chip.
                GenderChip("Male", "M", viewModel.gender) { viewModel.gender = "M" }
                GenderChip("Female", "F", viewModel.gender) { viewModel.gender = "F" }
                GenderChip("Other", "O", viewModel.gender) { viewModel.gender = "O" }
            }

            Spacer(Modifier.height(24.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Checkbox(
                    checked = viewModel.aadhaarConsent,
                    onCheckedChange = { viewModel.aadhaarConsent = it },
                    colors = CheckboxDefaults.colors(checkedColor = IceBlue),
                )
                Text(
                    "I consent to Example Corp verifying my Aadhaar details for partner onboarding.",
                    fontSize = 15.sp, color = TextSecondary,
                )
            }

            Spacer(Modifier.height(18.dp))
            // The error text appears only while errorMessage is non-null. It sits inside the
            // scrolling column, so it can be scrolled out of view.
            viewModel.errorMessage?.let {
                Text(it, fontSize = 16.sp, color = MaterialTheme.colorScheme.error)
            }
        }

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp, vertical = 24.dp)) {
            Button(
                onClick = { viewModel.verifyAadhaar() },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !viewModel.isLoading,
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
            ) {
                // While loading, the spinner replaces the label. At 27dp it fits inside the 52dp
                // button height.
                if (viewModel.isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(27.dp), color = Color.White, strokeWidth = 3.dp,
                    )
                } else {
                    Text("Verify Aadhaar", fontSize = 20.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}

@Composable
private fun GenderChip(label: String, value: String, selected: String, onClick: () -> Unit) {
    // isSelected sets the chip's background, its border width and colour, and the text colour
    // together, so these stay in step.
    val isSelected = selected == value
    Box(
        modifier = Modifier
            .clickable(onClick = onClick)
            .background(if (isSelected) IceBlueLight else SurfaceWhite, RoundedCornerShape(12.dp))
            .border(
                BorderStroke(if (isSelected) 2.25f.dp else 1.5f.dp, if (isSelected) IceBlue else BorderDefault),
                RoundedCornerShape(12.dp),
            )
            .padding(horizontal = 21.dp, vertical = 13.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(label, fontSize = 16.sp, fontWeight = FontWeight.Medium,
            color = if (isSelected) IceBlue else TextPrimary)
    }
}
