/*
 * Draws the partner's dropship orders screen from the state OrdersViewModel exposes. The screen
 * shows a spinner, an error with retry, or a scrolling list of orders. The list has a header with
 * the order count, a card for placing a new order, an optional link back to a draft, and the order
 * history. OrderCard works out the discount and the resale margin from each order's totals and
 * builds invoice links. It hands those links up to OrdersScreen, which opens them with the
 * platform URI handler. The badge, item-row and rupee-formatting helpers below serve OrderCard.
 */
package `in`.garvitix.partners.ui.screens.orders

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.R
import `in`.garvitix.partners.ui.components.BottomNavBar
import `in`.garvitix.partners.ui.components.shimmerSweep
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.IceBlueMid
import `in`.garvitix.partners.ui.theme.IceBlueText
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.HorizontalDivider
import `in`.garvitix.partners.data.model.DropshipOrderRow
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceGreenBg
import `in`.garvitix.partners.ui.theme.IceGreenText
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.data.model.DropshipOrderItem
import `in`.garvitix.partners.ui.theme.IceGoldBg
import `in`.garvitix.partners.ui.theme.IceGoldText
import java.text.NumberFormat
import java.util.Locale

/**
 * Navigation is passed in as callbacks, so the screen only reports clicks and does no routing
 * itself. Only the Retry button calls the view model directly.
 */
@Composable
fun OrdersScreen(
    viewModel: OrdersViewModel,
    onHomeClick: () -> Unit,
    onReferClick: () -> Unit,
    onDealsClick: () -> Unit,
    onIncentivesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onNewOrderClick: () -> Unit,
    onContinueDraftClick: (draftId: Int) -> Unit
) {
    // This is read once per composition so the invoice callbacks built further down can open URLs
    // outside a composable scope.
    val uriHandler = LocalUriHandler.current
    Column(modifier = Modifier
        .fillMaxSize()
        .background(SurfacePage)) {
        // weight(1f) lets this box take all the height left over after the bottom bar, so the nav
        // bar stays at the bottom in the loading, error and content states alike.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // The branches are checked in order: loading wins over an error, and the list shows
            // only when the view model is neither loading nor holding an error message.
            when {
                viewModel.isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = IceBlue) }
                viewModel.errorMessage != null -> Box(Modifier.fillMaxSize().padding(36.dp), Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The when condition above has just checked errorMessage against null, and
                        // the !! relies on that check.
                        Text(viewModel.errorMessage!!, color = TextSecondary, fontSize = 18.sp, textAlign = TextAlign.Center)
                        Spacer(Modifier.height(18.dp))
                        // Retry calls load() again, and the branch shown next depends on the
                        // isLoading and errorMessage values the view model exposes.
                        Button(onClick = { viewModel.load() }, colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("Retry") }
                    }
                }
                else -> Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // Header
                    Column(modifier = Modifier.fillMaxWidth().background(IceBlue).statusBarsPadding().padding(24.dp)) {
                        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                            Image(painter = painterResource(R.drawable.ic_logo), contentDescription = "ICE", modifier = Modifier.height(32.dp))
                            Column(horizontalAlignment = Alignment.End) {
                                Text("Your orders", color = IceBlueMid, fontSize = 15.sp)
                                // This is the size of the whole orders list, so it shows 0 when
                                // the history is empty.
                                Text("${viewModel.orders.size}", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium)
                            }
                        }
                    }
                    Spacer(Modifier.height(18.dp))

                    // ready for next order hero
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp)
                            .background(TextPrimary, RoundedCornerShape(16.dp))
                            .shimmerSweep(RoundedCornerShape(16.dp))
                            .clickable { onNewOrderClick() }
                            .padding(18.dp), Arrangement.Start, Alignment.CenterVertically
                    ) {
                        Box(Modifier.size(42.dp).background(Color.White.copy(0.12f), RoundedCornerShape(10.dp)), Alignment.Center) {
                            Icon(Icons.Default.Inventory2, null, Modifier.size(20.dp), tint = Color.White)
                        }
                        Spacer(Modifier.width(15.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Ready for your next order?", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            Text("Place your next dropship order.", color = IceBlueMid, fontSize = 13.sp)
                        }
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(20.dp), tint = Color.White)
                    }
                    // The link appears only when draftOrderId is non-null, and it passes that same
                    // id back, so the caller reopens that exact draft.
                    viewModel.draftOrderId?.let { id -> Text("Continue draft #$id", Modifier.padding(horizontal = 18.dp, vertical = 12.dp).clickable { onContinueDraftClick(id) }, color = IceBlueText, fontSize = 15.sp, fontWeight = FontWeight.Medium) }
                    Spacer(Modifier.height(24.dp))
                    // history
                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp)) {
                        Text("Order history", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(3.dp))
                        Text("Every dropship order you've submitted to ICE.", color = TextSecondary, fontSize = 14.sp)
                        Spacer(Modifier.height(15.dp))
                        // An empty list shows the placeholder block in place of the cards.
                        if (viewModel.orders.isNotEmpty()) {
                            Column(verticalArrangement = Arrangement.spacedBy(15.dp)) {
                                // Each card gets a lambda that opens the finished invoice URL, so
                                // OrderCard never touches the URI handler itself.
                                for (o in viewModel.orders) OrderCard(o) { uriHandler.openUri(it) }
                                Spacer(Modifier.height(24.dp))
                            }
                        } else {
                            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Box(Modifier.size(64.dp).background(IceBlueLight, CircleShape), Alignment.Center) {
                                    Icon(Icons.Default.Inventory2, null, Modifier.size(28.dp), tint = IceBlueText)
                                }
                                Spacer(Modifier.height(15.dp))
                                Text("No orders yet", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Medium)
                                Spacer(Modifier.height(6.dp))
                                Text("Place your first dropship order and it will show up here with full tracking.", color = TextSecondary, fontSize = 15.sp, textAlign = TextAlign.Center)
                            }
                        }
                    }
                }
            }
        }
        // The bottom bar is a sibling of the weighted box, not inside the scroll, so it does not
        // scroll away with the list.
        BottomNavBar("orders", true, onHomeClick, onReferClick, onDealsClick, onIncentivesClick, onSettingsClick = onSettingsClick)
    }
}


