/*
 * Builds a DropshipCatalogViewModel bound to a single API client and order id, whatever class the
 * provider asks for.
 */
package `in`.garvitix.partners.ui.screens.dropship

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.garvitix.partners.data.network.ApiService

class DropshipCatalogViewModelFactory(
    private val api: ApiService,
    private val orderId: Int,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so the cast to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DropshipCatalogViewModel(api, orderId) as T
}
