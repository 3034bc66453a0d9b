/*
 * A ViewModelProvider factory that ignores modelClass and always returns a DealsViewModel built
 * with the given ApiService.
 */
package `in`.garvitix.partners.ui.screens.deals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.garvitix.partners.data.network.ApiService

class DealsViewModelFactory(private val api: ApiService) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DealsViewModel(api) as T
}
