/*
 * Gives the view-model provider a SettingsViewModel built from the API service and token manager
 * passed in here.
 */
package `in`.garvitix.partners.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import `in`.garvitix.partners.data.local.TokenManager
import `in`.garvitix.partners.data.network.ApiService

class SettingsViewModelFactory(
    private val api: ApiService,
    private val tokenManager: TokenManager
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Builds a SettingsViewModel whatever class is requested, using an unchecked cast to the
        // requested type.
        return SettingsViewModel(api, tokenManager) as T
    }
}
