/*
 * Reply to an order placement; orderId and totalDiscounted are nullable, so a reply without them
 * still decodes.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class PlaceOrderResponse(
    val success: Boolean,
    @SerializedName("order_id") val orderId: Int?,
    @SerializedName("total_discounted") val totalDiscounted: Double?
)
