package `in`.garvitix.partners.ui.screens.dropship

/**
 * One row in the Dropship cart: qty, pricing snapshot, and name/category
 * for the line item.
 */
data class CartItem(
    val productId: Int,
    val name: String,
    val category: String?,
    var qty: Int,
    val moq: Int,
    val totalUndiscounted: Double,
    val totalDiscounted: Double,
    val mrp: Double,
    val gstRate: Double,
)
