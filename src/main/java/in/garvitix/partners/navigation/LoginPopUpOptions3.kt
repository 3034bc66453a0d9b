/*
 * Pops back through the login route, so login is removed as well.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavOptionsBuilder

object LoginPopUpOptions3 : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo("login") { inclusive = true }
    }
}
