/*
 * Renders the referral tab: ReferScreen reads referrals, isLoading, loadError, partnerStatus and
 * successMessage from ReferViewModel and chooses one body to show between a fixed header and the
 * bottom navigation bar. The body checks run in order: loading, then error, then a status other
 * than "active", then the active view. Both the inactive and active bodies pass the same list to
 * ReferralHistory, which shows either an empty state or a scrolling column of ReferralRow cards.
 * Each card keeps its own expanded flag, takes its badge from StageBadge and formats the phone
 * with formatPhoneDisplay. Retry calls viewModel.load(), while the new-referral button only
 * invokes the caller's callback.
 */
package `in`.garvitix.partners.ui.screens.refer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import `in`.garvitix.partners.ui.components.BottomNavBar
import `in`.garvitix.partners.ui.components.shimmerSweep
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueMid
import `in`.garvitix.partners.ui.theme.IceGoldBg
import `in`.garvitix.partners.ui.theme.IceGoldText
import `in`.garvitix.partners.ui.theme.IceGreenBg
import `in`.garvitix.partners.ui.theme.IceGreenText
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextSecondary
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.filled.PersonAdd
import `in`.garvitix.partners.data.model.ReferralItem
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.IceBlueText
import `in`.garvitix.partners.ui.theme.TextPrimary
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.TextMuted

