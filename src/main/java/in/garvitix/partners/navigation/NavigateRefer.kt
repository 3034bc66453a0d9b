/*
 * Navigates to the "refer" route on top of the current back stack.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

class NavigateRefer(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("refer")
    }
}
