/*
 * Composable entry for the deals destination: it builds a DealsViewModel through
 * DealsViewModelFactory from the app's api and hands DealsScreen one callback per destination.
 * Most callbacks are small function objects from this package, each holding the shared
 * NavHostController, while incentives uses an inline lambda instead.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.deals.DealsScreen
import `in`.garvitix.partners.ui.screens.deals.DealsViewModel
import `in`.garvitix.partners.ui.screens.deals.DealsViewModelFactory

internal class DealsRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With a factory, viewModel() keeps the instance in the current ViewModelStoreOwner, so
        // recompositions reuse it and the factory only runs when none exists yet.
        val viewModel: DealsViewModel = viewModel(
            factory = DealsViewModelFactory(app.api),
        )
        // onBack goes through goHome instead of popping back, and isReseller is read from
        // tokenManager on each composition.
        DealsScreen(
            viewModel = viewModel,
            onBack = GoHomeNavigation(navController),
            onReferEarn = ReferNavigation(navController),
            onIncentives = { navController.navigate("incentives") },
            onSettings = SettingsNavigation(navController),
            isReseller = app.tokenManager.isReseller,
            onOrders = OrdersNavigation(navController),
        )
    }
}
