package `in`.garvitix.partners.ui.screens.refer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.IceBlueText
import `in`.garvitix.partners.ui.theme.IceGoldBg
import `in`.garvitix.partners.ui.theme.IceGoldText
import `in`.garvitix.partners.ui.theme.IceGreenBg
import `in`.garvitix.partners.ui.theme.IceGreenText
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

// This part of the refer screen file holds two small composables that show a
// label and value pair and a coloured stage badge, plus a helper that formats
// a phone number for display.

@Composable
private fun DetailChip(label: String, value: String) {
    Column {
        Text(label, color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Medium)
        Text(value, color = TextPrimary, fontSize = 13.sp)
    }
}

@Composable
private fun StageBadge(stage: String?) {
    // A null or unrecognised stage falls to "New". "pending_won" shows as Negotiating, not Won.
    val (label, bg, fg) = when (stage) {
        "won" -> Triple("Won", IceGreenBg, IceGreenText)
        "negotiate", "pending_won" -> Triple("Negotiating", IceBlueLight, IceBlueText)
        "expired", "lost" -> Triple(
            if (stage == "lost") "Lost" else "Expired",
            androidx.compose.ui.graphics.Color(0xFFFCEBEB),
            androidx.compose.ui.graphics.Color(0xFF992D2D)
        )
        "draft", "pitch", "remarketing" -> Triple("In progress", IceGoldBg, IceGoldText)
        else -> Triple("New", SurfacePage, TextSecondary)
    }
    Box(
        modifier = Modifier
            .background(bg, RoundedCornerShape(20.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        Text(label, color = fg, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Shows the last ten digits as "+91 XXXXX XXXXX", e.g. "+91-98765-43210" gives digits
 * 919876543210, then 9876543210, then "+91 98765 43210".
 */
private fun formatPhoneDisplay(phone: String?): String {
    val digits = (phone ?: "").filter { it.isDigit() }
    // Keeping the last ten drops any longer prefix such as a country code or leading zero, so d is
    // exactly ten digits whenever the input has at least ten.
    val d = if (digits.length >= 10) digits.takeLast(10) else digits
    return if (d.length == 10) {
        "+91 ${d.substring(0, 5)} ${d.substring(5)}"
    } else {
        // With fewer than ten digits the raw input is shown unchanged, and null shows a dash.
        phone ?: "—"
    }
}
