/*
 * Holds every field of the multi-step partner application as Compose state. Screens write the
 * fields, call a validate or verify method, and move between ApplyStep values through goTo. The
 * Aadhaar and GST checks each keep a returned token privately for submitApplication. That method
 * sends referral-only or business-only fields, stores the reply in result and moves to Success.
 * Every backend call goes through request, and clear resets everything.
 */
package `in`.garvitix.partners.ui.screens.apply

import android.util.Patterns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.model.AadhaarVerifyRequest
import `in`.garvitix.partners.data.model.GstLookupRequest
import `in`.garvitix.partners.data.model.SubmitApplicationRequest
import `in`.garvitix.partners.data.model.SubmitApplicationResponse
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.data.network.parseApiError
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Matched against the whole string: five capital letters, four digits, one capital letter.
 * "ABCDE1234F" passes, but lowercase letters or surrounding spaces fail.
 */
private val PAN_FORMAT = Regex("[A-Z]{5}[0-9]{4}[A-Z]")

class ApplyViewModel(private val api: ApiService) : ViewModel() {
    var step by mutableStateOf(ApplyStep.ChooseType)
        private set
    var isLoading by mutableStateOf(false)
        private set
    var errorMessage: String? by mutableStateOf(null)
        private set

    // submitApplication treats any value other than "referral" as a business application and sends
    // the GST and business fields.
    var appliedType by mutableStateOf("referral")
    var email by mutableStateOf("")
    var panNumber by mutableStateOf("")

    var aadhaarNumber by mutableStateOf("")
    var gender by mutableStateOf("")
    var aadhaarConsent by mutableStateOf(false)
    // This is a plain field, not Compose state, so setting it triggers no recomposition. Only
    // submitApplication reads it.
    private var aadhaarToken: String? = null

    var addressLine1 by mutableStateOf("")
    var addressCity by mutableStateOf("")
    var addressState by mutableStateOf("")
    var addressPin by mutableStateOf("")
    var designation by mutableStateOf("")
    var company by mutableStateOf("")

    var gstNumber by mutableStateOf("")
    var gstVerified by mutableStateOf(false)
        private set
    var gstLegalName: String? by mutableStateOf(null)
        private set
    private var gstToken: String? = null
    var businessName by mutableStateOf("")
    var businessType by mutableStateOf("")
    var relationshipWithBusiness by mutableStateOf("")
    var businessAddress by mutableStateOf("")

    // agreementAccepted is read-only: a var's setter would share its JVM name with
    // setAgreementAccepted.
    private val agreementState = mutableStateOf(false)
    val agreementAccepted: Boolean get() = agreementState.value

    fun setAgreementAccepted(accepted: Boolean) {
        agreementState.value = accepted
    }

    /** What the backend returned for the submitted application, shown on the success screen. */
    var result: SubmitApplicationResponse? by mutableStateOf(null)
        private set

    fun goTo(next: ApplyStep) {
        errorMessage = null
        step = next
    }

    /** Sets errorMessage to the first failing rule's message, or clears it; true when none fails. */
    private fun check(vararg rules: Pair<Boolean, String>): Boolean {
        // firstOrNull keeps the order of the rules, so only the earliest failing message is shown.
        // With both email and PAN wrong, the email message is the one set.
        errorMessage = rules.firstOrNull { !it.first }?.second
        return errorMessage == null
    }

    fun validatePersonalInfo() = check(
        Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() to "Enter a valid email address",
        PAN_FORMAT.matches(panNumber) to "Enter a valid PAN, like ABCDE1234F",
    )

    fun validateReferralDetails() = check(
        (addressLine1.isNotBlank() && addressCity.isNotBlank() && addressState.isNotBlank()) to
            "Enter your address, city and state",
        (addressPin.length == 6) to "Enter a 6-digit PIN code",
    )

    fun validateResellerDetails() = check(
        (gstNumber.length == 15) to "Enter your 15-character GSTIN",
        (businessName.isNotBlank() && businessType.isNotBlank() && relationshipWithBusiness.isNotBlank() &&
            businessAddress.isNotBlank()) to "Fill in all business details",
    )

