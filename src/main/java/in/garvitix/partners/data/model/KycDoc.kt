/*
 * Describes one KYC document as the server sends it, with Gson mapping its snake_case JSON keys.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class KycDoc(
    @SerializedName("doc_type") val docType: String?,
    @SerializedName("masked_value") val maskedValue: String?,
    @SerializedName("match_status") val matchStatus: String?,
    @SerializedName("verified_at") val verifiedAt: String?
)
