/*
 * Reply with a success flag and an order id that may be null.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class OrderIdResponse(
    val success: Boolean,
    @SerializedName("order_id") val orderId: Int?
)
