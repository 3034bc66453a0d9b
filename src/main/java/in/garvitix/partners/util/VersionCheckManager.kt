package `in`.garvitix.partners.util

import android.util.Log
import `in`.garvitix.partners.BuildConfig
import `in`.garvitix.partners.data.local.TokenManager
import `in`.garvitix.partners.data.network.ApiService

object VersionCheckManager {

    /**
     * Fetches the server's current version info and caches it in TokenManager.
     * Stamps the last check time whether the request returns or throws.
     * Returns true if the fetch succeeded, false otherwise.
     */
    suspend fun checkNow(api: ApiService, tokenManager: TokenManager): Boolean {
        return try {
            val res = api.getAppVersion()
            // Stamped before the response is checked, so unsuccessful or empty
            // responses still count as an attempt.
            tokenManager.lastVersionCheckAt = System.currentTimeMillis()

            // Failures return before the cached fields are touched, so earlier values stay in
            // place.
            if (!res.isSuccessful) return false
            val body = res.body() ?: return false

            tokenManager.latestKnownVersionCode = body.latestVersionCode
            tokenManager.latestKnownVersionName = body.latestVersionName
            tokenManager.latestKnownApkUrl = body.apkUrl
            tokenManager.latestKnownChangelog = body.changelog
            tokenManager.latestKnownMandatory = body.mandatory
            true
        } catch (e: Exception) {
            Log.e("VersionCheckManager", "version check failed", e)
            // Thrown errors are stamped too, so every attempt records a check time.
            tokenManager.lastVersionCheckAt = System.currentTimeMillis()
            false
        }
    }

    // Compares the cached server version code against this build's version code.
    fun isUpdateAvailable(tokenManager: TokenManager): Boolean =
        tokenManager.latestKnownVersionCode > BuildConfig.VERSION_CODE

    /**
     * Mandatory counts only when the cached code is above this build's. A cached mandatory flag with
     * this build's code gives false.
     */
    fun isMandatoryUpdatePending(tokenManager: TokenManager): Boolean =
        isUpdateAvailable(tokenManager) && tokenManager.latestKnownMandatory
}
