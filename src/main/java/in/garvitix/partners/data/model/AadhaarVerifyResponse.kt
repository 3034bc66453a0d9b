package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Aadhaar verification response: the masked number and an
 * `aadhaar_verification_token` on success.
 */
data class AadhaarVerifyResponse(
    val success: Boolean,
    val masked: String?,
    @SerializedName("aadhaar_verification_token") val aadhaarVerificationToken: String?
)
