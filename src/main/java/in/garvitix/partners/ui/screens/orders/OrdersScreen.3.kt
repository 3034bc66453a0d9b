package `in`.garvitix.partners.ui.screens.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.data.model.DropshipOrderItem
import `in`.garvitix.partners.ui.theme.iceBlueLight
import `in`.garvitix.partners.ui.theme.iceBlueText
import `in`.garvitix.partners.ui.theme.iceGoldBg
import `in`.garvitix.partners.ui.theme.iceGoldText
import `in`.garvitix.partners.ui.theme.iceGreenBg
import `in`.garvitix.partners.ui.theme.iceGreenText
import `in`.garvitix.partners.ui.theme.textMuted
import `in`.garvitix.partners.ui.theme.textPrimary
import java.text.NumberFormat
import java.util.Locale

@Composable
private fun OrderItemRow(item: DropshipOrderItem) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        // Weight lets the name take the leftover width, so quantity and price keep their natural
        // size. A null name shows a fallback label.
        Text(item.productName ?: "Unknown product", color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text("×${item.quantity}", color = textMuted, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 6.dp))
        // Shows the discounted price of one unit, not multiplied by quantity.
        Text(formatRupees(item.unitDiscountedPrice), color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Matches status exactly and case-sensitively, so "Confirmed" would show as submitted.
 */
@Composable
private fun OrderStatusBadge(status: String) {
    // Any status other than the known ones is shown as submitted
    val (label, bg, fg) = when (status) {
        "confirmed"  -> Triple("Confirmed",  iceBlueLight, iceBlueText)
        "fulfilled"  -> Triple("Fulfilled",  iceGreenBg, iceGreenText)
        "cancelled"  -> Triple("Cancelled",  androidx.compose.ui.graphics.Color(0xFFFCEBEB), androidx.compose.ui.graphics.Color(0xFF992D2D))
        else         -> Triple("Submitted",  iceGoldBg,  iceGoldText)
    }
    Badge(label, bg, fg)
}

@Composable
private fun Badge(label: String, bg: Color, fg: Color) {
    // A 20dp corner radius on a short badge gives rounded ends.
    Box(modifier = Modifier.background(bg, RoundedCornerShape(20.dp)).padding(horizontal = 10.dp, vertical = 4.dp), contentAlignment = Alignment.TopStart) {
        Text(label, color = fg, fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}

private fun formatRupees(amount: Double): String {
    // Uses en-IN grouping with no decimal places, rounding half-even. For example, 1234567.4 gives
    // "₹12,34,567" and 1499.5 gives "₹1,500".
    val fmt = NumberFormat.getNumberInstance(Locale("en", "IN")).also { it.maximumFractionDigits = 0 }
    return "₹${fmt.format(amount)}"
}
