/*
 * Looks up the main screen's two frame containers by id once, when bind wraps an inflated root,
 * and exposes them as fields.
 */
package lib.bible.databinding

import android.view.View
import android.widget.FrameLayout
import lib.bible.R

class ActivityMainBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val containerMain: FrameLayout = root.findViewById(R.id.container_main)
    @JvmField val layoutAd: FrameLayout = root.findViewById(R.id.layout_ad)

    companion object {
        @JvmStatic fun bind(view: View) = ActivityMainBinding(view)
    }
}
