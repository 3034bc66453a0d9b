/*
 * Tests push handling through PartnerMessagingService, created by Robolectric and driven directly
 * with onMessageReceived and onNewToken. deliver clears every notification, hands in a data
 * message, and returns the Intent behind the one notification it posts. tapReports launches
 * MainActivity with that Intent and reports whether the opened.php count rose. Backend request
 * counts show which deliveries, taps and token registrations reached the server, before and after
 * the session is cleared.
 */
package `in`.garvitix.partners.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.os.bundleOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.MainActivity
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.util.PartnerMessagingService
import `in`.garvitix.partners.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class PushTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * A getter, so each use fetches the application context anew.
     */
    private val app get() = ApplicationProvider.getApplicationContext<ICEPartnerApp>()
    /**
     * Lazy, so the service is created on first use inside a test.
     */
    private val service by lazy { Robolectric.setupService(PartnerMessagingService::class.java) }

    private fun calls(path: String) = Backend.requests.count { it.path == path }
    /**
     * Polls until at least count matching requests have been recorded.
     */
    private fun waitFor(path: String, count: Int) = rule.waitUntil(15_000) { calls(path) >= count }

    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The shadow exposes every posted notification for inspection.
     */
    private val shown get() = shadowOf(manager)

    /** Delivers a message with this notification id and returns the tap intent of what it shows. */
    private fun deliver(id: String): Intent {
        // Clearing first keeps single() below to this message's notification; single() throws
        // otherwise.
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage(bundleOf("notification_id" to id, "title" to "Deal won", "body" to "Lead 42 closed")))
        // The shadow of the PendingIntent gives back the Intent it would start.
        return shadowOf(shown.allNotifications.single().contentIntent).savedIntent
    }

    /** Starts MainActivity as the tap does; true when the stand-in saw an opened report within [waitMs]. */
    private fun tapReports(tap: Intent, waitMs: Long = 15_000): Boolean {
        // The count is taken before launch so only reports caused by this tap count.
        val before = calls("notifications/opened.php")
        ActivityScenario.launch<MainActivity>(tap).use {
            // runCatching swallows the waitUntil timeout, so an absent report yields false instead
            // of failing; use closes the scenario afterwards.
            runCatching { rule.waitUntil(waitMs) { calls("notifications/opened.php") > before } }
        }
        return calls("notifications/opened.php") > before
    }

    @Test fun messageIsReportedDeliveredAndShownOnTheChannel() {
        // Only the backend is needed; no activity is started.
        Backend.start()
        val tap = deliver("7")
        waitFor("notifications/delivered.php", 1)
        // The id is sent as a JSON number, though it arrived as the string "7".
        assertTrue(Backend.requests.single { it.path == "notifications/delivered.php" }.body.contains("\"notification_id\":7"))
        // Exactly one notification was posted, on the app's default channel.
        assertEquals(listOf("ice_partner_default"), shown.allNotifications.map { it.channelId })
        assertEquals("7", tap.getStringExtra(MainActivity.EXTRA_NOTIFICATION_ID))
    }

    @Test fun signedInPartnerRegistersTokensAndReportsNumericTapsOnly() {
        // The activity closes after sign-in, so later launches come only from tap intents.
        startApp().use {
            rule.signIn("9000000001")
            rule.waitForText("Total referrals")
        }
        service.onNewToken("token-2")
        waitFor("device/register.php", 1)
        // The registration body carries this install's device id.
        assertTrue(Backend.requests.single { it.path == "device/register.php" }.body.contains(app.tokenManager.deviceId))
        // A non-numeric id is never reported; the shorter wait expects nothing.
        assertFalse(tapReports(deliver("abc"), waitMs = 2_000))
        assertTrue(tapReports(deliver("7")))
        // After the session is cleared, taps are not reported and a new token is not registered.
        app.tokenManager.clearSession()
        assertFalse(tapReports(deliver("8"), waitMs = 2_000))
        service.onNewToken("token-3")
        // The sleep gives any background registration time to arrive before the count is checked.
        Thread.sleep(1_000)
        assertEquals(1, calls("device/register.php"))
    }
}
