/*
 * Shows the forced-update screen as a navigation destination, filling it with the latest version
 * name, changelog and APK URL cached in the app's token manager.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.update.ForceUpdateScreen

internal class ForceUpdateRoute(
    private val app: ICEPartnerApp,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ForceUpdateScreen(
            latestVersionName = app.tokenManager.latestKnownVersionName.orEmpty(),
            changelog         = app.tokenManager.latestKnownChangelog,
            apkUrl            = app.tokenManager.latestKnownApkUrl.orEmpty(),
        )
    }
}
