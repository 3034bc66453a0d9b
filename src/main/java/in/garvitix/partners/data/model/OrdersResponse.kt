/*
 * Orders list reply with a success flag and an optional draft order id.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class OrdersResponse(
    val success: Boolean,
    val orders: List<DropshipOrderRow>,
    @SerializedName("draft_order_id") val draftOrderId: Int?
)
