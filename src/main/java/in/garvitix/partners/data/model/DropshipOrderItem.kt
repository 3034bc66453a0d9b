/*
 * One ordered product line with quantity, unit MRP and unit discounted price; the product name may
 * be absent.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class DropshipOrderItem(
    val quantity: Int,
    @SerializedName("unit_mrp") val unitMrp: Double,
    @SerializedName("unit_discounted_price") val unitDiscountedPrice: Double,
    @SerializedName("product_name") val productName: String?,
)
