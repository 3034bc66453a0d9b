package `in`.garvitix.partners

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import stubs.Backend

/** Starts the backend stand-in with fresh seed state, then the app's launcher activity. */
fun startApp(): ActivityScenario<MainActivity> {
    Backend.start()
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Waits until [text] shows; the app's clock moves 250 ms a step, so the splash and delays pass. */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 20_000) {
    val end = System.currentTimeMillis() + timeoutMs
    while (onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()) {
        check(System.currentTimeMillis() < end) { "\"$text\" did not show" }
        mainClock.advanceTimeBy(250)
        Thread.sleep(20)
    }
}

/** Signs in from the login screen with the code the stand-in sent to [phone]. */
fun ComposeTestRule.signIn(phone: String) {
    waitForText("Send code on WhatsApp")
    onNodeWithText("98765 43210").performTextInput(phone)
    onNodeWithText("Send code on WhatsApp").performClick()
    waitForText("Verify and continue")
    waitUntil(15_000) { Backend.lastCode(phone) != null }
    onNode(hasSetTextAction()).performTextInput(Backend.lastCode(phone)!!)
    onNodeWithText("Verify and continue").performClick()
}
