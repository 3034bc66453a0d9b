/*
 * Builds one token store and API client when the process starts, then registers the notification
 * channel and enqueues a daily version check. Activities cast the application to this class to
 * reach the shared tokenManager and api.
 */
package `in`.garvitix.partners

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import `in`.garvitix.partners.data.local.TokenManager
import `in`.garvitix.partners.data.network.ApiClient
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.util.VersionCheckWorker

import java.util.concurrent.TimeUnit

open class ICEPartnerApp : Application() {
    /**
     * Set only in onCreate, so reading it earlier throws; the private setter stops other code from
     * replacing it.
     */
    lateinit var tokenManager: TokenManager
        private set
    lateinit var api: ApiService
        private set

    override fun onCreate() {
        super.onCreate()
        tokenManager = TokenManager(this)
        // Order matters here, because tokenManager is passed in and must already be set.
        api = ApiClient.create(tokenManager)
        createNotificationChannel()
        scheduleVersionCheck()
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            "ice_partner_default",
            "ICE Partner Updates",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Deal updates, incentive changes, and payout notifications"
        }
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(channel)
    }

    private fun scheduleVersionCheck() {
        val request = PeriodicWorkRequestBuilder<VersionCheckWorker>(1, TimeUnit.DAYS).build()
        // KEEP leaves any job already queued under this name untouched, so a restart does not
        // reset the daily schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "version_check_daily",
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }
}
