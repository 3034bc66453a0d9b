/*
 * Tests the settings screen for the seeded active partner: account details, saving bank details,
 * validation of a blank field, billing with a verified GSTIN, and logging out. openSettings
 * returns the scenario from startApp so the logout test can act on the activity. fill switches tab
 * and replaces field contents by position among nodes with a set-text action, so values must
 * follow the on-screen field order. Backend requests are filtered by method and path to tell saves
 * from loads.
 */
package `in`.garvitix.partners.settings

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * A getter, so each read reaches the app's current token manager.
     */
    private val session get() = ApplicationProvider.getApplicationContext<ICEPartnerApp>().tokenManager

    /**
     * Waits for the described node, since navigation items appear only after loading.
     */
    private fun click(description: String) {
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(description).performClick()
    }

    /** Opens the tab and types [values] into its fields, top to bottom. */
    private fun fill(tab: String, vararg values: String) {
        rule.onNodeWithText(tab).performClick()
        rule.waitForText("Save")
        // Replacement rather than input, because fields may come prefilled with saved values.
        values.forEachIndexed { i, v -> rule.onAllNodes(hasSetTextAction())[i].performTextReplacement(v) }
    }

    private fun openSettings() = startApp().also {
        rule.signIn("9000000001")
        click("Settings")
        rule.waitForText("Asha Verma")
    }

    @Test fun accountTabShowsTheSeededPartner() {
        openSettings()
        for (text in ACCOUNT) rule.onNodeWithText(text, substring = true).assertExists()
    }

    @Test fun savedBankDetailsShowAfterReopening() {
        openSettings()
        // Five bank fields, in on-screen order.
        fill("Bank", "ABCDE1234F", "Asha Verma", "123456789012", "SBIN0001234", "State Bank of India")
        rule.onNodeWithText("Save bank details").performScrollTo().performClick()
        rule.waitForText("Bank details saved.")
        // Leaving and reopening Settings forces a reload, so the account number shown comes back
        // from the backend.
        click("Home")
        click("Settings")
        rule.waitForText("Asha Verma")
        rule.onNodeWithText("Bank").performClick()
        rule.waitForText("123456789012")
    }

    @Test fun aMissingFieldShowsTheErrorAndSendsNothing() {
        openSettings()
        // Only the first field is blank, and that alone must block the save.
        fill("Bank", "", "Asha Verma", "123456789012", "SBIN0001234", "State Bank of India")
        rule.onNodeWithText("Save bank details").performScrollTo().performClick()
        rule.waitForText("Please fill in all the fields.")
        // Only POSTs count, since loading the form requests the same path.
        assert(Backend.requests.none { it.method == "POST" && it.path == "settings/bank.php" })
    }

    @Test fun billingWithAVerifiedGstinSendsItsToken() {
        openSettings()
        fill("Billing", "Verma Traders", "proprietorship", "owner", "12 MG Road, Pune", GSTIN)
        // Verification must finish before saving so the save carries the token.
        rule.onNodeWithText("Verify GSTIN").performScrollTo().performClick()
        rule.waitForText("GSTIN verified")
        rule.onNodeWithText("Save billing details").performScrollTo().performClick()
        rule.waitForText("Billing details saved.")
        val body = Backend.requests.last { it.method == "POST" && it.path == "settings/billing.php" }.body
        // Only the key is checked, because the token value comes from the backend.
        assert(body.contains("\"gst_verification_token\":\"")) { body }
    }

    @Test fun logoutReturnsToLoginClearingTheSessionButKeepingTheDeviceId() {
        val scenario = openSettings()
        val deviceId = session.deviceId
        rule.onNodeWithText("Log out").performScrollTo().performClick()
        rule.waitForText("Send code on WhatsApp")
        assertFalse(session.isLoggedIn)
        // A cleared session reads the partner id as −1.
        assertEquals(-1, session.partnerId)
        assertEquals(deviceId, session.deviceId)
        // Login is the only screen left: Back leaves the app.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }

    private companion object {
        /**
         * The account number appears masked, showing only its last four digits.
         */
        val ACCOUNT = listOf("9000000001", "asha.verma@example.com", "ICEP-0101", "referral", "active", "XXXX XXXX 4321")
        const val GSTIN = "29AAACI1111A1Z2"
    }
}
