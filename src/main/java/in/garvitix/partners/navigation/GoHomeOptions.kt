/*
 * Pops the back stack through the dashboard route, removing that entry too.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavOptionsBuilder

object GoHomeOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo("dashboard") { inclusive = true }
    }
}
