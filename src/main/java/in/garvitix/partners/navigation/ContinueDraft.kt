/*
 * Turns a draft-id callback into navigation by passing the controller and id to goToContinueDraft.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

class ContinueDraft(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override fun invoke(draftId: Int) {
        goToContinueDraft(navController, draftId)
    }
}