    /** Runs [call] with the loading flag, shows a backend error, and hands a successful body to [onSuccess]. */
    private fun <T> request(call: suspend () -> Response<T>, onSuccess: (T) -> Unit) {
        isLoading = true
        errorMessage = null
        // isLoading and errorMessage are set before launching so the screen reacts at once.
        // isLoading is cleared on every path before onSuccess runs, so a handler that navigates
        // leaves no spinner behind.
        viewModelScope.launch {
            try {
                val resp = call()
                isLoading = false
                val body = resp.body()
                // A successful reply with no body takes the error branch. Retrofit gives no error
                // body for a successful status, so parseApiError then receives null.
                if (resp.isSuccessful && body != null) onSuccess(body)
                else errorMessage = parseApiError(resp.errorBody()?.string())
            } catch (e: Exception) {
                // Anything thrown by the call or by onSuccess ends up here and is shown as a
                // connection message.
                isLoading = false
                errorMessage = "Couldn't reach the server. Check your connection."
            }
        }
    }

    fun verifyAadhaar() {
        if (!check(
                (aadhaarNumber.length == 12) to "Enter your 12-digit Aadhaar number",
                gender.isNotEmpty() to "Select your gender",
                aadhaarConsent to "Please give consent to verify your Aadhaar",
            )
        ) return
        // The token is kept for submitApplication and the flow jumps straight to Details. A failed
        // call leaves the step unchanged.
        request({ api.verifyAadhaar(AadhaarVerifyRequest(aadhaarNumber, gender, aadhaarConsent)) }) {
            aadhaarToken = it.aadhaarVerificationToken
            goTo(ApplyStep.Details)
        }
    }

    fun lookupGst() {
        if (!check((gstNumber.length == 15) to "Enter your 15-character GSTIN")) return
        request({ api.lookupGst(GstLookupRequest(gstNumber)) }) {
            gstVerified = true
            gstLegalName = it.legalName
            gstToken = it.gstVerificationToken
            // Backend values replace the typed business name and address only when present. A null
            // field leaves the applicant's text as it was.
            it.legalName?.let { name -> businessName = name }
            it.address?.let { address -> businessAddress = address }
        }
    }

    fun submitApplication() {
        // Fields depend on the type. For "referral", the business fields go as null, and
        // designation and company go as null when blank after trimming. Otherwise the address
        // fields are null. Line "12 MG Road", city "Pune", state "MH" and PIN "411001" give "12 MG
        // Road, Pune, MH - 411001".
        val referral = appliedType == "referral"
        val body = SubmitApplicationRequest(
            aadhaarVerificationToken = aadhaarToken ?: "",
            appliedType = appliedType,
            email = email.trim(),
            panNumber = panNumber,
            agreementAccepted = agreementAccepted,
            permanentAddress = if (referral) "${addressLine1.trim()}, ${addressCity.trim()}, ${addressState.trim()} - $addressPin" else null,
            designation = designation.trim().takeIf { referral && it.isNotEmpty() },
            company = company.trim().takeIf { referral && it.isNotEmpty() },
            businessType = businessType.takeUnless { referral },
            businessName = businessName.trim().takeUnless { referral },
            gstNumber = gstNumber.takeUnless { referral },
            relationshipWithBusiness = relationshipWithBusiness.takeUnless { referral },
            businessAddress = businessAddress.trim().takeUnless { referral },
            gstVerificationToken = gstToken.takeUnless { referral },
        )
        // result is set before goTo, so the success screen finds it on its first composition.
        request({ api.submitApplication(body) }) {
            result = it
            goTo(ApplyStep.Success)
        }
    }

    /** Empties the form after the applicant logs out, so the next "Apply now" starts afresh. */
    fun clear() {
        // The reset ends in goTo, which also empties errorMessage. isLoading is left as it is.
        appliedType = "referral"; email = ""; panNumber = ""
        aadhaarNumber = ""; gender = ""; aadhaarConsent = false; aadhaarToken = null
        addressLine1 = ""; addressCity = ""; addressState = ""; addressPin = ""; designation = ""; company = ""
        gstNumber = ""; gstVerified = false; gstLegalName = null; gstToken = null
        businessName = ""; businessType = ""; relationshipWithBusiness = ""; businessAddress = ""
        agreementState.value = false
        result = null
        goTo(ApplyStep.ChooseType)
    }
}
