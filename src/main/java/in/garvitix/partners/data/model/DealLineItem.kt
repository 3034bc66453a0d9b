/*
 * One product line within a deal, giving quantity, unit price, and the incentive both per unit and
 * for the whole line.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class DealLineItem(
    @SerializedName("product_name")       val productName: String,
    val quantity: Int,
    @SerializedName("unit_price")         val unitPrice: Double,
    @SerializedName("per_unit_incentive") val perUnitIncentive: Double,
    @SerializedName("line_incentive")     val lineIncentive: Double,
)
