/*
 * No-argument callback that hands navController to goToNewOrder each time it is invoked.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

internal class NewOrderAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        goToNewOrder(navController)
    }
}
