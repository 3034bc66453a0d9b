package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.incentives.IncentivesScreen
import `in`.garvitix.partners.ui.screens.incentives.IncentivesViewModelFactory

/**
 * Content for the incentives destination, shaped as the composable body the nav graph calls. None
 * of invoke's parameters is read. The screen draws only on app and navController.
 */
internal class IncentivesRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // viewModel scopes to the current back stack entry. The factory is rebuilt on each
        // invocation but used only when no instance exists yet. isReseller is read at every
        // invocation.
        IncentivesScreen(
            viewModel = viewModel(factory = IncentivesViewModelFactory(app.api)),
            onBack = GoHomeAction(navController),
            onSettings = SettingsAction(navController),
            onNewOrder = NewOrderAction(navController),
            onDraftSelected = ContinueDraftAction(navController),
            isReseller = app.tokenManager.isReseller,
            onDealsClick = DealsAction(navController)
        )
    }
}
