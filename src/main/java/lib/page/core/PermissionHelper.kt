/*
 * Narrows the requested permissions to those not yet granted and, if any remain, launches the
 * system request from the current activity, then reports the outcome to the listener. Each
 * getInstance() call returns a new object with its own permissions and listener, filled in by the
 * builder calls before check().
 */
package lib.page.core

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions from the screen on top:
 * `PermissionHelper.getInstance().permission(p).setPermissionListener(l).check()`. Permissions
 * already granted answer at once; the others go through the system's request.
 */
class PermissionHelper private constructor() {
    private var permissions: Array<out String> = emptyArray()
    private var listener: PermissionResultListener? = null

    fun permission(vararg permissions: String): PermissionHelper = apply { this.permissions = permissions }

    fun setPermissionListener(listener: PermissionResultListener): PermissionHelper = apply { this.listener = listener }

    fun check() {
        val context = BaseApplication2.getAppContext()
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener?.onPermissionGranted()
            return
        }
        // With no current ComponentActivity there is nowhere to ask, so every missing permission
        // is reported as denied.
        val activity = AppSettingsHolder.getCurrentActivity() as? ComponentActivity
        if (activity == null) {
            listener?.onPermissionDenied(missing.toMutableList())
            return
        }
        // Declared before registration so the callback can unregister its own one-shot launcher
        // once the answer arrives.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            REQUEST_KEY, ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // Only the missing permissions are checked, and one absent from the result map counts
            // as denied. For example, missing [CAMERA, MIC] with result {CAMERA=true} gives denied
            // [MIC].
            val denied = missing.filter { result[it] != true }
            if (denied.isEmpty()) listener?.onPermissionGranted()
            else listener?.onPermissionDenied(denied.toMutableList())
        }
        launcher.launch(missing.toTypedArray())
    }

    companion object {
        private const val REQUEST_KEY = "permission_helper"

        /** A new request. */
        fun getInstance(): PermissionHelper = PermissionHelper()
    }
}
