package `in`.garvitix.partners.ui.screens.refer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.model.ReferralItem
import `in`.garvitix.partners.data.model.SubmitReferralRequest
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.data.network.parseApiError
import kotlinx.coroutines.launch

/**
 * Made once before sign-in, so nothing loads here; the refer route calls load() as it opens.
 */
class ReferViewModel(private val api: ApiService) : ViewModel() {

    var referrals      by mutableStateOf<List<ReferralItem>>(emptyList())
        private set
    // Starts true so the refer screen's first frame shows loading, not the inactive notice.
    var isLoading      by mutableStateOf(true)
        private set
    var loadError      by mutableStateOf<String?>(null)
        private set
    var partnerStatus  by mutableStateOf<String?>(null)
        private set
    var successMessage by mutableStateOf<String?>(null)
        private set

    // New-referral form
    var clientName   by mutableStateOf("")
    var clientPhone  by mutableStateOf("")
    var businessName by mutableStateOf("")
    var businessType by mutableStateOf("")
    var city         by mutableStateOf("")
    var email        by mutableStateOf("")
    var formError    by mutableStateOf<String?>(null)
        private set
    var isSubmitting by mutableStateOf(false)
        private set

    fun load() {
        isLoading = true
        loadError = null
        viewModelScope.launch {
            try {
                val res = api.getReferrals()
                isLoading = false
                if (res.isSuccessful) {
                    referrals     = res.body()?.referrals ?: emptyList()
                    partnerStatus = res.body()?.partnerStatus
                } else {
                    loadError = "Couldn't load your referrals."
                }
            } catch (e: Exception) {
                isLoading = false
                loadError = "Couldn't reach the server. Check your connection."
            }
        }
    }

    /** Empties the form; also clears the last banner, whose presence closes the form. */
    fun prepareNewForm() {
        clientName = ""; clientPhone = ""; businessName = ""; businessType = ""; city = ""; email = ""
        formError = null
        successMessage = null
    }

    fun submitReferral() {
        // Email is the only optional field; nothing is sent while a required one is blank.
        if (listOf(clientName, clientPhone, businessName, businessType, city).any { it.isBlank() }) {
            formError = "Please fill in all required fields."
            return
        }
        formError = null
        isSubmitting = true
        viewModelScope.launch {
            try {
                val res = api.submitReferral(
                    SubmitReferralRequest(
                        clientName.trim(), clientPhone, businessName.trim(), businessType, city.trim(), email.trim()
                    )
                )
                isSubmitting = false
                val body = res.body()
                when {
                    !res.isSuccessful -> formError = parseApiError(res.errorBody()?.string())
                    // A refused referral, such as a duplicate number, still answers 200, with success false.
                    body?.success != true -> formError = body?.message ?: "Something went wrong. Please try again."
                    else -> {
                        successMessage = body.message ?: "Referral submitted."
                        load()
                    }
                }
            } catch (e: Exception) {
                isSubmitting = false
                formError = "Couldn't reach the server. Check your connection and try again."
            }
        }
    }
}
