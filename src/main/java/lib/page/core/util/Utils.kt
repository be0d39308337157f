package lib.page.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import lib.page.core.PrefUtil

object Utils {
    /** Set once the first-run tutorial has been seen. */
    const val SAW_TUTORIAL_KEY = "IS_SAW_TUTORIAL"

    fun isSawTutorial(): Boolean = PrefUtil.getBoolean(SAW_TUTORIAL_KEY, false)

    fun hasOverlay(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** How many of the permissions the lock-screen delivery needs are still missing. */
    fun remainPermissionCount(context: Context): Int {
        // The overlay permission counts as one. The notification permission is checked only on
        // Android 13 (TIRAMISU) and later, so the result is 0 to 2.
        var count = if (hasOverlay(context)) 0 else 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) count++
        return count
    }

    /** What the lock-screen delivery still needs: drawing over other apps, notifications, or both. */
    enum class LockPermissionStatus { OVERLAY, NOTIFICATION, ALL }
}
