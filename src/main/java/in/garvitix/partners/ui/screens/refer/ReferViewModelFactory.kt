package `in`.garvitix.partners.ui.screens.refer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.garvitix.partners.data.network.ApiService

class ReferViewModelFactory(private val api: ApiService) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ReferViewModel(api) as T
}
