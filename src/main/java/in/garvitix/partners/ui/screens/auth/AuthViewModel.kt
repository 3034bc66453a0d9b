/*
 * Runs phone sign-in. sendOtp requests a code and moves step to EnterOtp. verifyOtp sends the
 * phone, code, device details and push token, and on success stores the issued tokens and partner
 * details in TokenManager before moving to Done. A reply coded name_required moves to EnterName
 * instead, where verifyOtp is called again with the name. Screens observe step, isLoading and
 * errorMessage.
 */
package `in`.garvitix.partners.ui.screens.auth

import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import `in`.garvitix.partners.BuildConfig
import `in`.garvitix.partners.data.local.TokenManager
import `in`.garvitix.partners.data.model.ApiErrorResponse
import `in`.garvitix.partners.data.model.VerifyOtpRequest
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.data.network.parseApiError
import `in`.garvitix.partners.util.fetchFcmToken
import `in`.garvitix.partners.util.signInToFirebaseRealtime
import kotlinx.coroutines.launch

class AuthViewModel(
    private val api: ApiService,
    private val tokenManager: TokenManager
) : ViewModel() {
    var phone by mutableStateOf("")
    var name by mutableStateOf("")
    /** Set by "Apply now"; StepWatcher clears it when it opens the apply flow. */
    var pendingApplyFlow by mutableStateOf(false)
    var isLoading by mutableStateOf(false)
        private set
    var errorMessage: String? by mutableStateOf(null)
        private set
    /** Set from outside only by StepWatcher, when Back uncovers an earlier step's screen. */
    var step by mutableStateOf(AuthStep.EnterPhone)
    var partnerStatus: String? by mutableStateOf(null)
        private set

    // otpCode is read-only: a var's setter would share its JVM name with setOtpCode.
    private val otpState = mutableStateOf("")
    val otpCode: String get() = otpState.value

    fun setOtpCode(code: String) {
        otpState.value = code
    }

    fun sendOtp() {
        // The only local rule is a length of exactly ten characters. Any other length stops here
        // without a request.
        if (phone.length != 10) {
            errorMessage = "Enter your 10-digit phone number"
            return
        }
        isLoading = true
        errorMessage = null
        viewModelScope.launch {
            try {
                val resp = api.sendOtp(mapOf("phone" to phone))
                isLoading = false
                if (resp.isSuccessful) {
                    // The code is emptied before the step changes, so a resent code starts from
                    // blank boxes.
                    otpState.value = ""
                    step = AuthStep.EnterOtp
                } else {
                    errorMessage = parseApiError(resp.errorBody()?.string())
                }
            } catch (e: Exception) {
                isLoading = false
                errorMessage = "Couldn't reach the server. Check your connection."
            }
        }
    }

    /** NameScreen passes true to send the typed name with the code. */
    fun verifyOtp(withName: Boolean = false) {
        isLoading = true
        errorMessage = null
        viewModelScope.launch {
            try {
                // name is sent trimmed only when withName is true, so a call from the code screen
                // sends null.
                val resp = api.verifyOtp(
                    VerifyOtpRequest(
                        phone = phone,
                        code = otpCode,
                        name = if (withName) name.trim() else null,
                        deviceId = tokenManager.deviceId,
                        fcmToken = fetchFcmToken() ?: "",
                        appVersionCode = BuildConfig.VERSION_CODE,
                        deviceLabel = "${Build.MANUFACTURER} ${Build.MODEL}"
                    )
                )
                val body = resp.body()
                if (resp.isSuccessful && body != null) {
                    // Tokens are stored before step becomes Done, so anything reacting to Done
                    // already sees them, and AuthInterceptor attaches the new access token. The
                    // realtime sign-in runs only when a Firebase token came back.
                    tokenManager.accessToken = body.accessToken
                    tokenManager.refreshToken = body.refreshToken
                    tokenManager.firebaseToken = body.firebaseToken
                    tokenManager.partnerId = body.partnerId
                    tokenManager.partnerType = body.partnerType
                    body.firebaseToken?.let { signInToFirebaseRealtime(it) }
                    partnerStatus = body.partnerStatus
                    isLoading = false
                    step = AuthStep.Done
                } else {
                    val error = resp.errorBody()?.string()
                    isLoading = false
                    // An unknown number is answered with code "name_required": ask for a name.
                    val code = runCatching { Gson().fromJson(error, ApiErrorResponse::class.java)?.code }.getOrNull()
                    if (code == "name_required") step = AuthStep.EnterName
                    else errorMessage = parseApiError(error)
                }
            } catch (e: Exception) {
                // Anything thrown inside the try, including by fetchFcmToken, ends here with the
                // connection message, and step stays where it was.
                isLoading = false
                errorMessage = "Couldn't reach the server. Check your connection."
            }
        }
    }

    /** Clears everything from the last sign-in, so login starts over. */
    fun resetForFreshLogin() {
        // Only this view model's state is reset. The tokens stored in TokenManager are not
        // touched.
        phone = ""
        name = ""
        otpState.value = ""
        pendingApplyFlow = false
        isLoading = false
        errorMessage = null
        partnerStatus = null
        step = AuthStep.EnterPhone
    }
}
