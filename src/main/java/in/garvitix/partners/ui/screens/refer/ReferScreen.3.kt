package `in`.garvitix.partners.ui.screens.refer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.data.model.ReferralItem
import `in`.garvitix.partners.ui.theme.borderDefault
import `in`.garvitix.partners.ui.theme.iceBlueText
import `in`.garvitix.partners.ui.theme.surfacePage
import `in`.garvitix.partners.ui.theme.surfaceWhite
import `in`.garvitix.partners.ui.theme.textMuted
import `in`.garvitix.partners.ui.theme.textPrimary
import `in`.garvitix.partners.ui.theme.textSecondary

// Card for one referral; tapping it toggles the extra details section.
@Composable
private fun ReferralRow(r: ReferralItem) {
    // Keyed on phone and submission time, so a different referral drawn in this slot starts
    // collapsed instead of inheriting the previous card's expanded state.
    var expanded by remember(r.clientPhoneNorm, r.submittedAt) { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceWhite, RoundedCornerShape(16.dp))
            .border(BorderStroke(1.5.dp, borderDefault), RoundedCornerShape(16.dp))
            .clickable { expanded = !expanded }
            .padding(18.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1 gives the name column all width the badge leaves, so long names wrap
            // instead of pushing the badge off the card.
            Column(modifier = Modifier.weight(1f)) {
                // A missing name or business shows an em dash, so the card keeps the same height
                // as filled-in cards.
                Text(
                    r.clientName ?: "\u2014",
                    fontSize = 18.sp,
                    color = textPrimary,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    r.leadBusiness ?: "\u2014",
                    fontSize = 15.sp,
                    color = textSecondary,
                )
            }
            Spacer(Modifier.width(9.dp))
            StageBadge(r.leadStage)
        }
        Spacer(Modifier.height(12.dp))
        HorizontalDivider(thickness = 0.5.dp, color = borderDefault)
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative; the number beside it carries the meaning for screen readers.
            Icon(
                Icons.Default.Phone,
                contentDescription = null,
                tint = textMuted,
                modifier = Modifier.size(15.dp),
            )
            Spacer(Modifier.width(6.dp))
            Text(
                formatPhoneDisplay(r.clientPhoneNorm),
                fontSize = 14.sp,
                color = textSecondary,
            )
        }
        // The isNullOrBlank check also lets leadEmail be passed below as a non-null String.
        if (!r.leadEmail.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Default.Email,
                    contentDescription = null,
                    tint = textMuted,
                    modifier = Modifier.size(15.dp),
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    r.leadEmail,
                    fontSize = 14.sp,
                    color = textSecondary,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            r.submittedAt?.let {
                Spacer(Modifier.height(9.dp))
                Text(
                    "Submitted $it",
                    fontSize = 12.5.sp,
                    color = textMuted,
                )
            }
            // The label carries its own top padding, so it keeps the 9dp gap even when there is no
            // submission time and the spacer above is skipped.
            Text(
                if (expanded) "Hide details \u25b2" else "See details \u25bc",
                modifier = Modifier.padding(top = 9.dp),
                fontSize = 12.sp,
                color = iceBlueText,
                fontWeight = FontWeight.Medium,
            )
        }
        // The details panel appears only when at least one of business type or city has text;
        // otherwise tapping still flips the label but nothing opens.
        if (expanded && (!r.businessType.isNullOrBlank() || !r.city.isNullOrBlank())) {
            Spacer(Modifier.height(9.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfacePage, RoundedCornerShape(10.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Each chip is added only for a non-null value, so the panel may hold one chip or
                // two.
                r.businessType?.let { DetailChip("Business type", it) }
                r.city?.let { DetailChip("City", it) }
            }
        }
    }
}
