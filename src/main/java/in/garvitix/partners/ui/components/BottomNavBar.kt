/*
 * Draws the bottom navigation strip: a thin divider above a white row of tab icons spread evenly
 * across the width. The caller owns navigation state. It passes the current tab as a string key
 * and one click lambda per tab. The bar only reads activeTab to pick each icon's tint and forwards
 * each tap to the matching lambda. The Orders icon is added only for resellers, so the row shows
 * six icons or five. Every callback defaults to an empty lambda, so a tab the caller leaves
 * unwired does nothing when tapped.
 */
package `in`.garvitix.partners.ui.components

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted

/**
 * activeTab is matched by exact, case-sensitive string equality against lowercase keys such as
 * "home" or "deals". A key that matches none, like "Home", leaves every icon muted and raises no
 * error.
 */
@Composable
fun BottomNavBar(
    activeTab: String = "home",
    isReseller: Boolean = false,
    onHomeClick: () -> Unit = {},
    onReferClick: () -> Unit = {},
    onDealsClick: () -> Unit = {},
    onIncentivesClick: () -> Unit = {},
    onOrdersClick: () -> Unit = {},
    onSettingsClick: () -> Unit = {}
) {
    val context = LocalContext.current

    fun comingSoon(label: String) {
        Toast.makeText(context, "$label — coming soon", Toast.LENGTH_SHORT).show()
    }

    Column {
        // The 0.5dp divider sits in the Column above the row, outside the row's white background,
        // so it marks the bar's top edge.
        HorizontalDivider(thickness = 0.5.dp, color = BorderDefault)
        // Row height is 15dp + 32dp icon + 15dp = 62dp, plus the divider. SpaceAround re-spaces
        // the icons on its own when Orders is dropped, so the row stays balanced with five or six.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(SurfaceWhite)
                .padding(vertical = 15.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            // clickable comes after size, so each tap target is just the 32dp icon and not the
            // whole row slot. Tint is IceBlue only for the tab matching activeTab.
            Icon(
                Icons.Default.Home,
                contentDescription = "Home",
                modifier = Modifier.size(32.dp).clickable { onHomeClick() },
                tint = if (activeTab == "home") IceBlue else TextMuted
            )
            Icon(
                Icons.Default.Group,
                contentDescription = "Refer",
                modifier = Modifier.size(32.dp).clickable { onReferClick() },
                tint = if (activeTab == "refer") IceBlue else TextMuted
            )
            Icon(
                Icons.Default.BarChart,
                contentDescription = "Deals",
                modifier = Modifier.size(32.dp).clickable { onDealsClick() },
                tint = if (activeTab == "deals") IceBlue else TextMuted
            )
            Icon(
                Icons.Default.AccountBalanceWallet,
                contentDescription = "Incentives",
                modifier = Modifier.size(32.dp).clickable { onIncentivesClick() },
                tint = if (activeTab == "incentives") IceBlue else TextMuted
            )
            // When isReseller is false no slot is reserved, so Settings shifts left, and an
            // activeTab of "orders" then highlights nothing.
            if (isReseller) {
                Icon(
                    Icons.Default.Inventory2,
                    contentDescription = "Orders",
                    modifier = Modifier.size(32.dp).clickable { onOrdersClick() },
                    tint = if (activeTab == "orders") IceBlue else TextMuted
                )
            }
            // Settings is always the last icon, whether or not Orders is shown.
            Icon(
                Icons.Default.Settings,
                contentDescription = "Settings",
                modifier = Modifier.size(32.dp).clickable { onSettingsClick() },
                tint = if (activeTab == "settings") IceBlue else TextMuted
            )
        }
    }
}
