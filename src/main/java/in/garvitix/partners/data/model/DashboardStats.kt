/*
 * Holds referral counts as Ints and accrued and paid amounts as Doubles, read from snake_case JSON
 * keys.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class DashboardStats(
    @SerializedName("total_referrals") val totalReferrals: Int,
    @SerializedName("linked_referrals") val linkedReferrals: Int,
    val accrued: Double,
    val paid: Double
)
