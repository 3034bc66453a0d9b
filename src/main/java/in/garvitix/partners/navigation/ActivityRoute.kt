/*
 * Renders the activity destination, giving the screen the app's shared API client and a back
 * action that pops this entry off the navigation stack.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.dashboard.ActivityScreen

internal class ActivityRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ActivityScreen(api = app.api, onBack = { navController.popBackStack() })
    }
}
