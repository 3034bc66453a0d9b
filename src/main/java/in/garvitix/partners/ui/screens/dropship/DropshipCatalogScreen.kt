/*
 * Runs the dropship ordering flow as three steps held in viewModel.step: browse the catalog and
 * build a cart, fill the checkout form, then see the placed order. The screen reads catalog, cart,
 * totals, form fields and errors from DropshipCatalogViewModel and sends every change back through
 * its methods or by assigning its properties; the flow moves only through step. A bottom button
 * outside the scroll area advances from catalog to checkout and, on checkout, calls placeOrder();
 * the view model is expected to set CONFIRMATION along with placedOrderId and placedTotal.
 * CHECKOUT_FIELDS drives the form, and its keys index both viewModel.fields and
 * viewModel.fieldErrors.
 */
package `in`.garvitix.partners.ui.screens.dropship

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.data.model.CatalogProduct
import `in`.garvitix.partners.ui.components.IceTextField
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueMid
import `in`.garvitix.partners.ui.theme.IceGoldBg
import `in`.garvitix.partners.ui.theme.IceGoldText
import `in`.garvitix.partners.ui.theme.IceGreenText
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary
import java.text.NumberFormat
import java.util.Locale

/**
 * Each pair is a form key and its label; list order is the form's field order. "(optional)" lives
 * only in the label text, and any check that a field is filled is left to the view model.
 */
private val CHECKOUT_FIELDS = listOf(
    "end_client_name" to "End client name",
    "end_client_business" to "Business name (optional)",
    "end_client_phone" to "Phone",
    "end_client_email" to "Email (optional)",
    "delivery_address" to "Delivery address",
    "delivery_pincode" to "PIN code",
    "delivery_city" to "City",
    "delivery_state" to "State",
    "special_requirements" to "Special requirements (optional)",
)

@Composable
fun DropshipCatalogScreen(viewModel: DropshipCatalogViewModel, onBack: () -> Unit, onViewOrders: () -> Unit) {
    // Read once so every branch in this composition uses the same step.
    val step = viewModel.step
    // Enabled only on checkout, where back returns to the catalog; on the other steps system back
    // goes to the next handler up.
    BackHandler(step == DropshipCartStep.CHECKOUT) { viewModel.step = DropshipCartStep.CATALOG }
    Column(Modifier.fillMaxSize().background(SurfacePage)) {
        Column(Modifier.fillMaxWidth().background(IceBlue).statusBarsPadding().padding(24.dp)) {
            // No back link on the confirmation step; the only way on is the "View orders" button.
            if (step != DropshipCartStep.CONFIRMATION) {
                Text("← Back", color = IceBlueMid, fontSize = 15.sp, modifier = Modifier.clickable {
                    // Mirrors the BackHandler above for the on-screen link, and in the catalog
                    // step calls onBack to leave the flow.
                    if (step == DropshipCartStep.CHECKOUT) viewModel.step = DropshipCartStep.CATALOG else onBack()
                })
                Spacer(Modifier.height(12.dp))
            }
            Text(
                when (step) {
                    DropshipCartStep.CATALOG -> "Catalog"
                    DropshipCartStep.CHECKOUT -> "Checkout"
                    DropshipCartStep.CONFIRMATION -> "Order placed"
                },
                color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium,
            )
            // Shown once a catalog is loaded; a null tier reads "Your tier", and tier "Gold" with
            // discountPct 12.5 gives "Gold tier · 12.5% off · prices incl. GST".
            viewModel.catalog?.let { Text("${it.tier ?: "Your"} tier · ${pct(it.discountPct)}% off · prices incl. GST", color = IceBlueMid, fontSize = 14.sp) }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Confirmation and checkout are matched before isLoading and errorMessage, so a
            // catalog reload or error never hides the checkout form or the confirmation.
            when {
                step == DropshipCartStep.CONFIRMATION -> Column(Modifier.fillMaxSize().padding(36.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                    Text("Order #${viewModel.placedOrderId} placed", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.height(9.dp))
                    // placedTotal uses the whole-rupee formatter, like every price on this screen.
                    Text("Total ${formatRupees(viewModel.placedTotal)}", color = TextSecondary, fontSize = 17.sp)
                    Spacer(Modifier.height(24.dp))
                    Button(onClick = onViewOrders, colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("View orders") }
                }
                step == DropshipCartStep.CHECKOUT -> CheckoutForm(viewModel)
                viewModel.isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = IceBlue) }
                viewModel.errorMessage != null -> Column(Modifier.fillMaxSize().padding(36.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                    Text(viewModel.errorMessage!!, color = TextSecondary, fontSize = 18.sp, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(18.dp))
                    Button(onClick = { viewModel.load() }, colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("Retry") }
                }
                else -> CatalogList(viewModel)
            }
        }
        // The bottom button is hidden on the confirmation step and while the cart is empty, so
        // neither checkout nor placing an order can start with no items.
        if (step != DropshipCartStep.CONFIRMATION && viewModel.cart.isNotEmpty()) {
            val checkout = step == DropshipCartStep.CHECKOUT
            Button(
                onClick = { if (checkout) viewModel.placeOrder() else viewModel.step = DropshipCartStep.CHECKOUT },
                modifier = Modifier.fillMaxWidth().padding(18.dp).height(52.dp),
                enabled = !viewModel.isPlacing,
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
            ) {
                Text(if (checkout) "Place order" else "Checkout", fontWeight = FontWeight.Medium)
            }
        }
    }
}

