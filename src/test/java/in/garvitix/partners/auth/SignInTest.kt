package `in`.garvitix.partners.auth

import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class SignInTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * A getter, so each read fetches the tokenManager of the running application rather than
     * keeping one instance.
     */
    private val session get() = ApplicationProvider.getApplicationContext<ICEPartnerApp>().tokenManager

    /**
     * Unlike signIn, this stops on the code screen so the test can type a code of its own.
     */
    private fun sendCode(phone: String) {
        rule.waitForText("Send code on WhatsApp")
        rule.onNodeWithText("98765 43210").performTextInput(phone)
        rule.onNodeWithText("Send code on WhatsApp").performClick()
        rule.waitForText("Verify and continue")
    }

    @Test fun activePartnerLandsOnDashboardWithSessionStored() {
        val scenario = startApp()
        rule.signIn("9000000001")
        rule.waitForText("Total referrals")
        assertNotNull(session.accessToken)
        assertNotNull(session.refreshToken)
        assertNotNull(session.firebaseToken)
        // The seed is expected to give 9000000001 partner id 101 as an active referral partner.
        assertEquals(101, session.partnerId)
        assertEquals("referral", session.partnerType)
        // The dashboard is the bottom of the back stack: Back leaves the app.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }

    @Test fun wrongCodeShowsTheBackendErrorAndStays() {
        val scenario = startApp()
        sendCode("9000000001")
        // The sent code is random, so the test types whichever fixed value differs from it; for
        // example, if 000000 was sent it types 111111.
        val wrong = if (Backend.lastCode("9000000001") == "000000") "111111" else "000000"
        rule.onNode(hasSetTextAction()).performTextInput(wrong)
        rule.onNodeWithText("Verify and continue").performClick()
        rule.waitForText("That code is not right")
        rule.onNodeWithText("Enter the code").assertExists()
        assertFalse(session.isLoggedIn)
        // Back returns to login, from where a code can be asked for again.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // No number is typed again, so this relies on the login screen keeping the phone number
        // entered earlier.
        rule.onNodeWithText("Send code on WhatsApp").performClick()
        rule.waitForText("Verify and continue")
    }

    @Test fun unknownNumberAsksForANameThenSignsIn() {
        startApp()
        rule.signIn("9000000099")
        rule.waitForText("What should we call you?")
        rule.onNodeWithText("Your full name").performTextInput("Meera Shah")
        rule.onNodeWithText("Continue").performClick()
        rule.waitForText("Application under review")
        // last is used because the first verify went out without a name and was refused; the retry
        // from the name step carries it.
        assertTrue(Backend.requests.last { it.path == "auth/verify-otp.php" }.body.contains("Meera Shah"))
    }

    @Test fun pendingPartnerSeesReviewAndSignsOutToLogin() {
        val scenario = startApp()
        rule.signIn("9000000003")
        rule.waitForText("Application under review")
        rule.onNodeWithText("Sign out").performClick()
        rule.waitForText("Welcome back")
        assertFalse(session.isLoggedIn)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }

    @Test fun phoneFieldTakesTenDigitsAtMost() {
        startApp()
        rule.waitForText("Send code on WhatsApp")
        // An edit longer than ten characters is dropped whole; a short number is refused on send.
        rule.onNodeWithText("98765 43210").performTextInput("98765 43210")
        // Five digits is too short, so Send is refused on the device.
        rule.onNodeWithText("98765 43210").performTextInput("98765")
        rule.onNodeWithText("Send code on WhatsApp").performClick()
        rule.waitForText("Enter your 10-digit phone number")
        // The refusal happens in the app: no send-otp request ever reached the backend.
        assertTrue(Backend.requests.none { it.path == "auth/send-otp.php" })
    }

    @Test fun resendWaitsSixtySecondsAndVerifyStopsWhenTheCodeExpires() {
        startApp()
        sendCode("9000000001")
        // Right after sending, resend shows as a countdown that cannot be clicked.
        rule.onNodeWithText("Resend in", substring = true).assertHasNoClickAction()
        // ignoreFrameDuration moves the clock by exactly 60 s instead of rounding to frame steps.
        rule.mainClock.advanceTimeBy(60_000, ignoreFrameDuration = true)
        rule.onNodeWithText("Resend code", substring = true).assertHasClickAction()
        rule.onNode(hasSetTextAction()).performTextInput(Backend.lastCode("9000000001")!!)
        // 60 s plus 540 s makes 600 s since the code was sent, which is when the app marks the
        // code as expired.
        rule.mainClock.advanceTimeBy(540_000, ignoreFrameDuration = true)
        rule.waitForText("This code has expired")
        // Verify stays disabled even though the correct code is typed in.
        rule.onNodeWithText("Verify and continue").assertIsNotEnabled()
        // Resending after expiry starts both countdowns again.
        rule.onNodeWithText("Resend code", substring = true).performClick()
        rule.waitForText("Code valid for")
        // The resend countdown starts over at 60 s after a resend.
        rule.mainClock.advanceTimeBy(60_000, ignoreFrameDuration = true)
        rule.onNodeWithText("Resend code", substring = true).assertHasClickAction()
    }
}
