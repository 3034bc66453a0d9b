/*
 * Shows the new-referral screen inside a navigation host and closes it with popBackStack, either
 * on a user callback or once the view model reports success.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ui.screens.refer.NewReferralScreen
import `in`.garvitix.partners.ui.screens.refer.ReferViewModel

class ReferralNavContent(
    private val referViewModel: ReferViewModel,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Both callbacks pop the back stack, so either action returns to the previous destination.
        NewReferralScreen(
            referViewModel,
            { navController.popBackStack() },
            { navController.popBackStack() }
        )

        // Leave the new-referral screen once a success message arrives, if it is still on top
        LaunchedEffect(referViewModel.successMessage) {
            // The effect reruns each time successMessage changes; a null value means no success
            // yet, so nothing pops.
            if (referViewModel.successMessage != null) {
                if (navController.currentDestination?.route == "refer_new") {
                    navController.popBackStack()
                }
            }
        }
    }
}
