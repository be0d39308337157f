/*
 * A RelativeLayout that stacks Lottie animation views over its content: each addLottieItem call
 * adds a new view, and RemoveViewListener takes that view out again when its animation ends.
 */
package lib.bible.userdelivery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import lib.bible.R

class FlowAnimationContainer(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    @JvmField
    val inflater: LayoutInflater = LayoutInflater.from(context)

    fun getLayoutInflater(): LayoutInflater {
        return inflater
    }

    /**
     * The inflated layout's root must be a LottieAnimationView. Its height is the container's
     * current height minus 50 px, pinned to the top end.
     */
    fun addLottieItem() {
        val view = inflater.inflate(R.layout.layout_lottie_item, this, false)

        val layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            this.height -50
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

        addView(view, layoutParams)

        (view as LottieAnimationView).addAnimatorListener(
            RemoveViewListener(view, this)
        )
    }
}
