package lib.page.core

import android.view.View
import android.widget.ScrollView

/** Small view animations of the pray pages. */
object ViewAnimationHelper {
    private const val FADE_MS = 500L

    /** Shows the view, fading it in from transparent. */
    fun fadeIn(view: View) {
        view.visibility = View.VISIBLE
        view.fadeIn(FADE_MS)
    }

    /** Scrolls smoothly until [target] (a view inside the scroll view) is at the top. */
    fun scrollToView(scrollView: ScrollView, target: View) {
        var y = 0
        var v: View? = target
        // top is relative to the direct parent, so each parent's top is added up to the scroll
        // view. A view at 40 inside a child at 300 ends up at 340.
        while (v != null && v !== scrollView) {
            y += v.top
            v = v.parent as? View
        }
        scrollView.smoothScrollTo(0, y)
    }
}
