package lib.page.core

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * The window over other apps that holds the overlay view (needs the "display over other apps"
 * permission). One view at a time: showing a new one removes the previous one.
 */
object OverlayWindow {
    private var current: View? = null

    fun show(view: View) {
        // Removing first keeps one view in the window at a time.
        hide()
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP
        windowManager(view.context).addView(view, params)
        current = view
    }

    fun hide() {
        current?.let {
            // Only a view that is still attached is removed from the window manager.
            if (it.parent != null) windowManager(it.context).removeView(it)
        }
        // Cleared even when the view was already detached.
        current = null
    }

    /** True while [view] (or, without one, any view) is on screen. */
    fun isShowing(view: View? = null): Boolean = current != null && (view == null || current === view)

    private fun windowManager(context: Context): WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
