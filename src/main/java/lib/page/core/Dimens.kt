package lib.page.core

import android.content.res.Resources

/** dp to px with the screen's density. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Unlike the Int version, no 0.5 is added, so nothing is rounded.
 */
fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