// Referral screen: header with the referral count, the loading, error, inactive and
// active states, and the bottom navigation bar.
@Composable
fun ReferScreen(
    viewModel: ReferViewModel,
    onHomeClick: () -> Unit,
    onNewReferralClick: () -> Unit,
    onDealsClick: () -> Unit,
    onIncentivesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    isReseller: Boolean = false,
    onOrdersClick: () -> Unit = {}
) {
    // Only the middle Box has weight(1f), so the header and the nav bar keep their natural heights
    // and the chosen body fills whatever height is left between them.
    Column(modifier = Modifier.fillMaxSize().background(SurfacePage)) {

        // Header — logo + total referrals count
        Column(
            modifier = Modifier.fillMaxWidth().background(IceBlue).statusBarsPadding().padding(24.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Left side: ICE logo mark
                Image(
                    painter = painterResource(R.drawable.ic_logo),
                    contentDescription = "ICE",
                    modifier = Modifier.height(32.dp)
                )

                // Right side: total referrals count
                Spacer(modifier = Modifier.width(15.dp))
                // The Spacer before this column only guarantees a 15dp gap, because SpaceBetween
                // already pushes the count column to the far right of the header.
                Column {
                    Text(
                        text = "Total referrals",
                        color = IceBlueMid,
                        fontSize = 15.sp
                    )
                    Spacer(modifier = Modifier.height(3.dp))
                    // The count is the size of whatever list the view model holds when this
                    // composes, not a separate total, so it reads the same list the history below
                    // renders.
                    Text(
                        text = viewModel.referrals.size.toString(),
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }

        Box(modifier = Modifier.weight(1f)) {
            // The first matching branch wins. A view model that is loading and also has an error
            // shows only the spinner, and partnerStatus is consulted only when nothing is loading
            // and loadError is null.
            when {
                viewModel.isLoading -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = IceBlue)
                    }
                }
                viewModel.loadError != null -> {
                    Box(
                        modifier = Modifier.fillMaxSize().padding(36.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The `!!` relies on the branch condition just above, which has
                            // already checked loadError for null. The message text is shown
                            // exactly as the view model provides it.
                            Text(
                                text = viewModel.loadError!!,
                                color = TextSecondary,
                                fontSize = 18.sp,
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(18.dp))
                            // Retry only calls load(). Whether the spinner then appears depends on
                            // how load() updates isLoading and loadError, since this screen just
                            // reads those values.
                            Button(
                                onClick = { viewModel.load() },
                                colors = ButtonDefaults.buttonColors(containerColor = IceBlue)
                            ) { Text("Retry") }
                        }
                    }
                }
                // This is an exact string comparison, so any status other than "active" lands
                // here, including a value like "Active" with different case. Such a partner sees
                // the notice and the history but gets no new-referral button.
                viewModel.partnerStatus != "active" -> {
                    // Inactive partners can view but not submit
                    Column(modifier = Modifier.fillMaxSize()) {
                        Column(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .background(IceGoldBg, RoundedCornerShape(15.dp))
                                    .padding(18.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                Icon(
                                    Icons.Default.Info,
                                    contentDescription = null,
                                    tint = IceGoldText,
                                    modifier = Modifier.size(22.dp)
                                )
                                Spacer(Modifier.width(12.dp))
                                Column {
                                    Text(
                                        text = "Referrals open once your account is active",
                                        color = IceGoldText,
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                    Spacer(Modifier.height(4.dp))
                                    Text(
                                        text = "You can submit referrals as soon as your partner application is approved.",
                                        color = IceGoldText,
                                        fontSize = 15.sp,
                                        lineHeight = 22.sp
                                    )
                                }
                            }
                        }
                        // The weight(1f) passes down the height left under the notice, so the
                        // history list scrolls within it instead of pushing the layout past the
                        // screen.
                        ReferralHistory(viewModel.referrals, Modifier.weight(1f))
                    }
                }
                else -> {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // Full-width call to action with a shimmer sweep
                        Column(
                            modifier = Modifier.fillMaxWidth().background(SurfaceWhite)
                                .padding(horizontal = 24.dp, vertical = 12.dp)
                        ) {
                            // shimmerSweep receives the same 15dp rounded shape as the button's
                            // own shape parameter, so the effect's outline matches the button's
                            // corners.
                            Button(
                                onClick = onNewReferralClick,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(60.dp)
                                    .shimmerSweep(shape = RoundedCornerShape(15.dp)),
                                shape = RoundedCornerShape(15.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = IceBlue)
                            ) {
                                Text(
                                    text = "New referral +",
                                    color = Color.White,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }

                        // Success banner
                        viewModel.successMessage?.let {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp)
                                    .background(IceGreenBg, RoundedCornerShape(12.dp))
                                    .padding(15.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = it,
                                    color = IceGreenText,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }

                        // As in the inactive branch, weight(1f) gives the history only the space
                        // left below the button and the optional banner, which bounds the area its
                        // inner column scrolls in.
                        ReferralHistory(viewModel.referrals, Modifier.weight(1f))
                    }
                }
            }
        }

        BottomNavBar(
            activeTab = "refer",
            isReseller = isReseller,
            onHomeClick = onHomeClick,
            onDealsClick = onDealsClick,
            onIncentivesClick = onIncentivesClick,
            onOrdersClick = onOrdersClick,
            onSettingsClick = onSettingsClick
        )
    }
}


// Referral history section: a heading, then either an empty-state message or the
// scrollable list of referral rows.
@Composable
private fun ReferralHistory(
    referrals: List<ReferralItem>,
    modifier: Modifier = Modifier
) {
    // The caller's modifier, which carries the weight, comes first in the chain, and this
    // function's width and padding are added after it.
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp)) {
        Text("Your referrals", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(12.dp))
        // The empty check happens before any row is composed. With no referrals, the screen shows
        // the icon and two lines of text instead of the scroll column.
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
            // This is a plain Column with forEach, not a lazy list, so every ReferralRow is
            // composed at once. Each row's remembered state is tied to its position in this loop.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(15.dp)
            ) {
                referrals.forEach { r -> ReferralRow(r) }
                // The trailing 24dp Spacer also gets the 15dp spacedBy gap before it, which leaves
                // 39dp below the last card.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}


// Card for one referral; tapping it toggles the extra details section.
@Composable
private fun ReferralRow(r: ReferralItem) {
    // The expanded state is keyed on phone and submission time. If the referral at this position
    // changes to one with different values for either field, the card starts collapsed again; if
    // both values match, the card keeps its previous expanded state.
    var expanded by remember(r.clientPhoneNorm, r.submittedAt) { mutableStateOf(false) }
    // The clickable modifier sits after background and border but before the inner padding, so a
    // tap anywhere on the card, padding included, toggles the details.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceWhite, RoundedCornerShape(16.dp))
            .border(BorderStroke(1.5.dp, BorderDefault), RoundedCornerShape(16.dp))
            .clickable { expanded = !expanded }
            .padding(18.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) lets the name and business column take the space the stage badge leaves,
            // so long names wrap instead of pushing the badge off the card.
            Column(modifier = Modifier.weight(1f)) {
                // A null name or business shows an em dash, so the card keeps the same layout for
                // incomplete leads.
                Text(
                    r.clientName ?: "\u2014",
                    fontSize = 18.sp,
                    color = TextPrimary,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    r.leadBusiness ?: "\u2014",
                    fontSize = 15.sp,
                    color = TextSecondary,
                )
            }
            Spacer(Modifier.width(9.dp))
            StageBadge(r.leadStage)
        }
        Spacer(Modifier.height(12.dp))
        HorizontalDivider(thickness = 0.5.dp, color = BorderDefault)
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.Phone,
                contentDescription = null,
                tint = TextMuted,
                modifier = Modifier.size(15.dp),
            )
            Spacer(Modifier.width(6.dp))
            // The phone line is always shown. A null phone still passes through
            // formatPhoneDisplay, which returns an em dash for it.
            Text(
                formatPhoneDisplay(r.clientPhoneNorm),
                fontSize = 14.sp,
                color = TextSecondary,
            )
        }
        // The email row is skipped when the email is null, empty or only whitespace. The
        // isNullOrBlank check also lets the Text below use leadEmail as a non-null String.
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
                    tint = TextMuted,
                    modifier = Modifier.size(15.dp),
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    r.leadEmail,
                    fontSize = 14.sp,
                    color = TextSecondary,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // When submittedAt is null, the toggle label is the row's only child, and SpaceBetween
            // places a single child at the start instead of the end.
            r.submittedAt?.let {
                Spacer(Modifier.height(9.dp))
                Text(
                    "Submitted $it",
                    fontSize = 12.5.sp,
                    color = TextMuted,
                )
            }
            // The label always reflects the expanded flag, even when the card has no business type
            // or city to reveal. In that case the tap changes only this text.
            Text(
                if (expanded) "Hide details \u25b2" else "See details \u25bc",
                modifier = Modifier.padding(top = 9.dp),
                fontSize = 12.sp,
                color = IceBlueText,
                fontWeight = FontWeight.Medium,
            )
        }
        // The details box opens only when the card is expanded and at least one of businessType
        // and city is non-blank. The chips below check only for null, so with businessType
        // "Retail" and city "" the box shows an empty City chip.
        if (expanded && (!r.businessType.isNullOrBlank() || !r.city.isNullOrBlank())) {
            Spacer(Modifier.height(9.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfacePage, RoundedCornerShape(10.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                r.businessType?.let { DetailChip("Business type", it) }
                r.city?.let { DetailChip("City", it) }
            }
        }
    }
}

