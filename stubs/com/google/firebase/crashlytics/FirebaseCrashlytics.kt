// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here):
// the reports go to the device log instead of a crash-reporting server.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "Recorded exception", throwable)
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        /**
         * Needs no FirebaseApp, unlike the real one.
         */
        @JvmStatic
        fun getInstance() = instance
    }
}
