/*
 * Keeps session tokens, partner identity, a device identifier and cached version-check results in
 * one encrypted preferences file. Each property reads or writes that file directly on every
 * access, and setters use apply(), which queues the disk write. Login state depends only on the
 * refresh token. clearSession removes the token and partner keys but leaves the device ID, the
 * notification-prompt flag and the version cache in place. The master key is built before the
 * preferences file is opened because the file needs it.
 */
package `in`.garvitix.partners.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.util.UUID

/**
 * Securely stores session tokens and device ID using
 * Android Keystore-backed EncryptedSharedPreferences.
 *
 * NEVER store tokens in plain SharedPreferences, Room, or any
 * unencrypted storage.
 */
class TokenManager(context: Context) {

    /**
     * The master key uses AES-256-GCM and must exist before prefs is initialized below, because
     * property initializers run from top to bottom.
     */
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Preference names are encrypted deterministically with AES-256-SIV so lookups by key still
     * work, and values are encrypted with AES-256-GCM.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "ice_partner_secure_prefs",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    // ── Read / Write ──────────────────────────────────────────────────────

    var accessToken: String?
        get() = prefs.getString(KEY_ACCESS_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_ACCESS_TOKEN, value).apply()

    /**
     * isLoggedIn reads only this token, so setting it to null or blank signs the user out even if
     * accessToken is still stored.
     */
    var refreshToken: String?
        get() = prefs.getString(KEY_REFRESH_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_REFRESH_TOKEN, value).apply()

    var firebaseToken: String?
        get() = prefs.getString(KEY_FIREBASE_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_FIREBASE_TOKEN, value).apply()

    /**
     * -1 means no partner is stored, and clearSession removes the key, so a read after logout
     * returns -1 again.
     */
    var partnerId: Int
        get() = prefs.getInt(KEY_PARTNER_ID, -1)
        set(value) = prefs.edit().putInt(KEY_PARTNER_ID, value).apply()

    /** Partner type; "reseller" for Reseller */
    var partnerType: String?
        get() = prefs.getString(KEY_PARTNER_TYPE, null)
        set(value) = prefs.edit().putString(KEY_PARTNER_TYPE, value).apply()

    /**
     * This is an exact, case-sensitive match, so "Reseller" or a null type gives false.
     */
    val isReseller: Boolean
        get() = partnerType == "reseller"

    /**
     * A null, empty or whitespace-only refresh token counts as logged out.
     */
    val isLoggedIn: Boolean
        get() = !refreshToken.isNullOrBlank()

    // ── Permission + version-gate state ───────────────────────────────────
    /** True once the notification permission prompt has been shown. */
    var notificationPermissionRequested: Boolean
        get() = prefs.getBoolean(KEY_NOTIF_PERMISSION_ASKED, false)
        set(value) = prefs.edit().putBoolean(KEY_NOTIF_PERMISSION_ASKED, value).apply()

    /** Time of the last version check, or 0 if never checked. */
    var lastVersionCheckAt: Long
        get() = prefs.getLong(KEY_LAST_VERSION_CHECK_AT, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_VERSION_CHECK_AT, value).apply()

    /** Cached from the most recent version check, or 0 if never seen. */
    var latestKnownVersionCode: Int
        get() = prefs.getInt(KEY_LATEST_VERSION_CODE, 0)
        set(value) = prefs.edit().putInt(KEY_LATEST_VERSION_CODE, value).apply()

    /**
     * The version fields are never touched by clearSession, so cached update data survives a
     * logout.
     */
    var latestKnownVersionName: String?
        get() = prefs.getString(KEY_LATEST_VERSION_NAME, null)
        set(value) = prefs.edit().putString(KEY_LATEST_VERSION_NAME, value).apply()

    var latestKnownApkUrl: String?
        get() = prefs.getString(KEY_LATEST_APK_URL, null)
        set(value) = prefs.edit().putString(KEY_LATEST_APK_URL, value).apply()

    var latestKnownChangelog: String?
        get() = prefs.getString(KEY_LATEST_CHANGELOG, null)
        set(value) = prefs.edit().putString(KEY_LATEST_CHANGELOG, value).apply()

    var latestKnownMandatory: Boolean
        get() = prefs.getBoolean(KEY_LATEST_MANDATORY, false)
        set(value) = prefs.edit().putBoolean(KEY_LATEST_MANDATORY, value).apply()

    /**
     * The ID is created on the first read and returned unchanged afterwards, so it persists across
     * logouts.
     */
    val deviceId: String
        get() {
            val existing = prefs.getString(KEY_DEVICE_ID, null)
            if (existing != null) return existing
            val newId = UUID.randomUUID().toString()
            // newId is returned directly instead of being read back, so the caller gets it even
            // before the asynchronous apply finishes writing.
            prefs.edit().putString(KEY_DEVICE_ID, newId).apply()
            return newId
        }

    /**
     * All five removals go into one editor and one apply, so they are written together.
     */
    fun clearSession() {
        prefs.edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_REFRESH_TOKEN)
            .remove(KEY_FIREBASE_TOKEN)
            .remove(KEY_PARTNER_ID)
            .remove(KEY_PARTNER_TYPE)
            .apply()
    }

    /**
     * These strings are the stored key names, so renaming one makes values saved under the old
     * name unreachable.
     */
    companion object {
        private const val KEY_ACCESS_TOKEN            = "access_token"
        private const val KEY_REFRESH_TOKEN           = "refresh_token"
        private const val KEY_FIREBASE_TOKEN          = "firebase_token"
        private const val KEY_DEVICE_ID               = "device_id"
        private const val KEY_PARTNER_ID              = "partner_id"
        private const val KEY_PARTNER_TYPE            = "partner_type"
        private const val KEY_NOTIF_PERMISSION_ASKED  = "notif_permission_asked"
        private const val KEY_LAST_VERSION_CHECK_AT   = "last_version_check_at"
        private const val KEY_LATEST_VERSION_CODE     = "latest_known_version_code"
        private const val KEY_LATEST_VERSION_NAME     = "latest_known_version_name"
        private const val KEY_LATEST_APK_URL          = "latest_known_apk_url"
        private const val KEY_LATEST_CHANGELOG        = "latest_known_changelog"
        private const val KEY_LATEST_MANDATORY        = "latest_known_mandatory"
    }
}
