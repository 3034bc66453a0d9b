/*
 * Renders the deals tab from DealsViewModel: a header with the won-this-month total, three tabs
 * that set selectedTab, and a body that shows a spinner, an error with Retry, or the deal cards
 * for the chosen tab. Tab changes only write selectedTab; the deal lists are filtered here by
 * choosing among the view model's active, won and closed lists. Each DealCard lists the deal's
 * items and incentive breakdown through IncentiveLines and AmountRow, which are internal so other
 * screens in the module can reuse them. The internal rupees keeps up to two decimals, unlike the
 * whole-rupee formatters elsewhere.
 */
package `in`.garvitix.partners.ui.screens.deals

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.R
import `in`.garvitix.partners.data.model.DealItem
import `in`.garvitix.partners.data.model.DealLineItem
import `in`.garvitix.partners.data.model.DeductionLine
import `in`.garvitix.partners.ui.components.BottomNavBar
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.IceBlueMid
import `in`.garvitix.partners.ui.theme.IceBlueText
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary
import java.text.NumberFormat
import java.util.Locale

// Deals screen: header with the won-this-month total, the three tabs, the deal cards and the
// bottom navigation bar.
@Composable
fun DealsScreen(
    viewModel: DealsViewModel,
    onBack: () -> Unit = DealsScreenNoOp,
    onReferEarn: () -> Unit = DealsScreenNoOp,
    onIncentives: () -> Unit = DealsScreenNoOp,
    onSettings: () -> Unit = DealsScreenNoOp,
    isReseller: Boolean = false,
    onOrders: () -> Unit = DealsScreenNoOp,
) {
    // System back and the bottom bar's home tab both call onBack.
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.fillMaxSize().background(SurfacePage)) {
        Column(modifier = Modifier.fillMaxWidth().background(IceBlue).statusBarsPadding().padding(24.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                Image(painter = painterResource(R.drawable.ic_logo), contentDescription = "ICE", modifier = Modifier.height(32.dp))
                Column(horizontalAlignment = Alignment.End) {
                    Text("Won this month", color = IceBlueMid, fontSize = 15.sp)
                    // The total is recomputed by wonThisMonthTotal on every recomposition and
                    // shown with up to two decimals, e.g. 123456.5 gives "₹1,23,456.5".
                    Text(rupees(viewModel.wonThisMonthTotal()), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
        Row(Modifier.fillMaxWidth().background(SurfaceWhite)) {
            // Tabs follow the enum's declaration order; each label is its name in lowercase with
            // the first letter capitalized, so ACTIVE shows as "Active".
            for (tab in DealsTab.entries) {
                Text(
                    tab.name.lowercase().replaceFirstChar { it.uppercase() },
                    modifier = Modifier.weight(1f).clickable { viewModel.selectedTab = tab }.padding(vertical = 15.dp),
                    color = if (viewModel.selectedTab == tab) IceBlue else TextMuted,
                    fontSize = 16.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center
                )
            }
        }
        Box(modifier = Modifier.weight(1f)) {
            when {
                // isLoading is checked first, so during a reload the spinner replaces both an
                // earlier error and the list.
                viewModel.isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = IceBlue) }
                viewModel.errorMessage != null -> Box(Modifier.fillMaxSize().padding(36.dp), Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(viewModel.errorMessage!!, color = TextSecondary, fontSize = 18.sp, textAlign = TextAlign.Center)
                        Spacer(Modifier.height(18.dp))
                        Button(onClick = { viewModel.load() }, colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("Retry") }
                    }
                }
                else -> {
                    // ALL lists active, then won, then closed deals.
                    val deals = when (viewModel.selectedTab) {
                        // Closed deals appear only under ALL, since no tab selects them on their
                        // own.
                        DealsTab.ALL -> viewModel.active + viewModel.won + viewModel.closed
                        DealsTab.ACTIVE -> viewModel.active
                        DealsTab.WON -> viewModel.won
                    }
                    Column(
                        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(15.dp)
                    ) {
                        // For an empty list the message is shown and the loop below draws nothing.
                        if (deals.isEmpty()) Text("No deals here yet.", color = TextSecondary, fontSize = 15.sp)
                        for (d in deals) DealCard(d)
                    }
                }
            }
        }
        BottomNavBar(
            activeTab = "deals",
            isReseller = isReseller,
            onHomeClick = onBack,
            onReferClick = onReferEarn,
            onIncentivesClick = onIncentives,
            onOrdersClick = onOrders,
            onSettingsClick = onSettings
        )
    }
}

