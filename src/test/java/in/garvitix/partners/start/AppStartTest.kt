/*
 * Robolectric tests that start the app and check its first screens through a Compose rule: the
 * login screen on a plain start, and the force-update screen when Backend.forceUpdate is set. Each
 * test calls startApp and then waits for on-screen text with waitForText before it asserts
 * anything. The update tests set the install permission on the package manager shadow. They then
 * read the results from shadows: the next started activity, the DownloadManager request count and
 * a request's status. The @After hook clears forceUpdate for the next test.
 */
package `in`.garvitix.partners.start

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.waitForText
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    /**
     * An empty rule sets no content of its own, so the tests see only what the app shows after
     * startApp.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<ICEPartnerApp>()

    /**
     * Backend is a single object shared by every test in the JVM, so a test that forces an update
     * would otherwise leave it on for the next one.
     */
    @After fun noForcedUpdate() { Backend.forceUpdate = false }

    // Shows the force-update screen for the stand-in's mandatory version 3 and returns once it is there.
    private fun startWithMandatoryUpdate() {
        Backend.forceUpdate = true
        startApp()
        rule.waitForText("Update Required")
    }

    @Test fun startWithoutSessionGoesToLoginWithChannelAndDailyCheck() {
        startApp()
        rule.waitForText("Welcome back")
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("ice_partner_default"))
        // single() fails the test unless exactly one work of this unique name is enqueued.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("version_check_daily").get().single()
        assertNotNull(work.periodicityInfo)
        // Periodic work is not finished while it stays scheduled, so this checks that the daily
        // check was not cancelled or completed.
        assertFalse(work.state.isFinished)
    }

    @Test fun mandatoryNewerVersionShowsForceUpdateAndAsksForInstallPermission() {
        // The shadow keeps this setting across tests of the class.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        startWithMandatoryUpdate()
        rule.waitForText("Version 1.2.0")
        rule.waitForText("Dropship orders at your tier price. Security fixes.")
        rule.onNodeWithText("Update Now").performClick()
        rule.waitForIdle()
        val settings = shadowOf(app).nextStartedActivity
        // The permission is missing, so the tap must open the unknown-sources settings for this
        // package and not start a download.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:in.garvitix.partners", settings.dataString)
        // Reported as NeedsInstallPermission: nothing downloads and the button is ready for another tap.
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)
        rule.onNodeWithText("Update Now").assertIsEnabled()
    }

    @Test fun updateNowWithPermissionDownloadsOnceAndReportsFailedDownload() {
        // With the permission granted, the same tap goes straight to the download path.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // An earlier update's file goes first, so the new one takes the path the installer opens.
        val earlier = File(app.getExternalFilesDir("downloads"), "ICEPartnerApp.apk").apply { parentFile!!.mkdirs(); writeText("1.1") }
        startWithMandatoryUpdate()
        rule.onNodeWithText("Update Now").performClick()
        rule.waitForText("Downloading")
        assertFalse(earlier.exists())
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Exactly one request shows that the tap enqueued the APK once.
        assertEquals(1, downloads.requestCount)
        val id = 0L // the shadow numbers downloads from 0
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED)
        // The test sets the failed status and sends the completion broadcast itself, carrying the
        // id of the single request made above.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        rule.waitForText("Download failed. Check your connection and try again.")
        // After a failed download the button must be usable again for a retry.
        rule.onNodeWithText("Update Now").assertIsEnabled()
    }
}
