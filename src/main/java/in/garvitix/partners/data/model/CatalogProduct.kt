/*
 * Holds one catalog product as sent in JSON, with Gson's SerializedName mapping snake_case keys
 * such as image_path onto camelCase properties.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only sku, category and imagePath are nullable; every price is a Double, so sums of them can
 * carry binary rounding error.
 */
data class CatalogProduct(
    val id: Int,
    val name: String,
    val sku: String?,
    val category: String?,
    @SerializedName("image_path") val imagePath: String?,
    val mrp: Double,
    @SerializedName("reference_price") val referencePrice: Double,
    @SerializedName("gst_rate") val gstRate: Double,
    @SerializedName("total_incl_gst") val totalInclGst: Double,
    @SerializedName("discounted_incl_gst") val discountedInclGst: Double,
    @SerializedName("in_stock") val inStock: Boolean,
    @SerializedName("is_bestseller") val isBestseller: Boolean,
    val moq: Int,
    @SerializedName("fit_state") val fitState: String,
    @SerializedName("screen_size") val screenSize: Int
)
