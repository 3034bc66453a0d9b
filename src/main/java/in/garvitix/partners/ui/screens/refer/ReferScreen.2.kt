package `in`.garvitix.partners.ui.screens.refer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.data.model.ReferralItem
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.IceBlueText
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

// Referral history section: a heading, then either an empty-state message or the
// scrollable list of referral rows.
@Composable
private fun ReferralHistory(
    referrals: List<ReferralItem>,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp)) {
        Text("Your referrals", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(12.dp))
        // The heading shows in both branches; only the body switches.
        if (referrals.isEmpty()) {
            // Empty state
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 48.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    Modifier.size(64.dp).background(IceBlueLight, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // A null content description leaves the icon out of accessibility; the text
                    // below states the empty state.
                    Icon(Icons.Default.PersonAdd, null, Modifier.size(28.dp), tint = IceBlueText)
                }
                Spacer(Modifier.height(15.dp))
                Text("No referrals yet", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(6.dp))
                Text(
                    "Submit your first referral above and it will appear here.",
                    color = TextSecondary, fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // The list is a plain scrolling Column, not a lazy one, so every row is composed at
            // once. rememberScrollState keeps the scroll position across recompositions.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(15.dp)
            ) {
                // Rows appear in list order and carry no key, so they are matched by position.
                referrals.forEach { r -> ReferralRow(r) }
                // Bottom gap after the last row: spacedBy adds 15dp before this spacer, so 39dp in
                // all (15 + 24).
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
