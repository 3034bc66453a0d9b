/*
 * Renders the dropship catalog destination. It reads the order id from the back stack entry's
 * arguments, builds a catalog view model for that order through its factory, and wires the back
 * and view-orders navigation.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.dropship.DropshipCatalogScreen
import `in`.garvitix.partners.ui.screens.dropship.DropshipCatalogViewModel
import `in`.garvitix.partners.ui.screens.dropship.DropshipCatalogViewModelFactory

internal class DropshipCatalogRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // orderId is declared as an IntType argument of the dropship_catalog route.
        val orderId = backStackEntry.arguments!!.getInt("orderId")
        // A factory is needed because the view model takes the order id as well as the API.
        // viewModel() builds the instance only once for this entry and reuses it on every later
        // recomposition.
        val viewModel: DropshipCatalogViewModel = viewModel(
            factory = DropshipCatalogViewModelFactory(app.api, orderId),
        )
        DropshipCatalogScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            // Leaves dashboard under the orders tab, dropping the questionnaire and catalog.
            onViewOrders = { navController.navigate(Routes.ORDERS) { popUpTo(Routes.DASHBOARD) } },
        )
    }
}
