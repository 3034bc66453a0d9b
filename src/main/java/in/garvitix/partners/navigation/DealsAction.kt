/*
 * No-argument callback that navigates navController to the "deals" route on each call.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class DealsAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("deals")
    }
}
