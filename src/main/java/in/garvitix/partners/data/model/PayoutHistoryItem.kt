/*
 * Holds one payout record decoded by Gson, mapping each snake_case JSON key to its property. The
 * incentives list gives the per-lead breakdown and may be null.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class PayoutHistoryItem(
    @SerializedName("payout_number") val payoutNumber: String,
    @SerializedName("period_month") val periodMonth: Int,
    @SerializedName("period_year") val periodYear: Int,
    @SerializedName("total_amount") val totalAmount: Double,
    val status: String,
    @SerializedName("bank_utr") val bankUtr: String?,
    val incentives: List<PayoutIncentiveItem>?
)
