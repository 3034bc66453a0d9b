/*
 * Calls prepareNewForm on the refer view model first and then navigates to "refer_new", so that
 * screen opens after the form is prepared.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController
import `in`.garvitix.partners.ui.screens.refer.ReferViewModel

class NewReferForm(
    private val referViewModel: ReferViewModel,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        referViewModel.prepareNewForm()
        navController.navigate("refer_new")
    }
}
