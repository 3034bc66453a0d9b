/*
 * Renders the application status screen as a navigation destination, giving it the partner status
 * held by the shared auth view model and a sign-out action built from the app, that view model and
 * the nav controller.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.auth.AuthViewModel
import `in`.garvitix.partners.ui.screens.status.ApplicationStatusScreen

internal class ApplicationStatusRoute(
    private val authViewModel: AuthViewModel,
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The LogoutToLogin value is created again on every recomposition of this route, since it
        // is built directly in the composable body.
        ApplicationStatusScreen(
            status = authViewModel.partnerStatus,
            onSignOut = LogoutToLogin(app, authViewModel, navController),
        )
    }
}
