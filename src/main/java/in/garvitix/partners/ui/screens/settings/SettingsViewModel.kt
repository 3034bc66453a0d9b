package `in`.garvitix.partners.ui.screens.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.local.TokenManager
import `in`.garvitix.partners.data.model.AccountResponse
import `in`.garvitix.partners.data.model.GstLookupRequest
import `in`.garvitix.partners.data.model.SaveBankRequest
import `in`.garvitix.partners.data.model.SaveBillingRequest
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.data.network.parseApiError
import kotlinx.coroutines.launch
import retrofit2.Response

/** Logout is done by the caller (SettingsRoute), so tokenManager is not read here. */
class SettingsViewModel(private val api: ApiService, private val tokenManager: TokenManager) : ViewModel() {
    var selectedTab by mutableStateOf(SettingsTab.ACCOUNT)
        private set
    var isLoading by mutableStateOf(true)
        private set
    /** A failed load of the selected tab; the screen offers a retry. */
    var loadError: String? by mutableStateOf(null)
        private set
    /** Result of the last save or GSTIN check, and its error. */
    var message: String? by mutableStateOf(null)
        private set
    var errorMessage: String? by mutableStateOf(null)
        private set

    var account: AccountResponse? by mutableStateOf(null)
        private set

    var businessName by mutableStateOf("")
    var businessType by mutableStateOf("")
    var relationship by mutableStateOf("")
    var businessAddress by mutableStateOf("")
    var gstNumber by mutableStateOf("")
    var gstStatus: String? by mutableStateOf(null)
        private set
    // The GSTIN lookupGst verified and its token; the token is sent only while gstNumber still
    // equals that GSTIN.
    private var verifiedGst: Pair<String, String>? = null

    var panNumber by mutableStateOf("")
    var accountHolderName by mutableStateOf("")
    var accountNumber by mutableStateOf("")
    var ifsc by mutableStateOf("")
    var bankName by mutableStateOf("")
    var bankStatus: String? by mutableStateOf(null)
        private set

    init { load() }

    fun selectTab(tab: SettingsTab) {
        selectedTab = tab
        message = null
        errorMessage = null
        load()
    }

    fun load() {
        loadError = null
        when (selectedTab) {
            SettingsTab.ACCOUNT -> call(true, { api.getAccount() }) { account = it }
            SettingsTab.BILLING -> call(true, { api.getBilling() }) {
                it.billing?.let { b ->
                    businessName = b.businessName ?: ""
                    businessType = b.businessType ?: ""
                    relationship = b.relationshipWithBusiness ?: ""
                    businessAddress = b.businessAddress ?: ""
                    gstNumber = b.gstNumber ?: ""
                    gstStatus = b.gstVerificationStatus
                }
            }
            SettingsTab.BANK -> call(true, { api.getBank() }) {
                panNumber = it.bank.panNumber ?: ""
                accountHolderName = it.bank.accountHolderName ?: ""
                accountNumber = it.bank.bankAccountNumber ?: ""
                ifsc = it.bank.bankIfsc ?: ""
                bankName = it.bank.bankName ?: ""
                bankStatus = it.bank.status
            }
        }
    }

    fun verifyGst() {
        val gstin = gstNumber.trim()
        if (!start(gstin)) return
        call(false, { api.lookupGst(GstLookupRequest(gstin)) }) {
            val token = it.gstVerificationToken
            if (token != null) {
                verifiedGst = gstin to token
                gstStatus = "verified"
                message = "GSTIN verified: ${it.legalName ?: gstin}"
            } else {
                errorMessage = "This GSTIN could not be verified."
            }
        }
    }

    fun saveBilling() {
        if (!start(businessName, businessType, relationship, businessAddress, gstNumber)) return
        val gstin = gstNumber.trim()
        val request = SaveBillingRequest(
            businessType.trim(), businessName.trim(), gstin, relationship.trim(), businessAddress.trim(),
            verifiedGst?.takeIf { it.first == gstin }?.second
        )
        call(false, { api.saveBilling(request) }) {
            message = "Billing details saved."
            load()
        }
    }

    fun saveBank() {
        if (!start(panNumber, accountHolderName, accountNumber, ifsc, bankName)) return
        val request = SaveBankRequest(panNumber.trim(), accountHolderName.trim(), accountNumber.trim(), ifsc.trim(), bankName.trim())
        call(false, { api.saveBank(request) }) {
            message = "Bank details saved."
            load()
        }
    }

    /** Clears the last result; false, with an error and nothing sent, when a needed field is blank. */
    private fun start(vararg required: String): Boolean {
        message = null
        errorMessage = if (required.any { it.isBlank() }) "Please fill in all the fields." else null
        return errorMessage == null
    }

    private fun <T> call(isLoad: Boolean, request: suspend () -> Response<T>, onOk: (T) -> Unit) {
        isLoading = true
        viewModelScope.launch {
            val error = try {
                val resp = request()
                isLoading = false
                if (resp.isSuccessful) {
                    resp.body()?.let(onOk)
                    null
                } else {
                    parseApiError(resp.errorBody()?.string())
                }
            } catch (e: Exception) {
                isLoading = false
                "Couldn't reach the server. Check your connection."
            }
            if (isLoad) loadError = error else if (error != null) errorMessage = error
        }
    }
}
