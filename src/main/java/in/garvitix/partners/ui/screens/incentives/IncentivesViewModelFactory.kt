/*
 * For any requested class it returns an IncentivesViewModel built on the given ApiService, cast
 * unchecked to T.
 */
package `in`.garvitix.partners.ui.screens.incentives

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.garvitix.partners.data.network.ApiService

class IncentivesViewModelFactory(private val api: ApiService) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = IncentivesViewModel(api) as T
}
