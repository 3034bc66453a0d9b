package `in`.garvitix.partners.ui.screens.orders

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
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.data.model.DropshipOrderRow
import `in`.garvitix.partners.ui.theme.borderDefault
import `in`.garvitix.partners.ui.theme.iceBlueLight
import `in`.garvitix.partners.ui.theme.iceBlueText
import `in`.garvitix.partners.ui.theme.iceGreenBg
import `in`.garvitix.partners.ui.theme.iceGreenText
import `in`.garvitix.partners.ui.theme.surfaceWhite
import `in`.garvitix.partners.ui.theme.textMuted
import `in`.garvitix.partners.ui.theme.textPrimary

// The order card lays out an order's heading, amounts, invoice link,
// items and delivery address.
// Members used here and declared elsewhere in this file:
// @Composable private fun OrderItemRow(item: DropshipOrderItem)
// @Composable private fun OrderStatusBadge(status: String)
// @Composable private fun Badge(label: String, bg: Color, fg: Color)
// private fun formatRupees(amount: Double): String

@Composable
private fun OrderCard(
    o: DropshipOrderRow,
    onDownloadInvoice: (invUrl: String) -> Unit,
) {
    // Back out the pre-discount reference total from the discounted
    // total and the discount % applied to this order.
    //
    //   refTotal     = total before the applied discount
    //   total        = discounted total
    //   discountAmt  = refTotal - total                  (your savings)
    //   marginAmt    = totalMrp - total                  (resale margin vs MRP)
    val appliedPct = o.appliedDiscountPct
    // Only a percentage strictly between 0 and 100 is backed out. At 100 the divisor would be
    // zero, so any other value keeps the total and the discount line hides. For example, a total
    // of 900 at 10% gives 900 / 0.9 = 1000, a discount of 100.
    val refTotal = if (appliedPct > 0.0 && appliedPct < 100.0)
        o.totalDiscounted / (1 - appliedPct / 100.0)
    else
        o.totalDiscounted
    val discountAmt = refTotal - o.totalDiscounted
    // This goes negative when MRP is below the discounted total, and the margin line then stays
    // hidden.
    val marginAmt = o.totalMrp - o.totalDiscounted

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceWhite, RoundedCornerShape(16.dp))
            .border(BorderStroke(1.5.dp, borderDefault), RoundedCornerShape(16.dp))
            .padding(18.dp),
    ) {
        // Header row: order # + status badge + date
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The weight lets the text column take the row's remaining width, so long client names
            // wrap instead of pushing the badges off-screen.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "Order #${o.id}",
                        color = textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(modifier = Modifier.width(9.dp))
                    OrderStatusBadge(o.status)
                    // This matches the exact lowercase string, so any other payment status shows
                    // no Paid badge.
                    if (o.paymentStatus == "paid") {
                        Spacer(modifier = Modifier.width(6.dp))
                        Badge("Paid", iceGreenBg, iceGreenText)
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = buildString {
                        // Prefer the end client's business name, fall
                        // back to the contact name otherwise.
                        val poFor = o.endClientBusiness ?: o.endClientName
                        // The elvis falls back only on null, so a blank business name never falls
                        // through to the contact name. Instead the whole "For:" prefix is dropped.
                        if (!poFor.isNullOrBlank()) {
                            append("For: $poFor · ")
                        }
                        // A missing submission time shows as a dash rather than "null".
                        append("Submitted ${o.submittedAt ?: "—"}")
                    },
                    color = textMuted,
                    fontSize = 12.5.sp,
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Money layout. Headline number is the discounted total;
        // supporting lines break down the discount and resale margin.
        Text(
            formatRupees(o.totalDiscounted),
            color = textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
        )
        // This is zero whenever no usable percentage was applied, which keeps the line off cards
        // without a discount.
        if (discountAmt > 0) {
            Text(
                "Your discount: ${formatRupees(discountAmt)}",
                color = iceGreenText,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        if (marginAmt > 0) {
            Text(
                "Resale margin vs MRP: ${formatRupees(marginAmt)}",
                color = textMuted,
                fontSize = 12.5.sp,
            )
        }
        // Invoice download link, shown only when the order has an invoice.
        val invUrl = "https://orders.example/partners/download-invoice.php?id="
        // Without an invoice id, neither the link nor its spacer is laid out.
        if (o.invoiceId != null) {
            Spacer(modifier = Modifier.height(9.dp))
            Row(
                modifier = Modifier
                    .background(iceBlueLight, RoundedCornerShape(20.dp))
                    .clickable {
                        // The invoice id is appended as-is after "id=". The caller receives the
                        // full URL and decides how to open it.
                        onDownloadInvoice("${invUrl}${o.invoiceId}")
                    }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon carries no description because the text beside it already names the
                // action.
                Icon(
                    Icons.Default.Download,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = iceBlueText,
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    "Download invoice",
                    color = iceBlueText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        // Items list
        if (o.items.isNotEmpty()) {
            // The divider and its spacing appear only with items, so an empty order has no stray
            // rule.
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider(thickness = 0.5.dp, color = borderDefault)
            Spacer(modifier = Modifier.height(9.dp))
            // Items render in list order, one row each.
            o.items.forEach { item -> OrderItemRow(item) }
        }

        // Delivery address (small)
        if (!o.deliveryAddress.isNullOrBlank()) {
            // The address block is skipped for null or blank addresses.
            Spacer(modifier = Modifier.height(9.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.LocationOn,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = textMuted,
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    o.deliveryAddress,
                    color = textMuted,
                    fontSize = 12.5.sp,
                )
            }
        }
    }
}
