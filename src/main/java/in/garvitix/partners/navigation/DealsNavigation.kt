/*
 * Function object that navigates to the "deals" route each time it is invoked.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class DealsNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("deals") }
}
