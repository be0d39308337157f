/*
 * Builds a short snackbar on a view, styled with a background and a leading icon and placed by a
 * gravity. The snackbar is returned without being shown.
 */
package lib.page.core.util

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import lib.page.core.dpToPx

/** A short snackbar with an icon before its text, a background, and a place (a Gravity value). */
object SnackBarUtil {
    fun make(view: View, message: String, gravity: Int, iconRes: Int, backgroundRes: Int): Snackbar {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
        val layout = snackbar.view
        layout.setBackgroundResource(backgroundRes)
        // The lookup is null-safe, so if no view has that id the snackbar just has no icon.
        layout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.apply {
            setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            compoundDrawablePadding = dpToPx(8)
        }
        // Gravity is set only for these two kinds of layout params; other kinds keep the default
        // place. CENTER_HORIZONTAL is always added, so Gravity.TOP gives a top-centred bar.
        when (val params = layout.layoutParams) {
            is FrameLayout.LayoutParams -> params.gravity = gravity or Gravity.CENTER_HORIZONTAL
            is CoordinatorLayout.LayoutParams -> params.gravity = gravity or Gravity.CENTER_HORIZONTAL
        }
        return snackbar
    }
}
