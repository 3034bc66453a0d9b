package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for verifying an OTP code.
 */
data class VerifyOtpRequest(
    val phone: String,
    val code: String,
    val name: String? = null,
    val type: String = "referral",
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("fcm_token") val fcmToken: String,
    @SerializedName("app_version_code") val appVersionCode: Int,
    @SerializedName("device_label") val deviceLabel: String
)
