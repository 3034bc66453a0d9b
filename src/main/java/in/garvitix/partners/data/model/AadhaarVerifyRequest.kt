package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Aadhaar verification request: the Aadhaar number, gender and consent flag.
 */
data class AadhaarVerifyRequest(
    @SerializedName("aadhaar_number") val aadhaarNumber: String,
    val gender: String,
    val consent: Boolean
)
