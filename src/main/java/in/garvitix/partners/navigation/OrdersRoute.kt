/*
 * Renders the orders destination. It creates an orders view model for this back stack entry from
 * the app's API client, and gives the screen one callback per bottom-bar tab and per order action,
 * each built around the same NavHostController.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.orders.OrdersScreen
import `in`.garvitix.partners.ui.screens.orders.OrdersViewModel

internal class OrdersRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each callback object is constructed inline rather than remembered, so every
        // recomposition passes new instances to OrdersScreen.
        OrdersScreen(
            viewModel = viewModel { OrdersViewModel(app.api) },
            onHomeClick = GoHomeNavigation(navController),
            onReferClick = ReferNavigation(navController),
            onDealsClick = DealsNavigation(navController),
            onIncentivesClick = IncentivesAction(navController),
            onSettingsClick = SettingsNavigation(navController),
            onNewOrderClick = NewOrderAction(navController),
            onContinueDraftClick = ContinueDraftAction(navController),
        )
    }
}
