/*
 * Wraps the dashboard view model's load call as a no-argument action that a screen can invoke.
 */
package `in`.garvitix.partners.navigation

import `in`.garvitix.partners.ui.screens.dashboard.DashboardViewModel

class LoadDashboard(
    private val dashboardViewModel: DashboardViewModel,
) : () -> Unit {
    override fun invoke() {
        dashboardViewModel.load()
    }
}
