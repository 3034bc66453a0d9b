package `in`.garvitix.partners.navigation

import androidx.navigation.NavHostController
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.auth.AuthViewModel

class LogoutToLogin(
    private val app: ICEPartnerApp,
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Session and auth state are reset before navigating, so login opens on cleared state;
        // every screen is dropped, so Back from login leaves the app.
        app.tokenManager.clearSession()
        authViewModel.resetForFreshLogin()
        navController.navigate("login", ClearBackStack(navController.graph.id))
    }
}
