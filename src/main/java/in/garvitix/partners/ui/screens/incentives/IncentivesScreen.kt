/*
 * Draws the incentives screen entirely from IncentivesViewModel state. The body picks one of three
 * states, in order: a spinner while loading or requesting a payout, an error message with Retry
 * when there is an error or no data, and otherwise the scrolling content. "Request payout" only
 * sets showConfirmDialog. The dialog's confirm and dismiss buttons use handlers built from
 * RequestPayoutConfirmAction and DismissConfirmDialogAction around the view model. Section wraps
 * each group of rows in the same bordered card with a title.
 */
package `in`.garvitix.partners.ui.screens.incentives

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import `in`.garvitix.partners.ui.components.BottomNavBar
import `in`.garvitix.partners.ui.screens.deals.AmountRow
import `in`.garvitix.partners.ui.screens.deals.IncentiveLines
import `in`.garvitix.partners.ui.screens.deals.rupees
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueMid
import `in`.garvitix.partners.ui.theme.IceGreenBg
import `in`.garvitix.partners.ui.theme.IceGreenText
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

// Incentives screen: sums, bank on file, the last six months, incentive history and past
// payouts, with the payout request behind a confirmation dialog. onDraftSelected is not called:
// nothing in IncentivesResponse carries a draft order id.
@Composable
fun IncentivesScreen(
    viewModel: IncentivesViewModel,
    onBack: () -> Unit = NoOpAction,
    onSettings: () -> Unit = NoOpAction,
    onNewOrder: () -> Unit = NoOpAction,
    onDraftSelected: (Int) -> Unit = {},
    isReseller: Boolean = false,
    onDealsClick: () -> Unit = NoOpAction,
) {
    // The system back gesture calls onBack, the same callback the Home tab uses.
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.fillMaxSize().background(SurfacePage)) {
        Column(modifier = Modifier.fillMaxWidth().background(IceBlue).statusBarsPadding().padding(24.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                Image(painter = painterResource(R.drawable.ic_logo), contentDescription = "ICE", modifier = Modifier.height(32.dp))
                Column(horizontalAlignment = Alignment.End) {
                    Text("Your incentives", color = IceBlueMid, fontSize = 15.sp)
                    // Shows the payable sum, or an em dash until data arrives.
                    Text(viewModel.data?.sums?.let { rupees(it.payable) } ?: "\u2014", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
        Box(modifier = Modifier.weight(1f)) {
            val data = viewModel.data
            when {
                // This is checked first, so while a load or payout request is running neither the
                // error nor any stale content is shown.
                viewModel.isLoading || viewModel.isRequestingPayout -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = IceBlue) }
                // An error message takes over even when older data is still held; with no data and
                // no error, the text is empty and only Retry shows.
                viewModel.errorMessage != null || data == null -> Box(Modifier.fillMaxSize().padding(36.dp), Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(viewModel.errorMessage ?: "", color = TextSecondary, fontSize = 18.sp, textAlign = TextAlign.Center)
                        Spacer(Modifier.height(18.dp))
                        Button(onClick = { viewModel.load() }, colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("Retry") }
                    }
                }
                else -> Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    // The payout result banners appear only in the content state, above the sums.
                    viewModel.payoutMessage?.let {
                        Text(it, color = IceGreenText, fontSize = 15.sp, fontWeight = FontWeight.Medium,
                            modifier = Modifier.fillMaxWidth().background(IceGreenBg, RoundedCornerShape(12.dp)).padding(15.dp))
                    }
                    viewModel.payoutError?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 15.sp) }
                    Section("Sums") {
                        AmountRow("Accrued", rupees(data.sums.accrued))
                        AmountRow("Payable", rupees(data.sums.payable), bold = true)
                        AmountRow("Paid", rupees(data.sums.paid))
                        AmountRow("Held", rupees(data.sums.held))
                        // Missing parts fall back to text: with no bank name, last4 "1234" and
                        // status "verified" the line reads "— ····1234 (verified)", and with no
                        // last4 as well there are two spaces before the bracket.
                        AmountRow("Bank", "${data.bank.bankName ?: "\u2014"} ${data.bank.last4?.let { "····$it" } ?: ""} (${data.bank.status})")
                    }
                    // This button sends nothing; the request goes out only from the dialog's
                    // Confirm.
                    Button(
                        onClick = { viewModel.showConfirmDialog = true },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = IceBlue)
                    ) { Text("Request payout") }
                    // The New order button is shown only to resellers.
                    if (isReseller) {
                        Button(onClick = onNewOrder, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = TextPrimary)) { Text("New order") }
                    }
                    Section("Last six months") {
                        // Rows come out in the order getMonthlyEarnings returns its month and
                        // amount pairs.
                        for ((month, amount) in viewModel.getMonthlyEarnings()) AmountRow(month, rupees(amount))
                    }
                    Text("Incentive history", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                    if (data.incentives.isEmpty()) Text("No incentives yet.", color = TextSecondary, fontSize = 15.sp)
                    // Each incentive gets its own card titled with the lead name, or a dash, and
                    // its status.
                    for (i in data.incentives) {
                        Section("${i.leadName ?: "\u2014"} · ${i.status}") {
                            Text("${i.createdAt ?: ""} · deal ${i.dealValueGstIncl?.let { rupees(it) } ?: "\u2014"}", color = TextMuted, fontSize = 12.sp)
                            IncentiveLines(i.dealItems, i.grossIncentive, i.deductionLines, i.netPayable)
                        }
                    }
                    Text("Past payouts", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                    if (data.payouts.isEmpty()) Text("No payouts yet.", color = TextSecondary, fontSize = 15.sp)
                    for (p in data.payouts) {
                        Section("${p.payoutNumber} · ${p.status}") {
                            // %02d pads the month to two digits, so month 3 prints as 03, followed
                            // by the year.
                            AmountRow("Period %02d/%d".format(p.periodMonth, p.periodYear), rupees(p.totalAmount), bold = true)
                            p.bankUtr?.let { Text("UTR $it", color = TextMuted, fontSize = 12.sp) }
                            // A payout whose incentives or deal items are null simply shows no
                            // rows for them.
                            p.incentives?.forEach { pi ->
                                AmountRow("${pi.leadName ?: "\u2014"} · ${pi.businessName ?: "\u2014"}", rupees(pi.amount))
                                // The two leading spaces indent the deal items under their
                                // incentive.
                                pi.dealItems?.forEach { AmountRow("  ${it.productName} ×${it.quantity}", rupees(it.lineIncentive)) }
                            }
                        }
                    }
                }
            }
        }
        // The Home tab uses onBack, so Home and system back go to the same place.
        BottomNavBar(
            activeTab = "incentives",
            isReseller = isReseller,
            onHomeClick = onBack,
            onDealsClick = onDealsClick,
            onSettingsClick = onSettings
        )
    }
    // Drawn outside the main Column, so it shows over the whole screen.
    if (viewModel.showConfirmDialog) {
        AlertDialog(
            onDismissRequest = DismissConfirmDialogAction(viewModel),
            title = { Text("Confirm payout") },
            text = { Text("Request a payout of ${rupees(viewModel.data?.sums?.payable ?: 0.0)} to your bank?") },
            confirmButton = { TextButton(onClick = RequestPayoutConfirmAction(viewModel)) { Text("Confirm") } },
            dismissButton = { TextButton(onClick = DismissConfirmDialogAction(viewModel)) { Text("Cancel") } }
        )
    }
}

@Composable
private fun Section(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(SurfaceWhite, RoundedCornerShape(16.dp))
            .border(BorderStroke(1.5.dp, BorderDefault), RoundedCornerShape(16.dp))
            .padding(18.dp),
        content = {
            Text(title, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(6.dp))
            content()
        }
    )
}
