// Stands in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth is not served on
// Maven Central). Sign-in is not rebuilt: only the members util/FirebaseRealtimeAuth.kt calls, where a
// non-blank custom token signs in and a blank one fails, each as a completed real Task.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface AuthResult

class FirebaseAuth private constructor() {
    fun signInWithCustomToken(token: String): Task<AuthResult> =
        if (token.isNotBlank()) Tasks.forResult(object : AuthResult {})
        else Tasks.forException(IllegalArgumentException("The custom token is blank"))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
