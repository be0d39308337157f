package lib.page.core.util

import android.view.View

/** One click at a time: a click within [THROTTLE_MS] of the last accepted one is dropped. */
object ViewExtensions {
    private const val THROTTLE_MS = 500L
    /**
     * Shared by all views, so a click on one view blocks clicks on any view for 500 ms.
     */
    private var lastClickTime = 0L

    fun canClick(): Boolean {
        val now = System.currentTimeMillis()
        // With clicks at 0 and 400 ms, the second one is dropped.
        if (now - lastClickTime < THROTTLE_MS) return false
        lastClickTime = now
        return true
    }

    fun View.onThrottleClick(action: () -> Unit) {
        setOnClickListener { if (canClick()) action() }
    }
}
