/*
 * Tests the incentives tab for the seeded active partner: the summed amounts and seeded history, a
 * payout request followed by a refused repeat, and cancelling the confirmation dialog. One UI-free
 * test feeds a hand-built IncentivesResponse through fakeApi to
 * IncentivesViewModel.getMonthlyEarnings. It traces which history items land in which of the last
 * six months. The companion holds the seeded amounts and the texts expected before and after the
 * payout.
 */
package `in`.garvitix.partners.incentives

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.data.model.BankInfo
import `in`.garvitix.partners.data.model.IncentiveHistoryItem
import `in`.garvitix.partners.data.model.IncentiveSums
import `in`.garvitix.partners.data.model.IncentivesResponse
import `in`.garvitix.partners.deals.fakeApi
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.ui.screens.incentives.IncentivesViewModel
import `in`.garvitix.partners.waitForText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class IncentivesTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Waits for the bottom-bar item after sign-in, then for the history heading as the sign that
     * data loaded.
     */
    private fun openIncentives() {
        startApp()
        rule.signIn("9000000001")
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("Incentives").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Incentives").performClick()
        rule.waitForText("Incentive history")
    }

    /**
     * A payout needs two taps: the button opens a dialog and Confirm sends the request.
     */
    private fun requestPayout() {
        rule.onNodeWithText("Request payout").performScrollTo().performClick()
        rule.onNodeWithText("Confirm").performClick()
    }

    @Test fun sumsAndHistoryShow() {
        openIncentives()
        // Each amount must sit next to its own label, since a figure alone could match elsewhere.
        for ((label, sum) in SUMS) rule.onNode(hasText(sum) and hasAnySibling(hasText(label))).assertExists()
        for (text in SEEDED) rule.onNodeWithText(text, substring = true).assertExists()
    }

    @Test fun payoutIsRequestedThenASecondRequestIsRefused() {
        openIncentives()
        requestPayout()
        rule.waitForText("requested successfully.")
        rule.onNodeWithText(PAYOUT_MESSAGE).assertExists()
        // After the request the history reloads: the new payout shows as requested and the payable
        // entry moves to in_payout.
        for (text in RELOADED) rule.onNodeWithText(text, substring = true).assertExists()
        // The whole payable ₹4,275 went into the payout, leaving ₹0 payable.
        rule.onNode(hasText("₹0") and hasAnySibling(hasText("Payable"))).assertExists()
        requestPayout()
        // The second request is refused with the backend's message while the first is still open.
        rule.waitForText(REFUSAL)
    }

    @Test fun dismissingTheDialogSendsNothing() {
        openIncentives()
        rule.onNodeWithText("Request payout").performScrollTo().performClick()
        rule.onNodeWithText("Cancel").performClick()
        // Cancel closes the dialog, whose title no longer exists.
        rule.onNodeWithText("Confirm payout").assertDoesNotExist()
        assert(Backend.requests.none { it.path == "incentives/request-payout.php" })
    }

    @Test fun monthlyEarningsGiveSixMonthsOldestFirstWithZeroMonthsAcrossYears() {
        // The date is pinned to day 1 before moving back, so every stamp lands inside its intended
        // month whatever today's date is.
        fun monthsAgo(n: Int) = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -n) }.time
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // Net fills both amount slots; a null month gives the item no date.
        fun item(net: Double, monthsBack: Int?) =
            IncentiveHistoryItem("accrued", null, net, net, null, monthsBack?.let { fmt.format(monthsAgo(it)) }, null, null)
        // Twelve months back has this month's number but last year's key, so it is left out.
        val items = listOf(item(10.0, 0), item(5.0, 0), item(70.0, 3), item(30.0, 5), item(40.0, 6), item(50.0, 12), item(60.0, null))
        // Only the history items matter here; the sums are zero.
        val data = IncentivesResponse(true, "active", false, BankInfo("none", null, null), IncentiveSums(0.0, 0.0, 0.0, 0.0), false, items, emptyList())
        // Month labels from five months back to now, oldest first, in the default locale.
        val labels = (5 downTo 0).map { SimpleDateFormat("MMM", Locale.getDefault()).format(monthsAgo(it)) }
        // Trace, oldest first: 5 back is 30, 4 back is 0, 3 back is 70, 2 and 1 back are 0, and
        // this month is 10 + 5 = 15. The item six months back (40) falls outside the window, and
        // the undated 60 is dropped.
        assertEquals(labels.zip(listOf(30.0, 0.0, 70.0, 0.0, 0.0, 15.0)), IncentivesViewModel(fakeApi(data)).getMonthlyEarnings())
    }

    private companion object {
        // Seed of partner 101: accrued 2850, payable 4275, held 3800, paid 5700 (PO-0001).
        val SUMS = listOf("Accrued" to "₹12,825", "Payable" to "₹4,275", "Paid" to "₹5,700", "Held" to "₹3,800")
        /**
         * The deduction is written with the Unicode minus sign U+2212, not a hyphen.
         */
        val SEEDED = listOf("HDFC Bank ····7890", "Neha Shah · payable", "\u2212₹225", "ICE Wall Display 43\" ×3", "PO-0001 · paid")
        const val PAYOUT_MESSAGE = "Payout PO-0002 requested successfully."
        val RELOADED = listOf("PO-0002 · requested", "Neha Shah · in_payout")
        const val REFUSAL = "A payout request is already open."
    }
}
