package `in`.garvitix.partners.util

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Signs into Firebase Auth using the given custom token.
 *
 * Returns true on success. Returns false on any failure (sign-in rejected or
 * Firebase threw while starting the sign-in).
 */
suspend fun signInToFirebaseRealtime(customToken: String): Boolean =
    suspendCancellableCoroutine { cont ->
        try {
            // Exactly one resume happens per call. The listener covers completion, and the catch
            // covers a throw before the task exists. Failures are logged and mapped to false,
            // never rethrown.
            FirebaseAuth.getInstance().signInWithCustomToken(customToken)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        cont.resume(true)
                    } else {
                        Log.e("FirebaseRealtimeAuth", "signInWithCustomToken failed", task.exception)
                        cont.resume(false)
                    }
                }
        } catch (e: Exception) {
            Log.e("FirebaseRealtimeAuth", "signInWithCustomToken threw", e)
            cont.resume(false)
        }
    }
