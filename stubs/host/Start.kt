// The start: runs the app as a phone would, under Robolectric, with the backend stand-in on loopback, and
// plays the host and the user only. Run with
//   mvn test -Dbackend.url=http://127.0.0.1:18080/partners/ -Dtest=Start [-Dscript=FILE]
// FILE holds one action a line ('#' starts a comment):
//   tap TEXT                 tap the node showing that text or content description
//   check TEXT               tap the checkbox beside that text
//   type PLACEHOLDER = TEXT  clear the field showing that placeholder or label (or right under that label)
//                            and type TEXT (empty PLACEHOLDER: the first field)
//   back                     press back
//   wait N                   let N seconds pass, for the app's clock and the stand-in's alike
//   intent key=value ...     start MainActivity with these string extras, as a notification tap does
//   token TEXT               the push service issues a new token: PartnerMessagingService.onNewToken(TEXT)
//   push key=value ...       the push service delivers a data message with these keys (read as intent's):
//                            PartnerMessagingService.onMessageReceived
// {code:PHONE} anywhere in a line becomes the last code the stand-in sent to PHONE (the user reads it).
// After each action it prints the texts on screen, the notifications posted and not cancelled, the
// activities the app asked the system to start, and writes target/screens/NN.png. With no script it waits out the splash and prints what shows.
package stubs

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.RemoteMessage
import `in`.garvitix.partners.MainActivity
import `in`.garvitix.partners.util.PartnerMessagingService
import java.io.File
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private lateinit var scenario: ActivityScenario<MainActivity>
    // The app's push service, made as the system makes a service.
    private val service by lazy { Robolectric.setupService(PartnerMessagingService::class.java) }
    private var step = 0

    companion object {
        // Up before the application is created, as the real backend is before the app starts.
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    @Test
    fun start() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        show("start")
        val script = System.getProperty("script")?.takeIf { it.isNotBlank() }?.let { File(it).readLines() } ?: listOf("wait 6")
        script.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val action = Regex("""\{code:(\d+)\}""").replace(line) { Backend.lastCode(it.groupValues[1]) ?: error("no code sent to ${it.groupValues[1]}") }
            play(action)
            show(action)
        }
    }

    private fun play(action: String) {
        val verb = action.substringBefore(' ')
        val arg = action.substringAfter(' ', "").trim()
        val pairs = arg.split(' ').filter { '=' in it }.map { it.substringBefore('=') to it.substringAfter('=') }
        when (verb) {
            "tap" -> find(hasText(arg) or hasContentDescription(arg)).performClick()
            "check" -> find(isToggleable() and hasAnySibling(hasText(arg, substring = true))).performClick()
            "type" -> {
                val hint = arg.substringBefore('=').trim()
                val shown = hasText(hint, substring = true)
                // A label may also stand right above the field, as its previous sibling.
                val under = SemanticsMatcher("under $hint") { n ->
                    val row = n.parent?.children.orEmpty()
                    row.getOrNull(row.indexOfFirst { it.id == n.id } - 1)?.config?.getOrNull(SemanticsProperties.Text)?.any { hint in it.text } == true
                }
                // The user clears what the field holds, then types.
                find(hasSetTextAction() and (shown or hasAnyDescendant(shown) or under))
                    .apply { performTextClearance() }.performTextInput(arg.substringAfter('=').trim())
            }
            // With MainActivity closed, Back goes to the phone's home screen, which stays.
            "back" -> if (scenario.state != Lifecycle.State.DESTROYED) {
                var finishing = false
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); finishing = it.isFinishing }
                // The system destroys a finished activity; the phone shows its home screen.
                if (finishing) scenario.moveToState(Lifecycle.State.DESTROYED)
            }
            "wait" -> repeat((arg.toDouble() * 10).toInt()) {
                Thread.sleep(100)
                rule.mainClock.advanceTimeBy(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            "intent" -> {
                // A notification's intent is NEW_TASK | SINGLE_TOP: a running MainActivity gets it through onNewIntent.
                val intent = Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                pairs.forEach { (key, value) -> intent.putExtra(key, value) }
                if (scenario.state == Lifecycle.State.DESTROYED) scenario = ActivityScenario.launch(intent)
                else {
                    scenario.moveToState(Lifecycle.State.STARTED)
                    scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
                    scenario.moveToState(Lifecycle.State.RESUMED)
                }
            }
            "token" -> service.onNewToken(arg)
            "push" -> service.onMessageReceived(RemoteMessage(bundleOf(*pairs.toTypedArray())))
            else -> error("unknown action: $action")
        }
        rule.waitForIdle()
    }

    // The user looks for what to touch for up to ten seconds while the app goes on.
    private fun find(matcher: SemanticsMatcher) = rule.run {
        waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty() }
        // and scrolls to it, where it sits in a scrolling list
        onAllNodes(matcher).onFirst().also { runCatching { it.performScrollTo() } }
    }

    private fun show(action: String) {
        val n = "%02d".format(step++)
        println("== $n $action")
        val nodes = rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false)
        nodes.forEach { node ->
            val c = node.config
            c.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
            c.getOrNull(SemanticsProperties.EditableText)?.let { println("  [field] ${it.text}") }
            c.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("  (description) $it") }
        }
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
            println("  [notification] ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("  started activity: ${it.action} ${it.dataString ?: ""}") }
        val roots = rule.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = false).size
        if (roots == 0) return println("  (no window: MainActivity is closed)")
        val bitmap = rule.onAllNodes(isRoot())[roots - 1].captureToImage().asAndroidBitmap()
        File(screens, "$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
