/*
 * Runs a version check as background work, using the API client and token store held by the
 * application object.
 */
package `in`.garvitix.partners.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import `in`.garvitix.partners.ICEPartnerApp

class VersionCheckWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val app = applicationContext as ICEPartnerApp
        VersionCheckManager.checkNow(app.api, app.tokenManager)
        // Reports success even when checkNow returns false, so WorkManager never retries a failed
        // check.
        return Result.success()
    }
}
