package lib.page.core

import android.view.View

/**
 * One step of a [SpotlightOverlay]: holes of [shapes] cut at the [anchors] (the i-th shape at the
 * i-th anchor, the last shape for any anchor beyond), the [overlay] view shown over the dimmed
 * screen, and the [listener] told when the step starts and ends.
 */
class SpotTarget private constructor(
    val anchors: List<View>,
    val shapes: List<SpotShape>,
    val overlay: View?,
    val listener: SpotTargetListener?
) {
    /**
     * Anchors beyond the shapes list reuse the last shape. An empty shapes list throws
     * NoSuchElementException on the first lookup.
     */
    fun shapeAt(index: Int): SpotShape = shapes.getOrElse(index) { shapes.last() }

    class Builder {
        private var anchors: List<View> = emptyList()
        /**
         * The default shape is a circle of 100 px radius.
         */
        private var shapes: List<SpotShape> = listOf(CircleShape(100f))
        private var overlay: View? = null
        private var listener: SpotTargetListener? = null

        /**
         * Each setter replaces the earlier value rather than adding to it.
         */
        fun setAnchor(view: View): Builder = apply { anchors = listOf(view) }
        fun setAnchors(views: List<View>): Builder = apply { anchors = views }
        fun setShape(shape: SpotShape): Builder = apply { shapes = listOf(shape) }
        fun setShapes(list: List<SpotShape>): Builder = apply { shapes = list }
        fun setOverlay(view: View): Builder = apply { overlay = view }
        fun setOnTargetListener(l: SpotTargetListener): Builder = apply { listener = l }
        /**
         * A target with no anchors only dims the screen and shows its overlay view.
         */
        fun build(): SpotTarget = SpotTarget(anchors, shapes, overlay, listener)
    }
}
