/*
 * Describes one incentive history entry that Gson parses from JSON, with gross incentive and net
 * payable declared as non-null amounts.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Deal value, timestamp, lead name and both nested lists are nullable and have no defaults.
 */
data class IncentiveHistoryItem(
    val status: String,
    @SerializedName("deal_value_gst_incl") val dealValueGstIncl: Double?,
    @SerializedName("gross_incentive") val grossIncentive: Double,
    @SerializedName("net_payable") val netPayable: Double,
    @SerializedName("deduction_lines") val deductionLines: List<DeductionLine>?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("lead_name") val leadName: String?,
    @SerializedName("deal_items") val dealItems: List<DealLineItem>?
)
