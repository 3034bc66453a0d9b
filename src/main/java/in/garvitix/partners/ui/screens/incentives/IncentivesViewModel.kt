/*
 * Holds the incentives screen state as Compose snapshot state. Construction calls load, which
 * fetches incentives and fills either data or errorMessage. requestPayoutConfirmed posts a payout
 * and reports the outcome through payoutMessage or payoutError. On success it calls load again so
 * the figures refresh. getMonthlyEarnings reads whatever data currently holds, so it returns an
 * empty list until a load succeeds.
 */
package `in`.garvitix.partners.ui.screens.incentives

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.model.IncentivesResponse
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.data.network.parseApiError
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

class IncentivesViewModel(private val api: ApiService) : ViewModel() {
    var data: IncentivesResponse? by mutableStateOf(null)
        private set
    var isLoading by mutableStateOf(true)
        private set
    var errorMessage: String? by mutableStateOf(null)
        private set
    var isRequestingPayout by mutableStateOf(false)
        private set
    var payoutMessage: String? by mutableStateOf(null)
        private set
    var payoutError: String? by mutableStateOf(null)
        private set
    var showConfirmDialog by mutableStateOf(false)

    /** Last 6 calendar months of earnings as (displayMonth, amount) pairs, oldest first. */
    fun getMonthlyEarnings(): List<Pair<String, Double>> {
        val incentives = data?.incentives ?: return emptyList()
        val cal = Calendar.getInstance()
        // Builds six (yyyy-MM key, month label) pairs, oldest first. If the current month is
        // March, back=5 gives October of the previous year and back=0 gives March.
        val keys = (5 downTo 0).map { back ->
            val c = cal.clone() as Calendar
            c.add(Calendar.MONTH, -back)
            // Locale.US keeps the digits ASCII so the keys can match createdAt prefixes.
            val key = "%04d-%02d".format(Locale.US, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)
            val label = SimpleDateFormat("MMM", Locale.getDefault()).format(c.time)
            key to label
        }
        // Assumes createdAt begins with yyyy-MM. Items without it are dropped, and amounts in the
        // same month are summed.
        val grouped = incentives
            .mapNotNull { item -> item.createdAt?.take(7)?.let { key -> key to item.netPayable } }
            .groupBy({ it.first }, { it.second })
            .mapValues { it.value.sum() }
        // Months with no items report 0.0, and items outside the six-month window are ignored.
        return keys.map { (key, label) -> label to (grouped[key] ?: 0.0) }
    }

    init {
        load()
    }

    fun load() {
        isLoading = true
        errorMessage = null
        viewModelScope.launch {
            try {
                val resp = api.getIncentives()
                isLoading = false
                if (resp.isSuccessful) {
                    data = resp.body()
                } else {
                    // A failed response leaves data from the previous successful load in place.
                    errorMessage = "Couldn't load your incentives. Pull down to try again."
                }
            } catch (e: Exception) {
                isLoading = false
                errorMessage = "Couldn't reach the server. Check your connection."
            }
        }
    }

    fun requestPayoutConfirmed() {
        // Hides the dialog before the request starts. A payoutMessage from an earlier success is
        // not cleared here.
        showConfirmDialog = false
        payoutError = null
        isRequestingPayout = true
        viewModelScope.launch {
            try {
                val resp = api.requestPayout()
                isRequestingPayout = false
                if (resp.isSuccessful) {
                    // A missing body or payout number still produces the success message, with the
                    // number left empty.
                    val num = resp.body()?.payoutNumber ?: ""
                    payoutMessage = "Payout $num requested successfully."
                    // This sets isLoading back to true while the list reloads.
                    load()  // refresh data
                } else {
                    payoutError = parseApiError(resp.errorBody()?.string())
                }
            } catch (e: Exception) {
                isRequestingPayout = false
                payoutError = "Couldn't reach the server. Check your connection and try again."
            }
        }
    }
}
