/*
 * Binds a congratulations dialog: a background image, a medal animation, badge, category and count
 * texts, a selection list, and a close area with a return text. bind wraps an existing root, while
 * inflate goes through DataBindingUtil with dialog_congratulations_recommend.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import lib.bible.R

class DialogCongratulationsRecommendBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val imgBackground: ImageView = root.findViewById(R.id.img_background)
    /**
     * Typed as LottieAnimationView, so the view under the medal id must be a Lottie view or bind
     * throws.
     */
    @JvmField val lottieMedal: LottieAnimationView = root.findViewById(R.id.lottie_medal)
    @JvmField val textBadge: TextView = root.findViewById(R.id.text_badge)
    @JvmField val textCategory: TextView = root.findViewById(R.id.text_category)
    @JvmField val textCount: TextView = root.findViewById(R.id.text_count)
    @JvmField val recyclerSelect: RecyclerView = root.findViewById(R.id.recycler_select)
    @JvmField val fieldClose: View = root.findViewById(R.id.field_close)
    @JvmField val textReturn: TextView = root.findViewById(R.id.text_return)

    companion object {
        @JvmStatic fun bind(view: View) = DialogCongratulationsRecommendBinding(view)

        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): DialogCongratulationsRecommendBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_congratulations_recommend, parent, attach)
    }
}