/**
 * One bordered card per deal; client name, business name, deal code and value fall back to an em
 * dash when null.
 */
@Composable
private fun DealCard(d: DealItem) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(SurfaceWhite, RoundedCornerShape(16.dp))
            .border(BorderStroke(1.5.dp, BorderDefault), RoundedCornerShape(16.dp))
            .padding(18.dp)
    ) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
            Column(Modifier.weight(1f)) {
                Text(d.clientName ?: "\u2014", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                Text(d.businessName ?: "\u2014", color = TextSecondary, fontSize = 15.sp)
            }
            Text(
                d.stage, color = IceBlueText, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                modifier = Modifier.background(IceBlueLight, RoundedCornerShape(20.dp)).padding(horizontal = 12.dp, vertical = 6.dp)
            )
        }
        // Example: code "D1", 3 items and a value of 118000.0 give "D1 · 3 items · ₹1,18,000 incl.
        // GST".
        Text(
            "${d.dealCode ?: "\u2014"} · ${d.itemCount} items · ${d.dealValueGstIncl?.let { rupees(it) } ?: "\u2014"} incl. GST",
            color = TextMuted, fontSize = 13.sp, modifier = Modifier.padding(vertical = 6.dp)
        )
        // Gross, deductions and net come from the deal's incentive as sent; this screen does not
        // recompute them.
        IncentiveLines(d.items, d.incentive.grossIncentive, d.incentive.deductionLines, d.incentive.netPayable)
        d.incentive.label?.let { Text(it, color = TextMuted, fontSize = 12.sp) }
    }
}

/** Deal items with their per-unit and line incentive, then gross, deductions and net payable. */
@Composable
internal fun IncentiveLines(items: List<DealLineItem>?, gross: Double, deductions: List<DeductionLine>?, net: Double) {
    HorizontalDivider(thickness = 0.5.dp, color = BorderDefault)
    // A null item list skips the per-item lines, leaving only the totals.
    items?.forEach {
        AmountRow(
            "${it.productName} ×${it.quantity} @ ${rupees(it.unitPrice)} (${rupees(it.perUnitIncentive)}/unit)",
            rupees(it.lineIncentive)
        )
    }
    AmountRow("Gross incentive", rupees(gross))
    // Each deduction is printed with a leading minus sign, e.g. an amount of 500.0 shows as
    // "−₹500".
    deductions?.forEach { AmountRow(it.label, "\u2212${rupees(it.amount)}") }
    // Net is shown as passed in and is not checked against gross minus the deductions.
    AmountRow("Net payable", rupees(net), bold = true)
}

@Composable
internal fun AmountRow(label: String, value: String, bold: Boolean = false) {
    // The label takes the remaining width and wraps, keeping the value aligned to the right edge.
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), Arrangement.SpaceBetween, Alignment.Top) {
        Text(label, color = TextSecondary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text(value, color = TextPrimary, fontSize = 13.sp, fontWeight = if (bold) FontWeight.Medium else FontWeight.Normal)
    }
}

/** en-IN grouping with up to two decimals, e.g. 123456.5 gives "₹1,23,456.5". */
internal fun rupees(amount: Double): String =
    "₹" + NumberFormat.getNumberInstance(Locale("en", "IN")).also { it.maximumFractionDigits = 2 }.format(amount)
