/*
 * Function object that navigates to the "settings" route each time it is invoked.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class SettingsNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("settings") }
}