// The order card lays out an order's heading, amounts, invoice link,
// items and delivery address.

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
    // The guard skips the division when the percentage is 0 or less, or 100 or more. That means no
    // discount and no divide by zero at 100%. For example, 20% with a discounted total of 800
    // gives 800 / 0.8 = 1000, so discountAmt is 200.
    val refTotal = if (appliedPct > 0.0 && appliedPct < 100.0)
        o.totalDiscounted / (1 - appliedPct / 100.0)
    else
        o.totalDiscounted
    val discountAmt = refTotal - o.totalDiscounted
    // With an MRP total of 1200 and a discounted total of 800, the margin is 400. If the
    // discounted total is above MRP the result is negative, and the margin line is hidden further
    // down.
    val marginAmt = o.totalMrp - o.totalDiscounted

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceWhite, RoundedCornerShape(16.dp))
            .border(BorderStroke(1.5.dp, BorderDefault), RoundedCornerShape(16.dp))
            .padding(18.dp),
    ) {
        // Header row: order # + status badge + date
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "Order #${o.id}",
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(modifier = Modifier.width(9.dp))
                    OrderStatusBadge(o.status)
                    // The comparison is exact and case-sensitive, so any value other than "paid"
                    // shows no Paid badge.
                    if (o.paymentStatus == "paid") {
                        Spacer(modifier = Modifier.width(6.dp))
                        Badge("Paid", IceGreenBg, IceGreenText)
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = buildString {
                        // Prefer the end client's business name, fall
                        // back to the contact name otherwise.
                        val poFor = o.endClientBusiness ?: o.endClientName
                        if (!poFor.isNullOrBlank()) {
                            append("For: $poFor · ")
                        }
                        // submittedAt is shown exactly as stored, with a dash when it is null.
                        append("Submitted ${o.submittedAt ?: "—"}")
                    },
                    color = TextMuted,
                    fontSize = 12.5.sp,
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Money layout. Headline number is the discounted total;
        // supporting lines break down the discount and resale margin.
        Text(
            formatRupees(o.totalDiscounted),
            color = TextPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
        )
        // Zero or negative values hide the discount line, which covers orders with no applied
        // percentage.
        if (discountAmt > 0) {
            Text(
                "Your discount: ${formatRupees(discountAmt)}",
                color = IceGreenText,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // This hides the margin line when MRP is missing or does not exceed the discounted total.
        if (marginAmt > 0) {
            Text(
                "Resale margin vs MRP: ${formatRupees(marginAmt)}",
                color = TextMuted,
                fontSize = 12.5.sp,
            )
        }
        // Invoice download link, shown only when the order has an invoice.
        val invUrl = "https://orders.example/partners/download-invoice.php?id="
        // Without an invoice id there is no button, so no URL can be built with a null id.
        if (o.invoiceId != null) {
            Spacer(modifier = Modifier.height(9.dp))
            Row(
                modifier = Modifier
                    .background(IceBlueLight, RoundedCornerShape(20.dp))
                    .clickable {
                        // The invoice id is appended as text after the base URL, and the full
                        // string is passed up to the screen to open.
                        onDownloadInvoice("${invUrl}${o.invoiceId}")
                    }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Default.Download,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = IceBlueText,
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    "Download invoice",
                    color = IceBlueText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        // Items list
        if (o.items.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider(thickness = 0.5.dp, color = BorderDefault)
            Spacer(modifier = Modifier.height(9.dp))
            // Items are listed in the order the row holds them, one OrderItemRow each, under a
            // thin divider.
            o.items.forEach { item -> OrderItemRow(item) }
        }

        // Delivery address (small)
        if (!o.deliveryAddress.isNullOrBlank()) {
            // A null or blank address hides the whole row, icon included.
            Spacer(modifier = Modifier.height(9.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.LocationOn,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = TextMuted,
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    o.deliveryAddress,
                    color = TextMuted,
                    fontSize = 12.5.sp,
                )
            }
        }
    }
}


@Composable
private fun OrderItemRow(item: DropshipOrderItem) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        // A weight of 1 lets a long product name wrap into the leftover width, while the quantity
        // and price keep their natural size. A missing name shows a fixed label.
        Text(item.productName ?: "Unknown product", color = TextPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text("×${item.quantity}", color = TextMuted, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 6.dp))
        // This is the per-unit discounted price, not the quantity times the price.
        Text(formatRupees(item.unitDiscountedPrice), color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * The status is matched against exact lowercase strings, so "Confirmed" or an empty string falls
 * through to the Submitted style.
 */
@Composable
private fun OrderStatusBadge(status: String) {
    // Any status other than the known ones is shown as submitted
    val (label, bg, fg) = when (status) {
        "confirmed"  -> Triple("Confirmed",  IceBlueLight, IceBlueText)
        "fulfilled"  -> Triple("Fulfilled",  IceGreenBg, IceGreenText)
        "cancelled"  -> Triple("Cancelled",  Color(0xFFFCEBEB), Color(0xFF992D2D))
        else         -> Triple("Submitted",  IceGoldBg,  IceGoldText)
    }
    Badge(label, bg, fg)
}

/**
 * Draws a rounded pill with label text in fg on a bg fill. It is shared by the status badge and
 * the Paid badge.
 */
@Composable
private fun Badge(label: String, bg: Color, fg: Color) {
    Box(modifier = Modifier.background(bg, RoundedCornerShape(20.dp)).padding(horizontal = 10.dp, vertical = 4.dp), contentAlignment = Alignment.TopStart) {
        Text(label, color = fg, fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Formats a rupee amount with the Indian English locale and no decimals. A new formatter is made
 * on every call, so no formatter state is shared between rows.
 */
private fun formatRupees(amount: Double): String {
    // Setting maximumFractionDigits to 0 rounds to whole rupees rather than cutting off the
    // decimals, so 1234.6 formats as "1,235".
    val fmt = NumberFormat.getNumberInstance(Locale("en", "IN")).also { it.maximumFractionDigits = 0 }
    return "₹${fmt.format(amount)}"
}
