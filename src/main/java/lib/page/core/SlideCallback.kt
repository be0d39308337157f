package lib.page.core

import lib.page.core.ui.slidetounlock.SlideLayout

/** Follows a slide of a [SlideLayout]: its start, its progress (0 to 1) and its end. */
interface SlideCallback {
    fun onSlide(slider: SlideLayout, alpha: Float)
    fun onSlideStart(slider: SlideLayout)
    fun onSlideEnd(slider: SlideLayout, willClose: Boolean)
}
