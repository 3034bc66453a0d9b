/*
 * Tests the referral flow. An active partner submits a referral and sees it listed. An empty form
 * sends nothing, and a duplicate number shows the backend's message. A pending partner sees a
 * notice instead of the form. The form is filled by locating fields through their placeholder
 * text. submissions() filters the Backend's recorded requests to refer/submit.php, so each test
 * can check what was actually sent.
 */
package `in`.garvitix.partners.refer

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.MainActivity
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class ReferTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Recomputed on each call, so it reflects every request sent so far.
     */
    private fun submissions() = Backend.requests.filter { it.path == "refer/submit.php" }

    /**
     * Waits for the dashboard before switching tabs, then for the list heading.
     */
    private fun openReferTab() {
        rule.waitForText("Latest activity")
        rule.onNodeWithContentDescription("Refer").performClick()
        rule.waitForText("Your referrals")
    }

    private fun fillForm(phone: String) {
        rule.onNodeWithText("e.g. Rohan Mehta").performTextInput("Kiran Rao")
        rule.onNodeWithText("10-digit number").performTextInput(phone)
        rule.onNodeWithText("e.g. Hotel Sunrise").performTextInput("Blue Bay Cafe")
        // The category chip may sit below the fold, so it is scrolled into view before selection.
        rule.onNodeWithText("Restaurant").performScrollTo().performClick()
        rule.onNodeWithText("e.g. Bengaluru").performTextInput("Chennai")
        rule.onNodeWithText("Submit referral").performClick()
    }

    @Test fun activePartnerSubmitsAReferralAndSeesItListed() {
        startApp()
        rule.signIn("9000000001")
        openReferTab()
        rule.onNodeWithText("New referral +").performClick()
        fillForm("9811199999")
        rule.waitForText("Referral submitted. We'll reach out to Kiran Rao soon.")
        rule.waitForText("Blue Bay Cafe")
        // The referral count rises from the seeded 8 to 9.
        rule.onNodeWithText("9").assertExists()
        assertEquals(1, submissions().size)
    }

    @Test fun emptyFormSendsNothingAndADuplicateShowsTheBackendsMessage() {
        startApp()
        rule.signIn("9000000001")
        // The form here is opened from the dashboard itself.
        rule.waitForText("Latest activity")
        rule.onNodeWithText("New referral +").performScrollTo().performClick()
        rule.onNodeWithText("Submit referral").performClick()
        // Client-side validation rejects the empty form before any request.
        rule.waitForText("Please fill in all required fields.")
        assertEquals(0, submissions().size)
        fillForm("9811100003")
        // This number is already among the seeded referrals, and the backend's refusal text is
        // shown.
        rule.waitForText("This number has already been referred.")
        // After the refusal the form stays open.
        rule.onNodeWithText("Submit referral").assertExists()
    }

    @Test fun pendingPartnerSeesTheNoticeButCannotSubmit() {
        // Signed in, a pending partner who opens the app again starts on the dashboard.
        startApp().use { rule.signIn("9000000003"); rule.waitForText("Application under review") }
        // Relaunching after the first scenario closed shows the signed-in pending state.
        ActivityScenario.launch(MainActivity::class.java)
        openReferTab()
        rule.onNodeWithText("Referrals open once your account is active").assertExists()
        rule.onNodeWithText("New referral +").assertDoesNotExist()
    }
}
