/*
 * A no-argument callback that sets pendingApplyFlow to true on the given auth view model.
 */
package `in`.garvitix.partners.navigation

import `in`.garvitix.partners.ui.screens.auth.AuthViewModel

class SetPendingApplyFlow(
    private val authViewModel: AuthViewModel,
) : () -> Unit {
    override fun invoke() {
        authViewModel.pendingApplyFlow = true
    }
}
