/*
 * Int callback that passes its draft id and navController on to goToContinueDraft.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class ContinueDraftAction(private val navController: NavHostController) : Function1<Int, Unit> {
    override fun invoke(draftId: Int) {
        goToContinueDraft(navController, draftId)
    }
}
