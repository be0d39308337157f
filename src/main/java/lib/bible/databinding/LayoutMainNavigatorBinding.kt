/*
 * Binds the included navigator layout: the previous and next TextViews, the slider container, the
 * ChapterSlider and its thumb image, all looked up in the private constructor.
 */
package lib.bible.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import lib.bible.ChapterSlider
import lib.bible.R

class LayoutMainNavigatorBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val buttonPrev: TextView = root.findViewById(R.id.button_prev)
    @JvmField val buttonNext: TextView = root.findViewById(R.id.button_next)
    @JvmField val containerSlider: FrameLayout = root.findViewById(R.id.container_slider)
    /**
     * The field is typed ChapterSlider, so the XML must declare that class at this id or
     * construction throws ClassCastException.
     */
    @JvmField val layoutSlider: ChapterSlider = root.findViewById(R.id.layout_slider)
    @JvmField val sliderThumb: ImageView = root.findViewById(R.id.slider_thumb)

    companion object {
        @JvmStatic fun bind(view: View) = LayoutMainNavigatorBinding(view)
    }
}
