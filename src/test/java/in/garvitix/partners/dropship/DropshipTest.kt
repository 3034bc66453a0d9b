/*
 * Exercises the dropship ordering flow for the seeded reseller. A new order passes through a
 * questionnaire, either answered or skipped after a confirmation, into a catalog. Draft 5003 goes
 * through cart, checkout and the confirmation screen. Helpers click text nodes after scrolling
 * them into view. They also read the last request body the Backend recorded for a dropship path,
 * so each test checks both what the screen shows and what was sent. Form fields are reached by
 * their position among nodes with a set-text action, so the on-screen field order matters.
 */
package `in`.garvitix.partners.dropship

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.orders.openOrders
import `in`.garvitix.partners.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class DropshipTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Targets can lie outside the visible area of the scrolling screens, hence the scroll before
     * each click.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Takes the latest matching request, so repeated calls assert on the newest body; it throws
     * NoSuchElementException if none was sent.
     */
    private fun body(path: String) = Backend.requests.last { it.path == "dropship/$path" }.body

    /**
     * Opens the start of a new order and waits for the first question.
     */
    private fun newOrder() {
        rule.openOrders()
        click("Ready for your next order?")
        rule.waitForText("Which products does your client need?")
    }

    /** Opens draft 5003 (Wall Display) and adds the 43" display, MOQ 2, at ₹40,356 incl. GST after 10%. */
    private fun draftCartAtMoq() {
        rule.openOrders()
        click("Continue draft #5003")
        rule.waitForText("ICE Wall Display 43")
        // The first "Add to cart" button is the one the next line's MOQ price check ties to the
        // display.
        rule.onAllNodesWithText("Add to cart")[0].performScrollTo().performClick()
        // ₹80,712 is 2 × ₹40,356, so the cart starts at the minimum order quantity.
        rule.onNodeWithText("MOQ 2 · ₹80,712").assertExists()
    }

    /** Checks out with every required field filled but [name]. */
    private fun checkout(name: String) {
        rule.onNodeWithText("Checkout").performClick()
        // Each index is a field position. The second and fourth values are empty and skipped, so
        // those fields stay blank, and the list must keep the on-screen field order.
        listOf(name, "", "9876543210", "", "1 Main Road", "411001", "Pune", "Maharashtra").forEachIndexed { i, v ->
            if (v.isNotEmpty()) rule.onAllNodes(hasSetTextAction())[i].performScrollTo().performTextInput(v)
        }
        rule.onNodeWithText("Place order").performClick()
    }

    @Test fun submittedAnswersOpenTheReturnedOrdersCatalog() {
        newOrder()
        click("Touch Kiosk")
        click("Advertising")
        // The first text field receives "50", which the request check below finds as dim_length.
        rule.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextInput("50")
        rule.onNodeWithText("Submit answers").performClick()
        rule.waitForText("ICE Touch Kiosk 32")
        // The submitted answers narrow the catalog, so a product outside them is absent.
        rule.onNodeWithText("ICE Standee", substring = true).assertDoesNotExist()
        val sent = body("submit-answers.php")
        // JSON fragments are checked instead of the whole body, so key order and extra keys don't
        // matter; the body is the failure message.
        listOf("\"product_interest\":[\"Touch Kiosk\"]", "\"purpose\":\"Advertising\"", "\"dim_length\":\"50\"").forEach { assertTrue(sent, it in sent) }
        // The catalog is loaded form-encoded with the draft's order id.
        assertEquals("order_id=5003", body("catalog.php"))
    }

    @Test fun skipAsksFirstThenOpensTheCatalog() {
        newOrder()
        rule.onNodeWithText("Skip").performClick()
        rule.onNodeWithText("Skip the questions?").assertExists()
        // Tapping Skip only opens the confirmation; no request goes out yet.
        assertTrue(Backend.requests.none { it.path == "dropship/skip.php" })
        rule.onNodeWithText("Skip anyway").performClick()
        // Skipping drops the draft's answers, so the catalog lists every product.
        rule.waitForText("ICE Standee 55")
        // The skip request carries only the acknowledgement flag.
        assertEquals("{\"skip_ack\":true}", body("skip.php"))
        assertEquals("order_id=5003", body("catalog.php"))
    }

    @Test fun cartAtMoqIsCheckedOutConfirmedAndShowsUnderOrders() {
        draftCartAtMoq()
        checkout("Asha Client")
        rule.waitForText("Order #5003 placed")
        rule.onNodeWithText("Total ₹80,712").assertExists()
        // Product 3 is ordered at quantity 2, the MOQ.
        assertTrue("\"items\":[{\"product_id\":3,\"qty\":2}]" in body("place-order.php"))
        rule.onNodeWithText("View orders").performClick()
        // The placed order appears in the orders list with its client name.
        rule.waitForText("For: Asha Client")
    }

    @Test fun quantityStaysAtMoqAndAMissingFieldPlacesNothing() {
        draftCartAtMoq()
        // Decrementing at MOQ leaves the quantity and the total unchanged.
        click("−")
        rule.onNodeWithText("MOQ 2 · ₹80,712").assertExists()
        checkout("")
        rule.onNodeWithText("Enter the client's name").assertExists()
        // The phone was filled, so only the blank name is flagged.
        rule.onNodeWithText("Enter a 10-digit phone number").assertDoesNotExist()
        // A failed validation sends no order request.
        assertTrue(Backend.requests.none { it.path == "dropship/place-order.php" })
    }
}
