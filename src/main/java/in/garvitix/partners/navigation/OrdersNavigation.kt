package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

/**
 * Callback object that opens the orders route; DealsRoute passes it as onOrders.
 */
internal class OrdersNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("orders") }
}
