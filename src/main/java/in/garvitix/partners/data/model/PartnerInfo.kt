/*
 * Partner profile fields parsed by Gson, with snake_case keys mapped through SerializedName;
 * partner code, reseller tier and tier percent may be null.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class PartnerInfo(
    val name: String,
    @SerializedName("first_name") val firstName: String,
    val initials: String,
    @SerializedName("partner_code") val partnerCode: String?,
    val type: String,
    val status: String,
    @SerializedName("reseller_tier") val resellerTier: String?,
    @SerializedName("tier_percent") val tierPercent: Int?,
    @SerializedName("partner_since") val partnerSince: String
)
