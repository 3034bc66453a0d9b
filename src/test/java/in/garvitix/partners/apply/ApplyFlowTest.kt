package `in`.garvitix.partners.apply

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.MainActivity
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class ApplyFlowTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Set only by applyAs, so each test must call applyAs before it presses Back or logs out
     * through the scenario.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Finds the field by its placeholder, so it only works while the field is still empty; once a
     * field holds text, tests find it by that text instead, as in the reseller test.
     */
    private fun type(placeholder: String, text: String) =
        rule.onNodeWithText(placeholder).performTextInput(text)

    /** "Apply now", sign in as a new number and pick [kind] on the first apply step. */
    private fun applyAs(kind: String) {
        scenario = startApp()
        rule.waitForText("Apply now")
        tap("Apply now")
        rule.waitForText("Apply as a partner")
        rule.signIn("9000000077")
        rule.waitForText("What should we call you?")
        type("Your full name", "Meera Shah")
        tap("Continue")
        rule.waitForText("Become a partner")
        tap(kind)
        tap("Continue")
        rule.waitForText("Your details")
    }

    /** Shows [message] after tapping [button], still below [heading]. */
    private fun stops(button: String, message: String, heading: String) {
        tap(button)
        rule.waitForText(message)
        // The heading check shows that the failed rule kept the user on the same step instead of
        // moving on.
        rule.onNodeWithText(heading).assertExists()
    }

    @Test fun referralApplicationReachesSuccess() {
        applyAs("Referral partner")
        type("you@example.com", "meera@example.com")
        type("ABCDE1234F", "ABCDE1234F")
        tap("CONTINUE")
        rule.waitForText("Verify your Aadhaar")
        // Back returns to the step before, and Continue moves on again.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tap("CONTINUE")
        rule.waitForText("Verify your Aadhaar")
        type("12-digit Aadhaar number", "123412341234")
        tap("Female")
        // onNode needs exactly one match, so this relies on the consent box being the only
        // toggleable node on the Aadhaar step.
        rule.onNode(isToggleable()).performClick()
        tap("Verify Aadhaar")
        rule.waitForText("Permanent address")
        // A referral partner needs an address and a six-digit PIN.
        stops("Next →", "Enter your address, city and state", "Permanent address")
        type("House / Flat No., Street, Area", "12 MG Road")
        type("e.g. Bengaluru", "Bengaluru")
        type("e.g. Karnataka", "Karnataka")
        stops("Next →", "Enter a 6-digit PIN code", "Permanent address")
        type("6-digit PIN", "560001")
        tap("Next →")
        rule.waitForText("Partnership Constitution")
        // On this step the only toggleable node accepts the Partnership Constitution; submitting
        // needs it checked.
        rule.onNode(isToggleable()).performClick()
        tap("Submit application")
        rule.waitForText("Application submitted")
        rule.waitForText("Partner code")
        // single fails if the app submitted the application either zero times or more than once.
        val body = Backend.requests.single { it.path == "application/submit.php" }.body
        // The address must arrive joined as "street, city, state - PIN", and the Aadhaar token
        // must be present, which shows the verify step fed into the submission.
        assertTrue(body, listOf("\"applied_type\":\"referral\"", "meera@example.com", "12 MG Road, Bengaluru, Karnataka - 560001",
            "aadhaar_verification_token").all { it in body })
        tap("Log out")
        rule.waitForText("Welcome back")
        // After logging out, the login screen is the bottom of the back stack, so Back finishes
        // the activity.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }

    @Test fun eachStepStopsOnItsRuleAndGstLookupFillsTheLegalName() {
        applyAs("Reseller partner")
        type("you@example.com", "meera@")
        type("ABCDE1234F", "ABCDE12345")
        stops("CONTINUE", "Enter a valid email address", "Your details")
        rule.onNodeWithText("meera@").performTextReplacement("meera@example.com")
        stops("CONTINUE", "Enter a valid PAN", "Your details")
        rule.onNodeWithText("ABCDE12345").performTextReplacement("ABCDE1234F")
        tap("CONTINUE")
        rule.waitForText("Verify your Aadhaar")
        // Eleven digits, one short, so Verify stops on the length rule.
        type("12-digit Aadhaar number", "12341234123")
        tap("Male")
        stops("Verify Aadhaar", "Enter your 12-digit Aadhaar number", "Verify your Aadhaar")
        // performTextInput appends, so the field becomes twelve digits and the next refusal is
        // about the missing consent.
        rule.onNodeWithText("12341234123").performTextInput("4")
        stops("Verify Aadhaar", "Please give consent", "Verify your Aadhaar")
        rule.onNode(isToggleable()).performClick()
        tap("Verify Aadhaar")
        rule.waitForText("Business details")
        type("15-character GSTIN", GSTIN)
        tap("Verify GSTIN")
        // The lookup's success text carries the legal name, so this wait shows the GSTIN was
        // looked up and recognised.
        rule.waitForText("Verified — $LEGAL_NAME")
        // The lookup fills name and address; type and relationship are still missing.
        stops("Next →", "Fill in all business details", "Business details")
    }

    private companion object {
        const val GSTIN = "29AAACI1111A1Z2"
        const val LEGAL_NAME = "Indigo Retail LLP"
    }
}
