package com.google.firebase.crashlytics

import android.util.Log

/** Stand-in for Firebase Crashlytics, which has no backend here: a recorded exception is logged. */
class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        // Only logs; the real Crashlytics stores a report to send.
        Log.e("Crashlytics", "recorded", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
