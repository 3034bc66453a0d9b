/*
 * Supplies the settings destination's composable body, built from app's api and tokenManager, and
 * wires every SettingsScreen callback to an action over one shared navController. Back goes
 * through goHome, and logout goes through LogoutToLogin with authViewModel.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.auth.AuthViewModel
import `in`.garvitix.partners.ui.screens.settings.SettingsScreen
import `in`.garvitix.partners.ui.screens.settings.SettingsViewModelFactory

internal class SettingsRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // viewModel() returns the instance already held by the current ViewModelStoreOwner, so the
        // factory is used only on first creation; the action objects, however, are rebuilt on
        // every recomposition.
        SettingsScreen(
            viewModel = viewModel(factory = SettingsViewModelFactory(app.api, app.tokenManager)),
            onBack = GoHomeAction(navController),
            onReferAndEarn = ReferAction(navController),
            onTodaysDeals = DealsAction(navController),
            onIncentives = IncentivesAction(navController),
            onLogout = LogoutToLogin(app, authViewModel, navController),
            isReseller = app.tokenManager.isReseller,
            onOrders = OrdersAction(navController)
        )
    }
}
