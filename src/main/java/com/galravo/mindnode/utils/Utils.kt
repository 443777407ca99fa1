/*
 * Writes errors to Logcat and optionally to Crashlytics, and formats epoch-millisecond timestamps
 * with SimpleDateFormat in the default locale.
 */
package com.galravo.mindnode.utils

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Throwable.logIt(message: String = "Exception", report: Boolean = true) {
    Log.e("MindNodeErr", message, this)
    if (report) {
        // Any Exception from Crashlytics is swallowed, so a failed report does not reach the
        // caller.
        try {
            FirebaseCrashlytics.getInstance().log(message)
            FirebaseCrashlytics.getInstance().recordException(this)
        } catch (ex: Exception) {
        }
    }
}

fun Long.format(
    date: Boolean = true,
    time: Boolean = true,
    fullMonth: Boolean = false
): String {
    // With the default flags the pattern is "dd MMM h:mm a", so 9:05 PM prints as "9:05 PM".
    return this.format(
        (if (date) "dd " + (if (fullMonth) "MMMM" else "MMM") else "") + (if (time) " h:mm a" else "")
    )
}

fun Long.format(formatString: String): String {
    // A new formatter is built on each call, using the device's default locale and time zone.
    val format = SimpleDateFormat(formatString, Locale.getDefault())
    return format.format(Date().apply { this.time = this@format })
}
