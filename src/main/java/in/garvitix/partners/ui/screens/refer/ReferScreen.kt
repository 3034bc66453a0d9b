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
import `in`.garvitix.partners.ui.theme.iceBlue
import `in`.garvitix.partners.ui.theme.iceBlueMid
import `in`.garvitix.partners.ui.theme.iceGoldBg
import `in`.garvitix.partners.ui.theme.iceGoldText
import `in`.garvitix.partners.ui.theme.iceGreenBg
import `in`.garvitix.partners.ui.theme.iceGreenText
import `in`.garvitix.partners.ui.theme.surfacePage
import `in`.garvitix.partners.ui.theme.surfaceWhite
import `in`.garvitix.partners.ui.theme.textSecondary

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
    // Header, state area and nav bar stack top to bottom; only the middle area stretches.
    Column(modifier = Modifier.fillMaxSize().background(surfacePage)) {

        // Header — logo + total referrals count
        Column(
            modifier = Modifier.fillMaxWidth().background(iceBlue).statusBarsPadding().padding(24.dp)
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
                Column {
                    Text(
                        text = "Total referrals",
                        color = iceBlueMid,
                        fontSize = 15.sp
                    )
                    Spacer(modifier = Modifier.height(3.dp))
                    // The count is the current list size in every state, including while loading
                    // or after an error; an empty list shows "0".
                    Text(
                        text = viewModel.referrals.size.toString(),
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }

        // The weight makes this area take all height left between the header and the nav bar,
        // which keeps the nav bar pinned to the bottom in every state.
        Box(modifier = Modifier.weight(1f)) {
            // Branch order decides priority: loading hides any error, an error hides the status
            // checks, and only a loaded, error-free, active partner gets the submit button.
            when {
                viewModel.isLoading -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = iceBlue)
                    }
                }
                // The `!!` below relies on this check having seen a non-null message.
                viewModel.loadError != null -> {
                    Box(
                        modifier = Modifier.fillMaxSize().padding(36.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = viewModel.loadError!!,
                                color = textSecondary,
                                fontSize = 18.sp,
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(18.dp))
                            // Retry only calls load() again; which state appears next depends on
                            // the flags the view model sets.
                            Button(
                                onClick = { viewModel.load() },
                                colors = ButtonDefaults.buttonColors(containerColor = iceBlue)
                            ) { Text("Retry") }
                        }
                    }
                }
                // The comparison is exact and case-sensitive, so null or any value other than
                // "active" lands in the read-only branch.
                viewModel.partnerStatus != "active" -> {
                    // Inactive partners can view but not submit
                    Column(modifier = Modifier.fillMaxSize()) {
                        Column(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
                            // Padding before the background leaves a 24.dp gap around the gold
                            // card; the inner 18.dp pads its content.
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .background(iceGoldBg, RoundedCornerShape(15.dp))
                                    .padding(18.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                Icon(
                                    Icons.Default.Info,
                                    contentDescription = null,
                                    tint = iceGoldText,
                                    modifier = Modifier.size(22.dp)
                                )
                                Spacer(Modifier.width(12.dp))
                                Column {
                                    Text(
                                        text = "Referrals open once your account is active",
                                        color = iceGoldText,
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                    Spacer(Modifier.height(4.dp))
                                    Text(
                                        text = "You can submit referrals as soon as your partner application is approved.",
                                        color = iceGoldText,
                                        fontSize = 15.sp,
                                        lineHeight = 22.sp
                                    )
                                }
                            }
                        }
                        // Inactive partners still see their history under the notice, filling the
                        // remaining height.
                        ReferralHistory(viewModel.referrals, Modifier.weight(1f))
                    }
                }
                else -> {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // Full-width call to action with a shimmer sweep
                        Column(
                            modifier = Modifier.fillMaxWidth().background(surfaceWhite)
                                .padding(horizontal = 24.dp, vertical = 12.dp)
                        ) {
                            // The shimmer and the button get the same 15.dp rounded shape so their
                            // corners line up.
                            Button(
                                onClick = onNewReferralClick,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(60.dp)
                                    .shimmerSweep(shape = RoundedCornerShape(15.dp)),
                                shape = RoundedCornerShape(15.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = iceBlue)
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
                            // The first padding sits outside the green background and acts as a
                            // margin; the second padding is inside it.
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp)
                                    .background(iceGreenBg, RoundedCornerShape(12.dp))
                                    .padding(15.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = it,
                                    color = iceGreenText,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }

                        // History takes the height left under the button and optional banner, so
                        // it shrinks when the success banner is shown.
                        ReferralHistory(viewModel.referrals, Modifier.weight(1f))
                    }
                }
            }
        }

        // "refer" marks this tab as current; the orders callback defaults to a no-op when the
        // caller passes none.
        BottomNavBar(
            activeRoute = "refer",
            isReseller = isReseller,
            onHome = onHomeClick,
            onDeals = onDealsClick,
            onIncentives = onIncentivesClick,
            onOrders = onOrdersClick,
            onSettings = onSettingsClick
        )
    }
}
