package `in`.garvitix.partners.util

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Fetches the current FCM device registration token. Returns null if Firebase
 * isn't initialized or the fetch fails.
 */
suspend fun fetchFcmToken(): String? = suspendCancellableCoroutine { cont ->
    try {
        // The listener resumes once with the token or null. A throw while getting the instance or
        // starting the fetch is caught below, so the caller gets null.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    cont.resume(task.result)
                } else {
                    Log.e("FcmToken", "Failed to fetch FCM token", task.exception)
                    cont.resume(null)
                }
            }
    } catch (e: Exception) {
        Log.e("FcmToken", "FCM token fetch threw", e)
        cont.resume(null)
    }
}
