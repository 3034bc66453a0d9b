/*
 * Renders the first step of a partner application, where the user picks a referral or reseller
 * partnership and then moves on. The chosen kind lives only in viewModel.appliedType as a plain
 * string: each card compares that string to its own literal to decide its highlight, and tapping a
 * card writes the literal back. TypeOptionCard is stateless and draws its look purely from the
 * selected flag it is given. Continue hands control back to the view model through goTo with
 * ApplyStep.PersonalInfo.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

/**
 * The screen holds no state of its own, so whichever value the view model holds for appliedType
 * decides which card, if any, appears selected.
 */
@Composable
fun ApplyTypeScreen(viewModel: ApplyViewModel, onBack: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceWhite)
            .statusBarsPadding()
    ) {
        // Going back is left entirely to the caller through onBack.
        IconButton(
            onClick = onBack,
            modifier = Modifier.padding(12.dp)
        ) {
            Text("←", color = TextPrimary, fontSize = 22.sp)
        }

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp)) {
            Text(
                "Become a partner",
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium,
                color = TextPrimary
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                "Which kind of partnership fits you?",
                fontSize = 17.sp,
                color = TextSecondary
            )
        }

        // weight(1f) gives this column all the height left over after the header and button
        // sections, which keeps the Continue button pinned near the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 36.dp, vertical = 30.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // The same literal is used in both the selected check and the onClick assignment, so
            // the two must stay identical. For example, tapping this card sets "referral", and on
            // the next composition this card is selected while the reseller card is not.
            TypeOptionCard(
                title = "Referral partner",
                description = "Introduce clients to ICE. We handle everything else — you earn a flat incentive per deal.",
                selected = viewModel.appliedType == "referral",
                onClick = { viewModel.appliedType = "referral" }
            )
            TypeOptionCard(
                title = "Reseller partner",
                description = "Buy ICE products at your tier discount and sell directly under your own business.",
                selected = viewModel.appliedType == "reseller",
                onClick = { viewModel.appliedType = "reseller" }
            )
        }

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp, vertical = 24.dp)) {
            // No enabled condition is set on this button, so it calls goTo whatever appliedType
            // currently holds.
            Button(
                onClick = { viewModel.goTo(ApplyStep.PersonalInfo) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
                shape = RoundedCornerShape(15.dp)
            ) {
                Text("Continue", fontSize = 18.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

/**
 * Both the colours and the border width are derived from selected alone, so callers control the
 * card's appearance only through that flag and onClick.
 */
@Composable
private fun TypeOptionCard(
    title: String,
    description: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val bg = if (selected) IceBlueLight else SurfaceWhite
    val border = if (selected) IceBlue else BorderDefault
    // The selected border is 2.25 dp against 1.5 dp, a 1.5× thicker outline that marks the chosen
    // card.
    val borderWidth = if (selected) 2.25.dp else 1.5.dp

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(bg, RoundedCornerShape(18.dp))
            .border(BorderStroke(borderWidth, border), RoundedCornerShape(18.dp))
            .padding(24.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // RoundedCornerShape(50) means 50 percent corners, which turns the 27 dp square into a
            // circle. It is filled with IceBlue when selected and left white with a grey ring
            // otherwise.
            Box(
                modifier = Modifier
                    .size(27.dp)
                    .background(if (selected) IceBlue else SurfaceWhite, RoundedCornerShape(50))
                    .border(BorderStroke(2.dp, if (selected) IceBlue else BorderDefault), RoundedCornerShape(50))
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(title, fontSize = 20.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
        }
        Spacer(modifier = Modifier.height(9.dp))
        // A lineHeight of 23 sp on 16 sp text spaces out the wrapped lines of the longer
        // descriptions.
        Text(description, fontSize = 16.sp, color = TextSecondary, lineHeight = 23.sp)
    }
}
