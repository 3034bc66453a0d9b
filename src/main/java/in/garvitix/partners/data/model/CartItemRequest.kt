/*
 * Carries a product id and quantity, serialized under the key product_id.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class CartItemRequest(
    @SerializedName("product_id") val productId: Int,
    val qty: Int
)
