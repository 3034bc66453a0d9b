/*
 * Drives the partner dashboard through the Compose test rule and checks it against the seeded
 * backend data. The UI tests share one setup: start the app, sign in with a seeded phone number,
 * and wait for the partner's name so later queries see a loaded screen. One test writes to a
 * Firebase Realtime Database path. It then counts the dashboard/index.php requests the Backend
 * recorded, to show that a live signal triggers a reload. The last test calls iconFromString and
 * formatRelativeTime directly and pins the fallback icon and every boundary between the
 * relative-time buckets.
 */
package `in`.garvitix.partners.dashboard

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.database.FirebaseDatabase
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.ui.screens.dashboard.ActivityIcon
import `in`.garvitix.partners.ui.screens.dashboard.iconFromString
import `in`.garvitix.partners.util.formatRelativeTime
import `in`.garvitix.partners.waitForText
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    /**
     * An empty compose rule launches no activity itself; startApp provides the activity, and the
     * rule only queries whatever composition is live.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * The name check is the readiness gate: until it passes, the stats and activity nodes may not
     * exist yet.
     */
    private fun openAshasDashboard() {
        startApp()
        rule.signIn("9000000001")
        rule.waitForText("Asha Verma")
    }

    @Test fun activePartnerSeesWhoTheyAreAndTheirStats() {
        openAshasDashboard()
        rule.waitForText("ICEP-0101 · referral")
        rule.onNodeWithText("Partner since Mar 2024").assertExists()
        // 8 referrals, 7 past "new"; accrued 2,850 + 4,275 + 5,700 net, of which 5,700 paid.
        for (text in listOf("8", "7", "₹12,825", "₹5,700")) rule.onNodeWithText(text).assertExists()
        // The newest activity entry and its relative time both appear on the dashboard card.
        rule.onNodeWithText("Spice Route deal won: ₹2,850 incentive accrued").assertExists()
        rule.onNodeWithText("3h ago").assertExists()
    }

    @Test fun aLiveActivitySignalLoadsTheDashboardAgain() {
        openAshasDashboard()
        // A local function, so each call recounts at that moment and before/after compares
        // reloads.
        fun loads() = Backend.requests.count { it.path == "dashboard/index.php" }
        val before = loads()
        // The current time is written so the stored value differs on every run and a value
        // listener sees a change.
        FirebaseDatabase.getInstance("https://rtdb-instance.example")
            .getReference("partners/101/last_activity_at").setValue(System.currentTimeMillis())
        // The signal arrives on the main looper, which idling runs.
        rule.waitUntil(15_000) { rule.waitForIdle(); loads() > before }
    }

    @Test fun activityScreenListsEveryEntryWithItsTime() {
        openAshasDashboard()
        // The link can sit below the visible area, so it is scrolled into view before the click.
        rule.onNodeWithText("View all").performScrollTo().performClick()
        // The sixth entry is past the dashboard's five.
        rule.waitForText("Payout PO-0001 of ₹5,700 paid")
        // Three buckets of formatRelativeTime appear together on the full list.
        for (text in listOf("3h ago", "Yesterday", "5d ago")) rule.onNodeWithText(text).assertExists()
        // Back must return to the dashboard; its "Latest activity" heading proves it.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Latest activity")
    }

    @Test fun iconAndRelativeTimeBoundaries() {
        assertEquals(ActivityIcon.REFERRAL, iconFromString("REFERRAL"))
        assertEquals(ActivityIcon.INCENTIVE, iconFromString("INCENTIVE"))
        // The match is exact and case sensitive: lowercase, empty and "DEAL" all fall back to
        // DEAL.
        for (other in listOf("DEAL", "referral", "")) assertEquals(ActivityIcon.DEAL, iconFromString(other))

        // This is the stamp format formatRelativeTime parses.
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val now = System.currentTimeMillis()
        // Half a minute off each boundary keeps the second-precision stamps on the intended side.
        fun ago(seconds: Long) = formatRelativeTime(fmt.format(now - seconds * 1000))
        val day = 86_400L
        assertEquals("Just now", ago(30))
        // A stamp an hour in the future also reads "Just now", so negative differences never
        // produce a negative count.
        assertEquals("Just now", ago(-3600))
        // 90 s gives "1m ago", so minutes round down.
        assertEquals("1m ago", ago(90))
        assertEquals("59m ago", ago(3600 - 30))
        assertEquals("1h ago", ago(3600 + 30))
        assertEquals("23h ago", ago(day - 30))
        // From one day up to just under two days the label is "Yesterday"; at 2 days + 30 s it
        // becomes "2d ago".
        assertEquals("Yesterday", ago(day + 30))
        assertEquals("Yesterday", ago(2 * day - 30))
        assertEquals("2d ago", ago(2 * day + 30))
        assertEquals("6d ago", ago(7 * day - 30))
        // Past seven days the output is a "d MMM" date in the US locale, computed here from the
        // same instant.
        assertEquals(SimpleDateFormat("d MMM", Locale.US).format(now - (7 * day + 30) * 1000), ago(7 * day + 30))
        // Null and blank input both give an empty string.
        assertEquals("", formatRelativeTime(null))
        assertEquals("", formatRelativeTime("  "))
        // A string not in the expected pattern is returned unchanged.
        assertEquals("26/04/2025", formatRelativeTime("26/04/2025"))
    }
}
