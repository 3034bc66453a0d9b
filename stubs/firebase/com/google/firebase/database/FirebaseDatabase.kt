// Stands in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not served
// on Maven Central): an in-process database with only the members util/LiveActivityListener.kt and the
// backend stand-in call. Attaching a listener delivers the value stored at its path at once; a value
// written at a path reaches every listener of that path. Callbacks run on the main looper, as the real
// client's do.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {
    internal val values = HashMap<String, Any?>()
    internal val listeners = HashMap<String, MutableList<ValueEventListener>>()

    fun getReference(path: String) = DatabaseReference(this, path.trim('/'))

    companion object {
        private val instances = HashMap<String, FirebaseDatabase>()

        @JvmStatic
        @Synchronized
        fun getInstance(url: String): FirebaseDatabase = instances.getOrPut(url) { FirebaseDatabase() }
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: String) {
    private val main = Handler(Looper.getMainLooper())

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val value = synchronized(db) {
            db.listeners.getOrPut(path) { mutableListOf() }.add(listener)
            db.values[path]
        }
        deliver(listener, value)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        synchronized(db) { db.listeners[path]?.remove(listener) }
    }

    fun setValue(value: Any?): Task<Void> {
        val attached = synchronized(db) {
            db.values[path] = value
            db.listeners[path].orEmpty().toList()
        }
        attached.forEach { deliver(it, value) }
        return Tasks.forResult(null)
    }

    // A listener removed before its turn on the main looper gets nothing, as with the real client.
    private fun deliver(listener: ValueEventListener, value: Any?) = main.post {
        if (synchronized(db) { db.listeners[path]?.contains(listener) == true }) listener.onDataChange(DataSnapshot(value))
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DataSnapshot internal constructor(val value: Any?)

class DatabaseError internal constructor(val message: String)
