/*
 * Holds the dashboard screen's state as Compose-observable values and fills it from one API call.
 * load runs once on creation and can be called again to retry. It first resets the loading and
 * error flags. On success it stores the response and turns its activity items into ActivityEntry
 * rows. On an HTTP error or a thrown exception it sets a user-facing message instead.
 */
package `in`.garvitix.partners.ui.screens.dashboard

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.model.DashboardResponse
import `in`.garvitix.partners.data.network.ApiService
import kotlinx.coroutines.launch

class DashboardViewModel(private val api: ApiService) : ViewModel() {

    /**
     * Not cleared when a reload fails, so earlier data stays alongside errorMessage.
     */
    var dashboard   by mutableStateOf<DashboardResponse?>(null)
        private set
    var isLoading   by mutableStateOf(true)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set
    var activity    by mutableStateOf<List<ActivityEntry>>(emptyList())
        private set

    init { load() }

    fun load() {
        isLoading    = true
        errorMessage = null
        viewModelScope.launch {
            try {
                val res = api.getDashboard()
                isLoading = false
                if (res.isSuccessful) {
                    dashboard = res.body()
                    // A null body yields an empty list, and icon strings other than REFERRAL or
                    // INCENTIVE become DEAL.
                    activity  = res.body()?.activity?.map { item ->
                        ActivityEntry(
                            icon         = iconFromString(item.icon),
                            text         = item.text,
                            rawTimestamp = item.createdAt
                        )
                    } ?: emptyList()
                } else {
                    errorMessage = "Couldn't load your dashboard. Pull down to try again."
                }
            } catch (e: Exception) {
                // Any exception from the call lands here, so isLoading is cleared on this path
                // too.
                isLoading    = false
                errorMessage = "Couldn't reach the server. Check your connection."
            }
        }
    }
}

// ─── Helpers ──────────────────────────────────────────────────────────────────

fun iconFromString(icon: String): ActivityIcon = when (icon) {
    "REFERRAL"  -> ActivityIcon.REFERRAL
    "INCENTIVE" -> ActivityIcon.INCENTIVE
    else        -> ActivityIcon.DEAL
}
