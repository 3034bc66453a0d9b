package `in`.garvitix.partners.auth

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DebugTmpTest {
    @get:Rule val rule = createEmptyComposeRule()
    @Test fun dump() {
        startApp()
        rule.waitForText("Send code on WhatsApp")
        println("TREE1 " + rule.onRoot().printToString(Int.MAX_VALUE))
        rule.onNodeWithText("98765 43210").performTextInput("9000000001")
        println("TREE2 " + rule.onRoot().printToString(Int.MAX_VALUE))
        rule.onNodeWithText("Send code on WhatsApp").performClick()
        Thread.sleep(2000)
        rule.waitForIdle()
        println("TREE3 " + rule.onRoot().printToString(Int.MAX_VALUE))
    }
}
