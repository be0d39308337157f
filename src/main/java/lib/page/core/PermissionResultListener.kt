package lib.page.core

/** The answer to a PermissionHelper request. */
interface PermissionResultListener {
    fun onPermissionGranted()

    /**
     * Only the permissions still not granted; PermissionHelper always passes a list.
     */
    fun onPermissionDenied(deniedPermissions: MutableList<String>?)
}
