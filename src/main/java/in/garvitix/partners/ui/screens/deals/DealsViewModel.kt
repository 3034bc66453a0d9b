/*
 * Holds the Compose state for the deals screen: three deal lists from the API, the chosen tab, a
 * loading flag and an error message. Creating the view model starts load(), which calls getDeals
 * in viewModelScope, clears isLoading on every outcome, and either fills the lists or sets a
 * user-facing message. wonThisMonthTotal reads only the won list, so it returns zero until a load
 * succeeds.
 */
package `in`.garvitix.partners.ui.screens.deals

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.model.DealItem
import `in`.garvitix.partners.data.network.ApiService
import kotlinx.coroutines.launch

class DealsViewModel(private val api: ApiService) : ViewModel() {

    /**
     * These lists stay empty until a response succeeds, and a failed reload leaves the earlier
     * contents in place.
     */
    var active  by mutableStateOf<List<DealItem>>(emptyList())
        private set
    var won     by mutableStateOf<List<DealItem>>(emptyList())
        private set
    var closed  by mutableStateOf<List<DealItem>>(emptyList())
        private set

    /**
     * The screen can set this directly to switch tabs; nothing in this class filters the lists by
     * it.
     */
    var selectedTab  by mutableStateOf(DealsTab.ALL)
    var isLoading    by mutableStateOf(true)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set

    init { load() }

    fun load() {
        // Reset before the launch so that a retry shows loading again and hides the previous
        // error.
        isLoading = true
        errorMessage = null
        viewModelScope.launch {
            try {
                val res = api.getDeals()
                isLoading = false
                if (res.isSuccessful) {
                    res.body()!!.let {
                        active = it.active
                        won    = it.won
                        closed = it.closed
                    }
                } else {
                    errorMessage = "Couldn't load your deals. Pull down to try again."
                }
            } catch (e: Exception) {
                isLoading = false
                errorMessage = "Couldn't reach the server. Check your connection."
            }
        }
    }

    /** Sum of net incentives of Won deals last updated in the current
     *  calendar month. */
    fun wonThisMonthTotal(): Double {
        // Both sides use the zero-based Calendar.MONTH and must also match on year, so a won deal
        // from the same month of an earlier year is left out; for example, net payables of 100.0
        // this month and 50.0 last year give 100.0.
        val now = java.util.Calendar.getInstance()
        val yr  = now.get(java.util.Calendar.YEAR)
        val mo  = now.get(java.util.Calendar.MONTH)
        return won.filter {
            // A null or unparsable timestamp drops the deal instead of failing the sum, and it is
            // parsed in the device's default time zone.
            val raw = it.updatedAt ?: return@filter false
            try {
                val d = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                    .parse(raw) ?: return@filter false
                val c = java.util.Calendar.getInstance().apply { time = d }
                c.get(java.util.Calendar.YEAR) == yr && c.get(java.util.Calendar.MONTH) == mo
            } catch (e: Exception) { false }
        }.sumOf { it.incentive.netPayable }
    }
}
