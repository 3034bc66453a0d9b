/*
 * Renders the dropship questionnaire destination with a view model scoped to this back stack
 * entry. Back pops the entry, and the order id the screen reports is handed to ContinueDraft.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.dropship.DropshipQuestionnaireScreen
import `in`.garvitix.partners.ui.screens.dropship.DropshipQuestionnaireViewModel

internal class DropshipQuestionnaireRoute(
    private val app: ICEPartnerApp,
    private val navController: NavHostController,
) {

    /**
     * The lambda that builds DropshipQuestionnaireViewModel from the app's API client runs only on
     * this entry's first composition. Later recompositions get the stored instance.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both a submitted and a skipped questionnaire hand back an order id, whose catalog opens.
        DropshipQuestionnaireScreen(
            viewModel = viewModel { DropshipQuestionnaireViewModel(app.api) },
            onBack = { navController.popBackStack() },
            onOrderReady = ContinueDraft(navController),
        )
    }
}
