/*
 * Holds a GST lookup result that Gson reads from snake_case JSON keys; only success is non-null,
 * so every other field may be absent.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class GstLookupResponse(
    val success: Boolean,
    @SerializedName("legal_name") val legalName: String?,
    val status: String?,
    val address: String?,
    @SerializedName("is_active") val isActive: Boolean?,
    @SerializedName("gst_verification_token") val gstVerificationToken: String?,
    @SerializedName("unverified_ok") val unverifiedOk: Boolean?
)