/**
 * Stacks a small muted label above its value and is used for the two fields that appear only in
 * the expanded details.
 */
@Composable
private fun DetailChip(label: String, value: String) {
    Column {
        Text(label, color = TextMuted, fontSize = 10.sp, fontWeight = FontWeight.Medium)
        Text(value, color = TextPrimary, fontSize = 13.sp)
    }
}

/**
 * Maps a raw lead stage to a label and colours. For example, "pending_won" shows as "Negotiating",
 * "remarketing" as "In progress", and null or any unlisted stage as "New".
 */
@Composable
private fun StageBadge(stage: String?) {
    // "expired" and "lost" share one branch and one colour pair, which are fixed colour literals
    // instead of theme values. The inner if picks the label, so only "lost" reads "Lost".
    val (label, bg, fg) = when (stage) {
        "won" -> Triple("Won", IceGreenBg, IceGreenText)
        "negotiate", "pending_won" -> Triple("Negotiating", IceBlueLight, IceBlueText)
        "expired", "lost" -> Triple(
            if (stage == "lost") "Lost" else "Expired",
            Color(0xFFFCEBEB),
            Color(0xFF992D2D)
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
 * Keeps only the digits and, when there are at least ten, formats the last ten with a +91 prefix
 * and a space after the fifth digit. For example, "+91-98765-43210" gives "919876543210", whose
 * last ten digits "9876543210" become "+91 98765 43210".
 */
private fun formatPhoneDisplay(phone: String?): String {
    val digits = (phone ?: "").filter { it.isDigit() }
    // Any digits before the last ten are dropped, so an existing country prefix is never doubled.
    // An input with exactly ten digits passes through unchanged.
    val d = if (digits.length >= 10) digits.takeLast(10) else digits
    return if (d.length == 10) {
        "+91 ${d.substring(0, 5)} ${d.substring(5)}"
    } else {
        // With fewer than ten digits, such as "12345", the original string is returned with its
        // separators intact, not the filtered digits. A null input returns an em dash.
        phone ?: "—"
    }
}