@Composable
private fun CatalogList(viewModel: DropshipCatalogViewModel) {
    // Draws nothing when no catalog is held.
    val catalog = viewModel.catalog ?: return
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Show all products", color = TextPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
            // The switch only reflects showAll; flipping it calls toggleShowAll and the change
            // shows through the next catalog the view model provides.
            Switch(checked = viewModel.showAll, onCheckedChange = { viewModel.toggleShowAll() })
        }
        if (viewModel.cart.isNotEmpty()) {
            Text("Your cart", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            viewModel.cart.forEach { item ->
                Row(Modifier.fillMaxWidth().background(SurfaceWhite, RoundedCornerShape(12.dp)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.name, color = TextPrimary, fontSize = 14.sp)
                        // Line total is the discounted unit price times quantity, e.g. 1000.0 × 3
                        // shows as "₹3,000".
                        Text("MOQ ${item.moq} · ${formatRupees(item.totalDiscounted * item.qty)}", color = TextMuted, fontSize = 12.sp)
                    }
                    // The minus and plus buttons pass the new quantity to setQty, which decides
                    // what happens below the MOQ or at zero.
                    TextButton(onClick = { viewModel.setQty(item, item.qty - 1) }) { Text("−") }
                    Text("${item.qty}", color = TextPrimary, fontSize = 15.sp)
                    TextButton(onClick = { viewModel.setQty(item, item.qty + 1) }) { Text("+") }
                    TextButton(onClick = { viewModel.remove(item) }) { Text("Remove") }
                }
            }
            Text("Cart total ${formatRupees(viewModel.cartTotal)} incl. GST", color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
        Text("Products", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        // A product counts as in the cart when any cart item has its id, which changes the button
        // text; adding goes through viewModel.add.
        catalog.products.forEach { p -> ProductCard(p, catalog.discountPct, viewModel.cart.any { it.productId == p.id }) { viewModel.add(p) } }
        // Each suggestion heading appears only when its list is non-empty.
        if (catalog.suggestions.mounts.isNotEmpty()) Text("Suggested mounts", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        catalog.suggestions.mounts.forEach {
            Text("${it.name} · ${formatRupees(it.total)} incl. GST · MRP ${formatRupees(it.mrp)}", color = TextSecondary, fontSize = 14.sp)
        }
        if (catalog.suggestions.software.isNotEmpty()) Text("Suggested software", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        catalog.suggestions.software.forEach {
            Text("${it.name} · ${formatRupees(it.total)} incl. GST · MRP ${formatRupees(it.mrp)}", color = TextSecondary, fontSize = 14.sp)
        }
    }
}

@Composable
private fun ProductCard(p: CatalogProduct, discountPct: Double, inCart: Boolean, onAdd: () -> Unit) {
    Column(
        Modifier.fillMaxWidth()
            .background(SurfaceWhite, RoundedCornerShape(16.dp))
            .border(BorderStroke(1.5.dp, BorderDefault), RoundedCornerShape(16.dp))
            .padding(15.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(p.name, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
            if (p.isBestseller) {
                Text("Bestseller", color = IceGoldText, fontSize = 11.sp, modifier = Modifier.background(IceGoldBg, RoundedCornerShape(20.dp)).padding(horizontal = 10.dp, vertical = 4.dp))
            }
        }
        p.category?.let { Text(it, color = TextMuted, fontSize = 12.sp) }
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(formatRupees(p.discountedInclGst), color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.width(9.dp))
            // The struck-through price is the GST-inclusive price before the tier discount.
            Text(formatRupees(p.totalInclGst), color = TextMuted, fontSize = 13.sp, textDecoration = TextDecoration.LineThrough)
            Spacer(Modifier.width(9.dp))
            // The same catalog-wide tier discount is shown on every card.
            Text("${pct(discountPct)}% tier discount", color = IceGreenText, fontSize = 12.sp)
        }
        Text("incl. ${pct(p.gstRate)}% GST · MRP ${formatRupees(p.mrp)} · MOQ ${p.moq}", color = TextSecondary, fontSize = 12.5.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (p.inStock) "In stock" else "Out of stock", color = if (p.inStock) IceGreenText else MaterialTheme.colorScheme.error, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
            // Out-of-stock products cannot be added, because the button is disabled.
            TextButton(onClick = onAdd, enabled = p.inStock) { Text(if (inCart) "Add one more" else "Add to cart") }
        }
    }
}

@Composable
private fun CheckoutForm(viewModel: DropshipCatalogViewModel) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp)) {
        // Order summary above the form, using the same line total as the cart rows.
        viewModel.cart.forEach {
            Text("${it.name} ×${it.qty} · ${formatRupees(it.totalDiscounted * it.qty)}", color = TextPrimary, fontSize = 14.sp)
        }
        Text("Total ${formatRupees(viewModel.cartTotal)} · MRP ${formatRupees(viewModel.cartMrp)}", color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        CHECKOUT_FIELDS.forEach { (key, label) ->
            Spacer(Modifier.height(15.dp))
            Text(label.uppercase(), fontSize = 14.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(6.dp))
            // A key with no entry shows as empty; every keystroke writes straight into the view
            // model's fields map under the same key.
            IceTextField(value = viewModel.fields[key].orEmpty(), onValueChange = { viewModel.fields[key] = it }, modifier = Modifier.fillMaxWidth(), placeholder = label)
            // Errors are matched to a field by key, so each appears under its own input.
            viewModel.fieldErrors[key]?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
        }
        // An error from placing the order is shown after all the fields.
        viewModel.placeError?.let {
            Spacer(Modifier.height(15.dp))
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Locale.US gives a dot as decimal separator and the default formatter keeps up to three decimals,
 * so 18.0 gives "18" and 12.5 gives "12.5".
 */
private fun pct(value: Double): String = NumberFormat.getNumberInstance(Locale.US).format(value)

/**
 * Whole rupees with en-IN grouping; fractions round half to even, so 123456.7 gives "₹1,23,457"
 * and 123456.5 gives "₹1,23,456".
 */
private fun formatRupees(amount: Double): String {
    val fmt = NumberFormat.getNumberInstance(Locale("en", "IN")).also { it.maximumFractionDigits = 0 }
    return "₹${fmt.format(amount)}"
}
