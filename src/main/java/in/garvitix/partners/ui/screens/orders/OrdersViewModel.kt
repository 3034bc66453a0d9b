/*
 * Fetches the partner's dropship orders and draft order id once at creation and again on each
 * load(), exposing them with loading and error state for Compose.
 */
package `in`.garvitix.partners.ui.screens.orders

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.model.DropshipOrderRow
import `in`.garvitix.partners.data.network.ApiService
import kotlinx.coroutines.launch

class OrdersViewModel(private val api: ApiService) : ViewModel() {
    var orders by mutableStateOf<List<DropshipOrderRow>>(emptyList())
        private set
    var draftOrderId by mutableStateOf<Int?>(null)
        private set
    var isLoading by mutableStateOf(true)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set

    init { load() }

    fun load() {
        isLoading = true
        errorMessage = null
        viewModelScope.launch {
            try {
                val res = api.getOrders()
                isLoading = false
                if (res.isSuccessful) {
                    // A 2xx reply with no body throws here; the catch block then reports it as the
                    // connection message.
                    res.body()!!.let {
                        orders = it.orders
                        draftOrderId = it.draftOrderId
                    }
                } else {
                    // The error body is not read, and any orders already loaded are kept.
                    errorMessage = "Couldn't load your orders."
                }
            } catch (e: Exception) {
                isLoading = false
                errorMessage = "Couldn't reach the server. Check your connection."
            }
        }
    }
}
