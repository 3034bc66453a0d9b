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

fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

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
