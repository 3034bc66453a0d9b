/*
 * Back action for the OTP screen that pops the top back stack entry.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController

class PopBackFromOtp(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
