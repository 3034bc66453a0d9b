/*
 * Request body for placing an order, which Gson serializes using the snake_case key named on each
 * property.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every text field is a non-null String, so a caller must pass a value, empty or not, for each
 * one. The items property carries the cart lines as CartItemRequest entries.
 */
data class PlaceOrderRequest(
    @SerializedName("order_id") val orderId: Int,
    @SerializedName("end_client_name") val endClientName: String,
    @SerializedName("end_client_business") val endClientBusiness: String,
    @SerializedName("end_client_phone") val endClientPhone: String,
    @SerializedName("end_client_email") val endClientEmail: String,
    @SerializedName("delivery_address") val deliveryAddress: String,
    @SerializedName("delivery_pincode") val deliveryPincode: String,
    @SerializedName("delivery_city") val deliveryCity: String,
    @SerializedName("delivery_state") val deliveryState: String,
    @SerializedName("special_requirements") val specialRequirements: String,
    val items: List<CartItemRequest>
)
