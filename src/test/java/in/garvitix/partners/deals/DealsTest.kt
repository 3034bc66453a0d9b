/*
 * Covers the deals screen in two ways. A UI test signs in as the seeded partner, opens the Deals
 * tab, and checks which seeded client names show in the default view and under the Active and Won
 * filters. It also checks the won-this-month card. A plain unit test builds a DealsListResponse by
 * hand and hands it to DealsViewModel through fakeApi, a reflection proxy that answers every
 * ApiService call with a successful Response of one body. The companion holds the seeded names and
 * the expected card amount. IncentivesTest reuses fakeApi.
 */
package `in`.garvitix.partners.deals

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.data.model.DealIncentiveInfo
import `in`.garvitix.partners.data.model.DealItem
import `in`.garvitix.partners.data.model.DealsListResponse
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.ui.screens.deals.DealsViewModel
import `in`.garvitix.partners.waitForText
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Response

@RunWith(AndroidJUnit4::class)
class DealsTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun seededDealsShowUnderEachTab() {
        startApp()
        rule.signIn("9000000001")
        // The bottom-bar item appears only once sign-in finishes, so the test polls for it before
        // clicking.
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("Deals").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Deals").performClick()
        rule.waitForText(ACTIVE)
        // Names are matched as substrings because they sit inside longer card text.
        rule.onNodeWithText(WON, substring = true).assertExists()
        rule.onNodeWithText(CLOSED, substring = true).assertExists()
        // The amount is only accepted next to the "Won this month" label, so a deal card showing
        // the same figure can't satisfy the check.
        rule.onNode(hasText(WON_THIS_MONTH) and hasAnySibling(hasText("Won this month"))).assertExists()
        // Each filter tab hides the other lists' entries, checked both ways below.
        rule.onNodeWithText("Active").performClick()
        rule.onNodeWithText(ACTIVE, substring = true).assertExists()
        rule.onNodeWithText(WON, substring = true).assertDoesNotExist()
        rule.onNodeWithText("Won").performClick()
        rule.onNodeWithText(WON, substring = true).assertExists()
        rule.onNodeWithText(ACTIVE, substring = true).assertDoesNotExist()
        rule.onNodeWithText(CLOSED, substring = true).assertDoesNotExist()
    }

    @Test fun wonThisMonthTotalCountsOnlyWonDealsUpdatedThisMonth() {
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // Formats the current moment minus one unit of the given field, e.g. the same day one
        // month or one year earlier.
        fun ago(field: Int) = fmt.format(Calendar.getInstance().apply { add(field, -1) }.time)
        val now = fmt.format(Calendar.getInstance().time)
        // Only the incentive net and the update stamp vary between deals; the net fills both
        // amount slots.
        fun deal(net: Double, updatedAt: String?) =
            DealItem("D", "c", "b", "won", 0.0, 0, emptyList(), updatedAt, DealIncentiveInfo(net, net, null, null))
        // Only 100 + 20 = 120 counts. The active and closed entries are outside the won list, and
        // the month-old and year-old stamps fall in other months. The null stamp, the date-only
        // stamp of today and the differently formatted stamp are all dropped, so only full
        // "yyyy-MM-dd HH:mm:ss" stamps qualify.
        val deals = DealsListResponse(
            true,
            active = listOf(deal(1.0, now)),
            won = listOf(
                deal(100.0, now), deal(20.0, now), deal(4_000.0, ago(Calendar.MONTH)), deal(5_000.0, ago(Calendar.YEAR)),
                deal(600.0, null), deal(700.0, now.take(10)), deal(800.0, "17/12/2026 10:00")
            ),
            closed = listOf(deal(2.0, now)),
        )
        // A small delta is needed when comparing doubles.
        assertEquals(120.0, DealsViewModel(fakeApi(deals)).wonThisMonthTotal(), 0.001)
    }

    private companion object {
        // Seed of partner 101: won D-1003 (net 3000 - 150 TDS) is the only deal updated this month.
        const val ACTIVE = "Karan Gill"
        const val WON = "Vikram Rao"
        const val CLOSED = "Sanjay Das"
        const val WON_THIS_MONTH = "₹2,850"
    }
}

/** An ApiService whose every call answers [body] at once (a suspend call may return its result directly). */
internal fun fakeApi(body: Any) = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ ->
    Response.success(body)
} as ApiService
