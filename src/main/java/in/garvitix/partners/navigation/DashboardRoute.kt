package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.auth.AuthViewModel
import `in`.garvitix.partners.ui.screens.dashboard.DashboardScreen
import `in`.garvitix.partners.ui.screens.dashboard.DashboardViewModel
import `in`.garvitix.partners.ui.screens.refer.ReferViewModel
import `in`.garvitix.partners.util.ListenForLiveActivity

/**
 * authViewModel is taken for the nav graph's call; nothing on the dashboard reads it.
 */
internal class DashboardRoute(
    private val app: ICEPartnerApp,
    private val referViewModel: ReferViewModel,
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Scoped to this back stack entry; the view model loads as it is made.
        val viewModel = viewModel { DashboardViewModel(app.api) }
        // Reloads whenever the partner's activity changes while the dashboard shows.
        ListenForLiveActivity(app.tokenManager.partnerId, LoadDashboard(viewModel))
        DashboardScreen(
            viewModel = viewModel,
            onNewReferralClick = NewReferForm(referViewModel, navController),
            onViewAllActivity = NavigateActivity(navController),
            onReferClick = NavigateRefer(navController),
            onDealsClick = NavigateDeals(navController),
            onIncentivesClick = NavigateIncentives(navController),
            onSettingsClick = NavigateSettings(navController),
            isReseller = app.tokenManager.isReseller,
            onOrdersClick = OrdersAction(navController),
        )
    }
}
