/*
 * No-argument callback that navigates navController to the "incentives" route on each call.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class IncentivesAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("incentives")
    }
}
