/*
 * Callback that confirms the payout by forwarding to the view model's requestPayoutConfirmed.
 */
package `in`.garvitix.partners.ui.screens.incentives

internal class RequestPayoutConfirmAction(private val viewModel: IncentivesViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.requestPayoutConfirmed()
    }
}
