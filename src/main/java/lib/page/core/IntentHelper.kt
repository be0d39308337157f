/*
 * Reads a Parcelable extra by key, using the class-typed lookup from Android 13 on and the untyped
 * lookup before it.
 */
package lib.page.core

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/** Typed extras of an intent. */
object IntentHelper {
    /**
     * Returns null when the key is absent.
     */
    fun <T : Parcelable> getExtra(intent: Intent, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(key, clazz)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(key)
        }
}
