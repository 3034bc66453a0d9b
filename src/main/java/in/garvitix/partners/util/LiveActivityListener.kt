package `in`.garvitix.partners.util

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

// Realtime Database instance, pinned explicitly rather than taken from the default app config.
private const val DATABASE_URL =
    "https://rtdb-instance.example"

// Subscribes to partners/{partnerId}/last_activity_at in Firebase and calls
// onSignal whenever that value changes after the listener is attached.
@Composable
fun ListenForLiveActivity(partnerId: Int, onSignal: () -> Unit) {
    // Lets the listener call the newest onSignal without detaching and reattaching when the caller
    // passes a new lambda.
    val currentOnSignal by rememberUpdatedState(onSignal)
    // Keyed on partnerId, so a new id removes the old listener before attaching to the new path.
    DisposableEffect(partnerId) {
        // Non-positive ids attach nothing, but DisposableEffect still needs a dispose result.
        if (partnerId <= 0) return@DisposableEffect onDispose {}

        val ref = FirebaseDatabase.getInstance(DATABASE_URL)
            .getReference("partners/$partnerId/last_activity_at")

        // A ValueEventListener delivers the currently stored value as soon as it
        // attaches; that first event is skipped so only later changes signal.
        var firstEvent = true
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (firstEvent) { firstEvent = false; return }
                currentOnSignal()
            }
            override fun onCancelled(error: DatabaseError) {
                Log.e("LiveActivityListener", "listener cancelled: ${error.message}")
            }
        }
        ref.addValueEventListener(listener)

        // Without removal the listener would keep firing after the composable leaves.
        onDispose { ref.removeEventListener(listener) }
    }
}
