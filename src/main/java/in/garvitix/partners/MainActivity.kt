/*
 * Hosts the Compose UI. It shows the splash screen, draws edge to edge with padding only at the
 * bottom and sides, and hands the shared application object to the nav graph. Notification taps
 * that arrive at launch or through onNewIntent report the notification id to the server, but only
 * when a user is logged in.
 */
package `in`.garvitix.partners

import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope

import `in`.garvitix.partners.data.model.NotificationTrackingRequest
import `in`.garvitix.partners.navigation.ICENavGraph
import `in`.garvitix.partners.ui.theme.ICEPartnerAppTheme
import `in`.garvitix.partners.ui.theme.SurfacePage

import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    companion object {
        /**
         * Intent extra keys. The notification id travels as a string and is parsed to Int when
         * read.
         */
        const val EXTRA_DEEP_LINK = "deep_link"
        const val EXTRA_NOTIFICATION_ID = "notification_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Handle notification tap from notification bar
        handleNotificationTap(intent)

        setContent {
            ICEPartnerAppTheme {
                // Only the bottom and horizontal insets from the navigation bar and cutout are
                // padded; the top is not, so content may draw under the status bar.
                Surface(
                    modifier = Modifier.fillMaxSize().windowInsetsPadding(
                        WindowInsets.navigationBars
                            .union(WindowInsets.displayCutout)
                            .only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal)
                    ),
                    color = SurfacePage
                ) {
                    ICENavGraph(application as ICEPartnerApp)
                }
            }
        }
    }

    /**
     * When an intent reaches the running activity, onCreate does not run, so taps are handled here
     * as well.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationTap(intent)
    }

    private fun handleNotificationTap(intent: Intent?) {
        // A missing or non-numeric id such as "abc" gives null and ends the method, so plain
        // launches send nothing.
        val notificationId = intent?.getStringExtra(EXTRA_NOTIFICATION_ID)?.toIntOrNull() ?: return
        val app = application as ICEPartnerApp
        // Without a session no tracking call is made.
        if (!app.tokenManager.isLoggedIn) return

        // Track tap
        lifecycleScope.launch {
            try {
                app.api.notifyOpened(NotificationTrackingRequest(notificationId))
            } catch (_: Exception) { /* best effort */ }
        }
    }
}
