/*
 * Response that Gson parses; partner_code and gst_status are nullable, so either may be absent.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class SubmitApplicationResponse(
    val success: Boolean,
    @SerializedName("partner_code") val partnerCode: String?,
    @SerializedName("gst_status") val gstStatus: String?
)
