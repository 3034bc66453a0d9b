/*
 * Gson-mapped incentive summary for one deal: gross amount, net payable, and an optional list of
 * labelled deductions.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class DealIncentiveInfo(
    @SerializedName("gross_incentive") val grossIncentive: Double,
    @SerializedName("net_payable")     val netPayable: Double,
    @SerializedName("deduction_lines") val deductionLines: List<DeductionLine>?,
    val label: String?,
)
