/*
 * Holds the catalog and cart state for one dropship order and sends the checkout. Creating it runs
 * load() for orderId, and toggleShowAll() reloads with the flag flipped. add, setQty and remove
 * never change the cart list in place; they assign a new list, which Compose observes, and
 * cartTotal and cartMrp are recomputed from that list on each read. placeOrder() first writes
 * fieldErrors, then sends the trimmed fields with the cart, and on success records the order id
 * and total and moves step to CONFIRMATION.
 */
package `in`.garvitix.partners.ui.screens.dropship

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.garvitix.partners.data.model.CartItemRequest
import `in`.garvitix.partners.data.model.CatalogProduct
import `in`.garvitix.partners.data.model.CatalogResponse
import `in`.garvitix.partners.data.model.PlaceOrderRequest
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.data.network.parseApiError
import kotlinx.coroutines.launch

class DropshipCatalogViewModel(private val api: ApiService, private val orderId: Int) : ViewModel() {
    var catalog by mutableStateOf<CatalogResponse?>(null)
        private set
    var isLoading by mutableStateOf(true)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set
    var showAll by mutableStateOf(false)
        private set
    var cart by mutableStateOf<List<CartItem>>(emptyList())
        private set
    /**
     * Unlike the other state this has a public setter; inside the class, remove() sets CATALOG
     * when the cart empties and a successful placeOrder() sets CONFIRMATION.
     */
    var step by mutableStateOf(DropshipCartStep.CATALOG)

    /** Checkout fields keyed by their PlaceOrderRequest JSON names; fieldErrors uses the same keys. */
    val fields = mutableStateMapOf<String, String>()
    var fieldErrors by mutableStateOf<Map<String, String>>(emptyMap())
        private set
    var isPlacing by mutableStateOf(false)
        private set
    var placeError by mutableStateOf<String?>(null)
        private set
    var placedOrderId by mutableStateOf<Int?>(null)
        private set
    var placedTotal by mutableStateOf(0.0)
        private set

    /**
     * Sums discounted price times quantity on every read, so lines of 100.0 × 3 and 50.0 × 2 give
     * 400.0; an empty cart gives 0.0.
     */
    val cartTotal get() = cart.sumOf { it.totalDiscounted * it.qty }
    val cartMrp get() = cart.sumOf { it.mrp * it.qty }

    init { load() }

    fun load() {
        isLoading = true
        errorMessage = null
        viewModelScope.launch {
            try {
                // showAll is sent as 1 when on and as null when off.
                val res = api.getDropshipCatalog(orderId, if (showAll) 1 else null)
                // Cleared before the status check so that both the success and the error branch
                // stop the spinner.
                isLoading = false
                // On an error response the previous catalog is kept; parseApiError gets the error
                // body text, or null when there is none.
                if (res.isSuccessful) catalog = res.body() else errorMessage = parseApiError(res.errorBody()?.string())
            } catch (e: Exception) {
                isLoading = false
                // Any exception, including a failure to read the response, ends up as this
                // connection message.
                errorMessage = "Couldn't reach the server. Check your connection."
            }
        }
    }

    fun toggleShowAll() {
        // Flipped before load() so the request reads the new value.
        showAll = !showAll
        load()
    }

    /** A new line starts at the product's MOQ; adding it again raises the quantity by one. */
    fun add(p: CatalogProduct) {
        // Lines are matched by productId, so the cart holds at most one line per product.
        if (cart.none { it.productId == p.id }) {
            cart = cart + CartItem(p.id, p.name, p.category, p.moq, p.moq, p.totalInclGst, p.discountedInclGst, p.mrp, p.gstRate)
        } else {
            // Going through setQty keeps the MOQ floor, so a line at its MOQ of 5 becomes 6.
            cart.first { it.productId == p.id }.let { setQty(it, it.qty + 1) }
        }
    }

    /** The quantity never goes below the line's MOQ. */
    fun setQty(item: CartItem, qty: Int) {
        // Matches by productId rather than by the item passed in; with an MOQ of 5, a request for
        // 2 stores 5.
        cart = cart.map { if (it.productId == item.productId) it.copy(qty = qty.coerceAtLeast(it.moq)) else it }
    }

    fun remove(item: CartItem) {
        // List minus drops only the first element equal to item.
        cart = cart - item
        // An empty cart sends the flow back to the catalog step.
        if (cart.isEmpty()) step = DropshipCartStep.CATALOG
    }

    /** Checks the fields first; with any error nothing is sent. */
    fun placeOrder() {
        // A missing key reads as "", and whitespace is trimmed; the same trimmed values are the
        // ones sent.
        fun field(key: String) = fields[key].orEmpty().trim()
        fieldErrors = buildMap {
            if (field("end_client_name").isEmpty()) put("end_client_name", "Enter the client's name")
            // Exactly ten digit characters after trimming, so "98765 43210" fails because of its
            // inner space.
            if (field("end_client_phone").length != 10 || !field("end_client_phone").all { it.isDigit() }) put("end_client_phone", "Enter a 10-digit phone number")
            // The email may be left empty; a non-empty one only needs to contain "@".
            if (field("end_client_email").isNotEmpty() && !field("end_client_email").contains("@")) put("end_client_email", "Enter a valid email")
            if (field("delivery_address").isEmpty()) put("delivery_address", "Enter the delivery address")
            if (field("delivery_pincode").length != 6 || !field("delivery_pincode").all { it.isDigit() }) put("delivery_pincode", "Enter a 6-digit PIN code")
            if (field("delivery_city").isEmpty()) put("delivery_city", "Enter the city")
            if (field("delivery_state").isEmpty()) put("delivery_state", "Enter the state")
        }
        // fieldErrors is rebuilt on each attempt, so a corrected field loses its error on the next
        // try.
        if (fieldErrors.isNotEmpty()) return
        isPlacing = true
        placeError = null
        viewModelScope.launch {
            try {
                // Optional fields that were left blank go out as empty strings, and each cart line
                // is reduced to product id and quantity.
                val res = api.placeDropshipOrder(PlaceOrderRequest(
                    orderId, field("end_client_name"), field("end_client_business"), field("end_client_phone"),
                    field("end_client_email"), field("delivery_address"), field("delivery_pincode"), field("delivery_city"),
                    field("delivery_state"), field("special_requirements"), cart.map { CartItemRequest(it.productId, it.qty) },
                ))
                isPlacing = false
                val body = res.body()
                // A 2xx reply still fails here if its body is missing or its success flag is
                // false.
                if (res.isSuccessful && body != null && body.success) {
                    // If the reply omits them, the view model's own orderId and the local
                    // cartTotal are used instead.
                    placedOrderId = body.orderId ?: orderId
                    placedTotal = body.totalDiscounted ?: cartTotal
                    step = DropshipCartStep.CONFIRMATION
                } else {
                    // For a 2xx reply whose success is false, Retrofit gives no error body, so
                    // parseApiError receives null.
                    placeError = parseApiError(res.errorBody()?.string())
                }
            } catch (e: Exception) {
                isPlacing = false
                placeError = "Couldn't reach the server. Check your connection."
            }
        }
    }
}
