package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

/**
 * Back callback that delegates to goHome instead of popping.
 */
internal class GoHomeAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        goHome(navController)
    }
}
