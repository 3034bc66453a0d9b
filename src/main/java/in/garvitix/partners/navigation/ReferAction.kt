/*
 * No-argument callback that navigates navController to the "refer" route on each call.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class ReferAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("refer")
    }
}
