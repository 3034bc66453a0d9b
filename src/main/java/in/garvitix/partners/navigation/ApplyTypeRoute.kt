/*
 * Shows the type-selection step of the apply flow, composing the screen and then ApplyStepWatcher
 * against the same ApplyViewModel and nav controller.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.garvitix.partners.ui.screens.apply.ApplyTypeScreen
import `in`.garvitix.partners.ui.screens.apply.ApplyViewModel

internal class ApplyTypeRoute(
    private val applyViewModel: ApplyViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ApplyTypeScreen(
            viewModel = applyViewModel,
            onBack    = { navController.popBackStack() },
        )
        // Placed after the screen in the same composable, the watcher stays active only while this
        // destination is composed.
        ApplyStepWatcher(applyViewModel, navController)
    }
}
