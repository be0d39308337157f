package lib.page.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * A tutorial overlay over the whole window: it dims the screen, cuts the current target's shapes
 * out at its anchors, shows the target's overlay view, and moves from target to target with
 * [next]; after the last target it fades out and takes itself off the window.
 */
class SpotlightOverlay private constructor(
    private val container: ViewGroup,
    private val targets: List<SpotTarget>,
    private val duration: Long,
    private val interpolator: TimeInterpolator,
    @ColorInt backgroundColor: Int
) {
    private val view = SpotlightView(container.context, backgroundColor)
    /**
     * Stays -1 until start(), so next() before start() does nothing.
     */
    private var current = -1
    /**
     * Set once the fade-out begins, so later next() calls are ignored.
     */
    private var finished = false

    /** Puts the dimmed layer on the window and shows the first target. */
    fun start() {
        // The layer is added as the last child of the decor view, so it covers the whole window.
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The layer fades in over the same duration as the first hole opens.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
        // At least one target is needed, or show(0) throws IndexOutOfBoundsException.
        show(0)
    }

    /** Ends the current target and shows the next one, or closes the overlay after the last. */
    fun next() {
        if (current < 0 || finished) return
        // The last target also gets onEnded before the overlay fades out.
        targets[current].listener?.onEnded()
        if (current + 1 < targets.size) {
            show(current + 1)
        } else {
            finish()
        }
    }

    private fun show(index: Int) {
        current = index
        val target = targets[index]
        // Drops the previous target's overlay view before adding this one.
        view.removeAllViews()
        target.overlay?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
            view.addView(overlay, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        view.open(target, duration, interpolator)
        // onStarted runs once the hole animation has begun, not after it ends.
        target.listener?.onStarted()
    }

    private fun finish() {
        finished = true
        // The view leaves the window only when the fade-out ends.
        view.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
            .withEndAction {
                view.removeAllViews()
                // Removing the view detaches it, and onDetachedFromWindow then cancels any running
                // hole animation.
                container.removeView(view)
            }
            .start()
    }

    class Builder(private val activity: Activity) {
        private var targets: List<SpotTarget> = emptyList()
        /**
         * The default dim is black with alpha 0x99, which is 153 of 255, about 60%.
         */
        private var backgroundColor = 0x99000000.toInt()
        private var duration = 1000L
        private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)

        /**
         * The list is copied, so later changes to the caller's list do not change the targets.
         */
        fun setTargets(list: List<SpotTarget>): Builder = apply { targets = list.toList() }
        fun setBackgroundColorRes(@ColorRes res: Int): Builder = apply { backgroundColor = ContextCompat.getColor(activity, res) }
        fun setAnimation(value: TimeInterpolator): Builder = apply { interpolator = value }
        fun setDuration(millis: Long): Builder = apply { duration = millis }

        /** The overlay goes on the activity's decor view, over everything the activity shows. */
        fun build(): SpotlightOverlay =
            SpotlightOverlay(activity.window.decorView as ViewGroup, targets, duration, interpolator, backgroundColor)
    }

    /** The dimmed layer: background colour with the target's holes cleared, overlay views on top. */
    private class SpotlightView(context: Context, @ColorInt private val backgroundColor: Int) : FrameLayout(context) {
        private val backgroundPaint = Paint().apply { color = backgroundColor }
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        private var target: SpotTarget? = null
        private var value = 0f
        private var animator: ValueAnimator? = null
        private val own = IntArray(2)
        private val anchorAt = IntArray(2)

        init {
            // FrameLayout skips onDraw by default; this turns it on.
            setWillNotDraw(false)
            // the holes clear pixels of this view's own layer, not of the screen under it
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // taps that miss the overlay views stop here instead of reaching the screen below
            isClickable = true
        }

        fun open(next: SpotTarget, duration: Long, interpolator: TimeInterpolator) {
            // Cancelling the old animator first makes its cancel listener set value to 1. value is
            // then reset to 0 for the new target, so this order matters.
            animator?.cancel()
            target = next
            value = 0f
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                this.duration = duration
                this.interpolator = interpolator
                addUpdateListener {
                    value = it.animatedValue as Float
                    invalidate()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        // A cancelled opening counts as fully open, so the next redraw shows the
                        // whole hole.
                        value = 1f
                    }
                })
                start()
            }
            // Draws the new target at value 0 at once, before the first animation frame.
            invalidate()
        }

        override fun onDetachedFromWindow() {
            // Stops the animator from invalidating a view that is no longer on the window.
            animator?.cancel()
            super.onDetachedFromWindow()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The full dim is painted first, and the holes then clear parts of it.
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
            val t = target ?: return
            // Positions are read at each draw. Holes follow moved anchors only when this view
            // redraws.
            getLocationInWindow(own)
            t.anchors.forEachIndexed { i, anchor ->
                anchor.getLocationInWindow(anchorAt)
                // Window coordinates minus this view's own give the anchor's centre in this view;
                // for example, an anchor at (300, 500) sized 100 x 40, with this view at (0, 0),
                // gives (350, 520).
                val cx = anchorAt[0] - own[0] + anchor.width / 2f
                val cy = anchorAt[1] - own[1] + anchor.height / 2f
                // Every hole of the target opens with the same value.
                t.shapeAt(i).draw(canvas, cx, cy, value, clearPaint)
            }
        }
    }
}
