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
import `in`.garvitix.partners.ui.theme.iceBlue
import `in`.garvitix.partners.ui.theme.iceBlueLight
import `in`.garvitix.partners.ui.theme.iceBlueMid
import `in`.garvitix.partners.ui.theme.iceBlueText
import `in`.garvitix.partners.ui.theme.surfacePage
import `in`.garvitix.partners.ui.theme.textPrimary
import `in`.garvitix.partners.ui.theme.textSecondary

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
    // Read here because LocalUriHandler.current is only available during composition, and the
    // lambda passed to each OrderCard below runs later, outside composition.
    val uriHandler = LocalUriHandler.current
    Column(modifier = Modifier
        .fillMaxSize()
        .background(surfacePage)) {
        // weight(1f) gives this Box all height left over after BottomNavBar, so the nav bar stays
        // pinned at the bottom and only the content above it scrolls.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // Branch order sets precedence: while isLoading is true the spinner shows even if
            // errorMessage is also set, and the list appears only when neither applies.
            when {
                viewModel.isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = iceBlue) }
                viewModel.errorMessage != null -> Box(Modifier.fillMaxSize().padding(36.dp), Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The !! holds because this branch runs only after the errorMessage !=
                        // null check above.
                        Text(viewModel.errorMessage!!, color = textSecondary, fontSize = 18.sp, textAlign = TextAlign.Center)
                        Spacer(Modifier.height(18.dp))
                        // Retry calls viewModel.load() again; the screen switches state according
                        // to what load sets on the view model.
                        Button(onClick = { viewModel.load() }, colors = ButtonDefaults.buttonColors(containerColor = iceBlue)) { Text("Retry") }
                    }
                }
                else -> Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // Header
                    Column(modifier = Modifier.fillMaxWidth().background(iceBlue).statusBarsPadding().padding(24.dp)) {
                        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                            Image(painter = painterResource(R.drawable.ic_logo), contentDescription = "ICE", modifier = Modifier.height(32.dp))
                            Column(horizontalAlignment = Alignment.End) {
                                Text("Your orders", color = iceBlueMid, fontSize = 15.sp)
                                // Counts every entry in orders, so it shows 0 when the list is
                                // empty.
                                Text("${viewModel.orders.size}", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium)
                            }
                        }
                    }
                    Spacer(Modifier.height(18.dp))

                    // ready for next order hero
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp)
                            .background(Color(0xFF0D1C2E), RoundedCornerShape(16.dp))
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
                            Text("Place your next dropship order.", color = Color(0xFFB5D4F4), fontSize = 13.sp)
                        }
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(20.dp), tint = Color.White)
                    }
                    Spacer(Modifier.height(24.dp))
                    // history
                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp)) {
                        Text("Order history", color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(3.dp))
                        Text("Every dropship order you've submitted to ICE.", color = textSecondary, fontSize = 14.sp)
                        Spacer(Modifier.height(15.dp))
                        // An empty list shows the placeholder below instead of an empty column.
                        if (viewModel.orders.isNotEmpty()) {
                            Column(verticalArrangement = Arrangement.spacedBy(15.dp)) {
                                // Each OrderCard hands back a URI string, which is opened through
                                // the platform URI handler.
                                for (o in viewModel.orders) OrderCard(o) { uriHandler.openUri(it) }
                                // Inside the spacedBy(15.dp) column, this spacer adds a 15dp gap
                                // plus its own 24dp, leaving 39dp below the last card.
                                Spacer(Modifier.height(24.dp))
                            }
                        } else {
                            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Box(Modifier.size(64.dp).background(iceBlueLight, CircleShape), Alignment.Center) {
                                    Icon(Icons.Default.Inventory2, null, Modifier.size(28.dp), tint = iceBlueText)
                                }
                                Spacer(Modifier.height(15.dp))
                                Text("No orders yet", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Medium)
                                Spacer(Modifier.height(6.dp))
                                Text("Place your first dropship order and it will show up here with full tracking.", color = textSecondary, fontSize = 15.sp, textAlign = TextAlign.Center)
                            }
                        }
                    }
                }
            }
        }
        // Placed outside the weighted Box, so the nav bar shows in all three states: loading,
        // error and list. "orders" is passed as the first argument.
        BottomNavBar("orders", true, onHomeClick, onReferClick, onDealsClick, onIncentivesClick, settingsClick = onSettingsClick)
    }
}
