package lib.bible

import android.content.Intent
import lib.bible.tutorial.TutorialPermissionActivity
import lib.page.core.BaseActivity2

/**
 * Base of the screens that show over the lock screen and need the overlay permission: the
 * permission request goes through the permission tutorial, which opens the main screen at its end.
 */
open class LockScreenActivity2 : BaseActivity2() {
    /**
     * True from a permission request until the next onResume.
     */
    private var runningReqPermission = false

    fun isRunningReqPermission(): Boolean = runningReqPermission

    fun startPermissionRequest(@Suppress("UNUSED_PARAMETER") className: String) {
        runningReqPermission = true
        // The name is not used; the permission tutorial always opens.
        startActivity(Intent(this, TutorialPermissionActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Any return to the foreground clears the flag, whether or not the tutorial was completed.
        runningReqPermission = false
    }

    /** The user's own prayers, notes, todos and wishes. */
    val userRepository: lib.page.core.user.UserContentRepository by lazy {
        lib.page.core.user.UserContentRepository(this)
    }

    /** One of the user's continuing prayers, picked at random (null when there is none). */
    val mUserContent: lib.page.core.UserContent? by lazy { userRepository.getRandomItem("pray") }
}
