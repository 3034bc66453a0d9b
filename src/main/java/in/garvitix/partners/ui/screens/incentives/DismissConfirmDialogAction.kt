/*
 * Closes the payout confirmation dialog by clearing the view model's showConfirmDialog flag.
 */
package `in`.garvitix.partners.ui.screens.incentives

internal class DismissConfirmDialogAction(private val viewModel: IncentivesViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showConfirmDialog = false
    }
}
