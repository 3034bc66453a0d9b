/*
 * Splash destination that starts a version check and, once SplashScreen invokes its callback,
 * picks the next route from update and login state. Popping "splash" inclusively removes it from
 * the back stack, so Back cannot return to it.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.splash.SplashScreen
import `in`.garvitix.partners.util.VersionCheckManager

internal class SplashRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Runs the version check once while the splash screen is shown.
        LaunchedEffect(Unit) { VersionCheckManager.checkNow(app.api, app.tokenManager) }
        SplashScreen {
            // Order matters here: a pending mandatory update wins over login, so a logged-in user
            // who has one still goes to force_update.
            val dest = when {
                VersionCheckManager.isMandatoryUpdatePending(app.tokenManager) -> "force_update"
                app.tokenManager.isLoggedIn -> "dashboard"
                else -> "login"
            }
            navController.navigate(dest) { popUpTo("splash") { inclusive = true } }
        }
    }
}
