package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.incentives.IncentivesScreen
import `in`.garvitix.partners.ui.screens.incentives.IncentivesViewModelFactory

/**
 * Content for the incentives destination, shaped as the composable body the nav graph calls. None
 * of the four parameters is read. The screen draws only on app and navController.
 */
internal class IncentivesRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int,
    ) {
        // viewModel scopes to the current back stack entry. The factory is rebuilt on each
        // invocation but used only when no instance exists yet. isReseller is read at every
        // invocation.
        IncentivesScreen(
            viewModel = viewModel(factory = IncentivesViewModelFactory(app.api)),
            onBack = incentivesCallback1(navController),
            onSettings = incentivesCallback2(navController),
            onNewOrder = incentivesCallback3(navController),
            onDraftSelected = incentivesCallback4(navController),
            isReseller = app.tokenManager.isReseller,
            onDealsClick = incentivesCallback5(navController)
        )
    }
}
