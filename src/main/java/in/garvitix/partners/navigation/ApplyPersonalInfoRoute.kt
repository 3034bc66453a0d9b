/*
 * Shows the personal-info step of the apply flow, with the screen and the step watcher both bound
 * to the one ApplyViewModel that the other apply routes also take.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.garvitix.partners.ui.screens.apply.ApplyPersonalInfoScreen
import `in`.garvitix.partners.ui.screens.apply.ApplyViewModel

internal class ApplyPersonalInfoRoute(
    private val applyViewModel: ApplyViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ApplyPersonalInfoScreen(
            viewModel = applyViewModel,
            onBack    = { navController.popBackStack() },
        )
        ApplyStepWatcher(applyViewModel, navController)
    }
}
