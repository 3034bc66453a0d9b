/*
 * Checks the orders list for the seeded reseller: status badges, paid markers, discount and margin
 * lines, continuing a draft, and opening an invoice. openOrders is the shared entry point and
 * DropshipTest reuses it. It starts the app, signs in, waits for the Orders tab and opens it, then
 * waits for the first order. The invoice test reads the activity Robolectric recorded as started
 * instead of any screen.
 */
package `in`.garvitix.partners.orders

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.Backend

/** Signs in as the seeded reseller (orders 5001, 5002, 4998, 4999 and draft 5003) and opens the orders tab. */
internal fun ComposeTestRule.openOrders() {
    startApp()
    signIn("9000000002")
    // The tab only appears once sign-in completes, so the test polls for it.
    waitUntil(15_000) { onAllNodesWithContentDescription("Orders").fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription("Orders").performClick()
    // The first seeded order marks the list as loaded.
    waitForText("Order #5001")
}

@RunWith(AndroidJUnit4::class)
class OrdersTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Counts nodes that contain the text anywhere, used where several lines share a prefix.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    @Test fun seededOrdersShowBadgesAndTotals() {
        rule.openOrders()
        listOf("Confirmed", "Submitted", "Fulfilled", "Cancelled", "4 FC Road, Pune, Maharashtra 411004").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("For: Khan Sweets", substring = true).assertExists()
        // Exactly two seeded orders carry a Paid marker.
        assertEquals(2, rule.onAllNodesWithText("Paid").fetchSemanticsNodes().size)
        // Only the two 10% orders back out a discount (₹116,820 / 0.9 and ₹69,030 / 0.9); 0% (#4998) and 100% (#4999) show none.
        assertEquals(2, count("Your discount:"))
        // ₹116,820 / 0.9 = ₹129,800, minus ₹116,820 gives ₹12,980; likewise ₹76,700 − ₹69,030 =
        // ₹7,670.
        rule.onNodeWithText("Your discount: ₹12,980").assertExists()
        rule.onNodeWithText("Your discount: ₹7,670").assertExists()
        // #4999's MRP (₹3,500) is below its total (₹4,720): no margin line for it.
        assertEquals(3, count("Resale margin vs MRP:"))
        listOf("₹41,180", "₹19,970", "₹7,160").forEach { rule.onNodeWithText("Resale margin vs MRP: $it").assertExists() }
    }

    @Test fun continueDraftOpensTheDraftsCatalog() {
        rule.openOrders()
        rule.onNodeWithText("Continue draft #5003").performScrollTo().performClick()
        rule.waitForText("ICE Wall Display 43")
        // The catalog is requested with the draft's order id.
        assertEquals("order_id=5003", Backend.requests.last { it.path == "dropship/catalog.php" }.body)
    }

    @Test fun invoiceLinkOpensTheInvoiceAddress() {
        rule.openOrders()
        rule.onNodeWithText("Download invoice").performScrollTo().performClick()
        // Robolectric records started activities on the application shadow; nextStartedActivity
        // returns the next one.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The invoice link opens as an ACTION_VIEW intent whose address carries the invoice id.
        assertEquals("https://orders.example/partners/download-invoice.php?id=7001", intent.dataString)
    }
}
