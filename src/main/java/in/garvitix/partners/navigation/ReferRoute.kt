/*
 * Renders the referrals destination around a ReferViewModel passed in from outside rather than
 * scoped to this entry. The same instance also goes to NewReferForm, so the list and the
 * new-referral action share state.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.refer.ReferScreen
import `in`.garvitix.partners.ui.screens.refer.ReferViewModel

internal class ReferRoute(
    private val referViewModel: ReferViewModel,
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
) {

    /**
     * LaunchedEffect keyed on Unit runs load once each time this destination enters composition.
     * Returning to it fetches again, but recompositions do not.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The shared view model outlives sign-ins, so the list is fetched each time this shows.
        LaunchedEffect(Unit) { referViewModel.load() }
        // isReseller is read from TokenManager on each composition, so it follows whatever partner
        // details are stored at that moment.
        ReferScreen(
            viewModel = referViewModel,
            onHomeClick = GoHomeNavigation(navController),
            onNewReferralClick = NewReferForm(referViewModel, navController),
            onDealsClick = NavigateDeals(navController),
            onIncentivesClick = NavigateIncentives(navController),
            onSettingsClick = NavigateSettings(navController),
            isReseller = app.tokenManager.isReseller,
            onOrdersClick = OrdersAction(navController),
        )
    }
}
