package `in`.garvitix.partners.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

/**
 * Downloads the latest APK from a given URL and hands off to the system
 * installer via a FileProvider [android.content.Intent.ACTION_VIEW] intent.
 *
 * Usage:
 * ```
 * ApkUpdateManager.downloadAndInstall(context, apkUrl) { state ->
 *     when (state) {
 *         ApkUpdateManager.State.Downloading -> …show spinner
 *         ApkUpdateManager.State.InstallReady -> …installer is about to launch
 *         ApkUpdateManager.State.NeedsInstallPermission -> …prompt user to allow
 *         is ApkUpdateManager.State.Error -> …show message
 *     }
 * }
 * ```
 */
object ApkUpdateManager {

    sealed class State {
        object Downloading : State()
        object InstallReady : State()
        object NeedsInstallPermission : State()
        data class Error(val message: String) : State()
    }

    private const val APK_FILENAME = "ICEPartnerApp.apk"

    /**
     * Kicks off the download. The system DownloadManager handles the actual
     * HTTP call and progress notification; we get the result via a
     * [BroadcastReceiver] on [DownloadManager.ACTION_DOWNLOAD_COMPLETE].
     */
    fun downloadAndInstall(
        context: Context,
        apkUrl: String,
        onStateChange: (State) -> Unit
    ) {
        // Android 8+ requires the user to explicitly grant "Install unknown
        // apps" permission for our app before we can launch the installer.
        if (!context.packageManager.canRequestPackageInstalls()) {
            // The state is reported before settings open, and nothing is downloaded. The caller
            // has to call again once the user grants the permission.
            onStateChange(State.NeedsInstallPermission)
            val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${context.packageName}")
            }
            // No FLAG_ACTIVITY_NEW_TASK is set, so this start needs an Activity context.
            context.startActivity(settingsIntent)
            return
        }

        onStateChange(State.Downloading)

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(apkUrl)).apply {
            setTitle("ICE Partner App Update")
            setDescription("Downloading the latest version…")
            setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            // App-specific external dir — no storage permission needed
            setDestinationInExternalFilesDir(context, "downloads", APK_FILENAME)
            setMimeType("application/vnd.android.package-archive")
        }

        // An earlier update left at the same path would make the manager save this one under another
        // name, and the installer would open the old file.
        File(context.getExternalFilesDir("downloads"), APK_FILENAME).delete()
        val downloadId = downloadManager.enqueue(request)

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // The completion broadcast covers every download on the device. Other ids, and the
                // -1 default, are ignored.
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                if (id != downloadId) return
                try {
                    // This is a one-shot receiver. It is removed from the same context it was
                    // registered on, after the id check so unrelated broadcasts don't remove it.
                    context.unregisterReceiver(this)
                } catch (_: Exception) {
                    // Already unregistered — fine
                }

                // ACTION_DOWNLOAD_COMPLETE also fires for failed or cancelled downloads, so the
                // status has to be checked.
                if (!wasDownloadSuccessful(downloadManager, downloadId)) {
                    onStateChange(State.Error("Download failed. Check your connection and try again."))
                    return
                }

                onStateChange(State.InstallReady)
                installDownloadedApk(context, onStateChange)
            }
        }

        // The completion broadcast comes from the download provider, not this app, so the receiver
        // must be exported to receive it.
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    /** Queries DownloadManager to check if the download completed successfully. */
    private fun wasDownloadSuccessful(downloadManager: DownloadManager, downloadId: Long): Boolean {
        // A missing row, a missing status column or any exception all count as failure. The cursor
        // is always closed.
        var cursor: Cursor? = null
        return try {
            cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
            if (cursor != null && cursor.moveToFirst()) {
                val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                // getColumnIndex returns -1 when the column is absent.
                statusIndex >= 0 &&
                    cursor.getInt(statusIndex) == DownloadManager.STATUS_SUCCESSFUL
            } else {
                false
            }
        } catch (_: Exception) {
            false
        } finally {
            cursor?.close()
        }
    }

    /** Launches the system installer for the downloaded APK via FileProvider. */
    private fun installDownloadedApk(context: Context, onStateChange: (State) -> Unit) {
        try {
            // The directory and file name must match those given to
            // setDestinationInExternalFilesDir.
            val apkFile = File(
                context.getExternalFilesDir("downloads"),
                APK_FILENAME
            )
            if (!apkFile.exists()) {
                onStateChange(State.Error("Downloaded file not found. Please try again."))
                return
            }
            // The APK is verified before the installer sees it. On a mismatch the file is deleted.
            if (!isSignedLikeInstalledApp(context, apkFile)) {
                apkFile.delete()
                onStateChange(State.Error("The downloaded update couldn't be verified. Please try again."))
                return
            }

            // A file outside the provider's configured paths throws here, and the catch below
            // reports it as an Error.
            val apkUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                apkFile
            )

            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // NEW_TASK lets a non-Activity context start the installer. The read grant lets
                // the installer open the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            context.startActivity(installIntent)
        } catch (e: Exception) {
            Log.e("ApkUpdateManager", "install intent failed", e)
            onStateChange(State.Error("Couldn't start the installer. Please try again."))
        }
    }

    /** Checks that the APK is this app's package and carries this app's signing certificate. */
    @Suppress("DEPRECATION")
    private fun isSignedLikeInstalledApp(context: Context, apkFile: File): Boolean {
        val pm = context.packageManager
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val archive = pm.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNING_CERTIFICATES)
                    ?: return false
                if (archive.packageName != context.packageName) return false
                val signing = archive.signingInfo ?: return false
                // With multiple signers, every signer must match the installed app. With a single
                // signer, any certificate in its rotation history matching is enough.
                if (signing.hasMultipleSigners()) {
                    val signers = signing.apkContentsSigners
                    signers.isNotEmpty() && signers.all {
                        pm.hasSigningCertificate(context.packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509)
                    }
                } else {
                    signing.signingCertificateHistory.any {
                        pm.hasSigningCertificate(context.packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509)
                    }
                }
            } else {
                val archive = pm.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNATURES)
                    ?: return false
                if (archive.packageName != context.packageName) return false
                // Before Android P, the archive's signature set must equal the installed set
                // exactly. Empty or null sets fail.
                val archiveSigs = archive.signatures?.toSet() ?: return false
                val installedSigs = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                    .signatures?.toSet() ?: return false
                archiveSigs.isNotEmpty() && archiveSigs == installedSigs
            }
        } catch (e: Exception) {
            // Any exception during parsing or lookup rejects the update.
            Log.e("ApkUpdateManager", "signature check failed", e)
            false
        }
    }
}
