/*
 * Renders the apply-success destination in the nav host, giving the screen its view model and a
 * logout action built from the app, auth view model and controller.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.apply.ApplySuccessScreen
import `in`.garvitix.partners.ui.screens.apply.ApplyViewModel
import `in`.garvitix.partners.ui.screens.auth.AuthViewModel

class ApplySuccessRoute(
    private val applyViewModel: ApplyViewModel,
    private val app: ICEPartnerApp,
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A new LogoutToLogin is built on each recomposition; invoking it clears the session and
        // auth state, then opens login with the whole back stack popped.
        ApplySuccessScreen(applyViewModel, LogoutToLogin(app, authViewModel, navController))
    }
}
