/*
 * Referral list reply: a success flag, a nullable partner_status, and the ReferralItem entries.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class ReferListResponse(
    val success: Boolean,
    @SerializedName("partner_status") val partnerStatus: String?,
    val referrals: List<ReferralItem>
)
