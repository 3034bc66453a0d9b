/*
 * Builds AuthViewModel with a given ApiService and TokenManager, which a default no-argument
 * factory could not supply.
 */
package `in`.garvitix.partners.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.garvitix.partners.data.local.TokenManager
import `in`.garvitix.partners.data.network.ApiService

/** Lets AuthViewModel receive its dependencies. */
class AuthViewModelFactory(
    private val api: ApiService,
    private val tokenManager: TokenManager
) : ViewModelProvider.Factory {
    /**
     * Unchecked cast: an AuthViewModel is returned whatever modelClass is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AuthViewModel(api, tokenManager) as T
}
