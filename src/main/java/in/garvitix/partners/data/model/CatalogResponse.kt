/*
 * Wraps one catalog reply: the partner's tier and discount, billing and fit details, the product
 * list, and mount and software suggestions.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only tier, billing and mountTypePreference are declared nullable; the lists and fit are typed as
 * always present.
 */
data class CatalogResponse(
    val success: Boolean,
    val tier: String?,
    @SerializedName("discount_pct") val discountPct: Double,
    val billing: CatalogBilling?,
    @SerializedName("matched_categories") val matchedCategories: List<String>,
    val fit: CatalogFit,
    @SerializedName("mount_type_preference") val mountTypePreference: String?,
    val products: List<CatalogProduct>,
    val suggestions: CatalogSuggestions
)
