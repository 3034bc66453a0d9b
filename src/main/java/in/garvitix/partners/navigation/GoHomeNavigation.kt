/*
 * Function object that sends the user home by delegating to goHome with its controller.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class GoHomeNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { goHome(navController) }
}
