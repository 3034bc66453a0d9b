/*
 * Function object that navigates to the "refer" route each time it is invoked.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class ReferNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("refer") }
}
