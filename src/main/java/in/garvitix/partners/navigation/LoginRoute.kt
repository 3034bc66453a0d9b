/*
 * Renders the login destination with StepWatcher composed beside it, given both view models and
 * the controller, as on the name and otp routes.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ui.screens.apply.ApplyViewModel
import `in`.garvitix.partners.ui.screens.auth.AuthViewModel
import `in`.garvitix.partners.ui.screens.auth.LoginScreen

class LoginRoute(
    private val authViewModel: AuthViewModel,
    private val applyViewModel: ApplyViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The callback handed to the login screen only sets pendingApplyFlow to true on the same
        // auth view model that StepWatcher receives.
        LoginScreen(authViewModel, SetPendingApplyFlow(authViewModel))
        StepWatcher(authViewModel, applyViewModel, navController)
    }
}
