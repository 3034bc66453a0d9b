/*
 * Gson model of the OTP verification reply, carrying the partner's identity, status and session
 * tokens.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson bypasses Kotlin's null checks, so non-null fields such as accessToken can still be null
 * when the JSON lacks them.
 */
data class VerifyOtpResponse(
    val success: Boolean,
    @SerializedName("partner_id")    val partnerId: Int,
    @SerializedName("partner_status") val partnerStatus: String?,
    @SerializedName("partner_type")  val partnerType: String?,
    val phone: String,
    @SerializedName("access_token")  val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("expires_in")    val expiresIn: Int,
    @SerializedName("firebase_token") val firebaseToken: String?
)
