/*
 * Renders the OTP destination, whose back action pops one entry, with StepWatcher composed beside
 * it using the same view models and controller as the login and name routes.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ui.screens.apply.ApplyViewModel
import `in`.garvitix.partners.ui.screens.auth.AuthViewModel
import `in`.garvitix.partners.ui.screens.auth.OtpScreen

class OtpRoute(
    private val authViewModel: AuthViewModel,
    private val applyViewModel: ApplyViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        OtpScreen(authViewModel, PopBackFromOtp(navController))
        // StepWatcher sits in this route's content, so it stays in composition only while this
        // destination is shown.
        StepWatcher(authViewModel, applyViewModel, navController)
    }
}
