/*
 * Holds the parsed incentives reply, with partner status, bank details, earned sums, an
 * open-payout flag, and the incentive and payout history lists.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class IncentivesResponse(
    val success: Boolean,
    @SerializedName("partner_status") val partnerStatus: String?,
    @SerializedName("is_reseller") val isReseller: Boolean,
    val bank: BankInfo,
    val sums: IncentiveSums,
    @SerializedName("has_open_payout") val hasOpenPayout: Boolean,
    val incentives: List<IncentiveHistoryItem>,
    val payouts: List<PayoutHistoryItem>,
)
