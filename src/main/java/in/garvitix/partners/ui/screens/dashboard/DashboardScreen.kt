/*
 * Draws the home tab from the state held by DashboardViewModel: dashboard (partner profile and
 * stats), activity, isLoading and errorMessage. The screen only reads that state and calls load()
 * on pull-to-refresh; every navigation goes out through the callbacks, several of which are handed
 * on to BottomNavBar. The header always shows the logo, while partner details, stat cards and the
 * activity section wait until dashboard is non-null. ActivityRow is internal so ActivityScreen can
 * draw its rows the same way. The private rupees here rounds to whole rupees and takes precedence
 * in this file over the two-decimal rupees in the deals package.
 */
package `in`.garvitix.partners.ui.screens.dashboard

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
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
import `in`.garvitix.partners.util.formatRelativeTime
import java.text.NumberFormat
import java.util.Locale

// Home tab: who the partner is, their figures, the newest activity and the bottom bar.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    viewModel: DashboardViewModel,
    onNewReferralClick: () -> Unit,
    onViewAllActivity: () -> Unit,
    onReferClick: () -> Unit,
    onDealsClick: () -> Unit,
    onIncentivesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    isReseller: Boolean = false,
    onOrdersClick: () -> Unit = {}
) {
    // The pull-to-refresh area takes weight(1f), so BottomNavBar keeps its own height at the
    // bottom and is never scrolled away.
    Column(modifier = Modifier.fillMaxSize().background(SurfacePage)) {
        // Pulling down calls load(); the pull indicator is also the loading state, so a reload
        // keeps the last figures on screen.
        PullToRefreshBox(
            isRefreshing = viewModel.isLoading,
            onRefresh = { viewModel.load() },
            modifier = Modifier.weight(1f)
        ) {
            // Scrollable in every state, so the pull gesture also works from the error message.
            Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                // Read once into a local so the null checks below smart-cast it for the whole
                // composition.
                val d = viewModel.dashboard
                Column(modifier = Modifier.fillMaxWidth().background(IceBlue).statusBarsPadding().padding(24.dp)) {
                    Image(painter = painterResource(R.drawable.ic_logo), contentDescription = "ICE", modifier = Modifier.height(32.dp))
                    // Before the first successful load, only the blue band and logo are drawn.
                    if (d != null) {
                        val p = d.partner
                        Spacer(Modifier.height(15.dp))
                        Text(p.name, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(3.dp))
                        // Code and tier are left out when the partner has none.
                        Text(
                            listOfNotNull(p.partnerCode, p.type, p.resellerTier?.let { "$it tier" }).joinToString(" · "),
                            color = IceBlueMid, fontSize = 15.sp
                        )
                        // partnerSince is printed exactly as the model holds it, with no date
                        // formatting here.
                        Text("Partner since ${p.partnerSince}", color = IceBlueMid, fontSize = 14.sp)
                    }
                }
                // The error text and the cards below are drawn independently, so if the view model
                // holds both an errorMessage and an earlier dashboard, both appear.
                viewModel.errorMessage?.let {
                    Text(
                        it, color = TextSecondary, fontSize = 18.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(36.dp)
                    )
                }
                if (d != null) {
                    Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Two weight(1f) cards share the row equally after the 12 dp gap.
                            StatCard("Total referrals", "${d.stats.totalReferrals}", Modifier.weight(1f))
                            StatCard("Linked referrals", "${d.stats.linkedReferrals}", Modifier.weight(1f))
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Money values go through the whole-rupee formatter, e.g. 1234.6 shows
                            // as "₹1,235".
                            StatCard("Accrued incentives", rupees(d.stats.accrued), Modifier.weight(1f))
                            StatCard("Paid incentives", rupees(d.stats.paid), Modifier.weight(1f))
                        }
                        Button(
                            onClick = onNewReferralClick,
                            modifier = Modifier.fillMaxWidth().height(60.dp),
                            shape = RoundedCornerShape(15.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = IceBlue)
                        ) { Text("New referral +", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium) }
                        // Positional arguments are modifier, horizontal arrangement and vertical
                        // alignment, which push "View all" to the right edge.
                        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                            Text("Latest activity", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                            Text(
                                "View all", color = IceBlueText, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                modifier = Modifier.clickable { onViewAllActivity() }
                            )
                        }
                        // When the list is empty the forEach below draws nothing, so this text is
                        // the only content of the section.
                        if (viewModel.activity.isEmpty()) {
                            Text("No activity yet", color = TextSecondary, fontSize = 15.sp)
                        }
                        // Draws every entry the view model holds; the full feed on ActivityScreen
                        // fetches its own copy instead.
                        viewModel.activity.forEach { ActivityRow(it) }
                    }
                }
            }
        }
        // activeTab "home" marks this tab as current; callbacks not passed here keep the defaults
        // BottomNavBar declares.
        BottomNavBar(
            activeTab = "home",
            isReseller = isReseller,
            onReferClick = onReferClick,
            onDealsClick = onDealsClick,
            onIncentivesClick = onIncentivesClick,
            onOrdersClick = onOrdersClick,
            onSettingsClick = onSettingsClick
        )
    }
}

/**
 * A bordered white card with the label above the value; its width comes from the caller's
 * modifier, which is weight(1f) in each use.
 */
@Composable
private fun StatCard(label: String, value: String, modifier: Modifier) {
    Column(
        modifier = modifier
            .background(SurfaceWhite, RoundedCornerShape(16.dp))
            .border(BorderStroke(1.5.dp, BorderDefault), RoundedCornerShape(16.dp))
            .padding(15.dp)
    ) {
        Text(label, color = TextSecondary, fontSize = 13.sp)
        Spacer(Modifier.height(3.dp))
        Text(value, color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Medium)
    }
}

/** One activity line, shared by the dashboard and the activity screen. */
@Composable
internal fun ActivityRow(entry: ActivityEntry) {
    // An exhaustive when over ActivityIcon, so a new enum value will not compile until it gets an
    // icon here.
    val icon = when (entry.icon) {
        ActivityIcon.REFERRAL  -> Icons.Default.Group
        ActivityIcon.DEAL      -> Icons.Default.BarChart
        ActivityIcon.INCENTIVE -> Icons.Default.AccountBalanceWallet
    }
    Row(
        modifier = Modifier.fillMaxWidth().background(SurfaceWhite, RoundedCornerShape(16.dp)).padding(15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(40.dp).background(IceBlueLight, CircleShape), Alignment.Center) {
            // No content description is given; the text beside the icon carries the meaning.
            Icon(icon, null, Modifier.size(20.dp), tint = IceBlueText)
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(entry.text, color = TextPrimary, fontSize = 15.sp)
            // The raw timestamp is passed unchanged; how it becomes relative text is up to
            // formatRelativeTime.
            Text(formatRelativeTime(entry.rawTimestamp), color = TextMuted, fontSize = 12.5.sp)
        }
    }
}

// en-IN grouping without decimals, e.g. 150000.0 gives "₹1,50,000".
private fun rupees(amount: Double): String =
    "₹" + NumberFormat.getNumberInstance(Locale("en", "IN")).also { it.maximumFractionDigits = 0 }.format(amount)
