/*
 * Binds the main fragment. The actionbar and content containers are includes wrapped in their own
 * bindings. The other fields are a background, a book tutorial with a Lottie animation and text, a
 * cover, and a tooltip with a next text. inflate goes through DataBindingUtil for fragment_main.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.airbnb.lottie.LottieAnimationView
import lib.bible.R

class FragmentMainBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val bgMain: View = root.findViewById(R.id.bg_main)
    /**
     * Both nested bindings are built in this constructor, so their own lookups run when this
     * binding is bound.
     */
    @JvmField val actionbar: LayoutMainActionbarBinding = LayoutMainActionbarBinding.bind(root.findViewById(R.id.actionbar))
    @JvmField val containerContent: LayoutMainContentBinding = LayoutMainContentBinding.bind(root.findViewById(R.id.container_content))
    @JvmField val fieldTutorialBook: LinearLayout = root.findViewById(R.id.field_tutorial_book)
    @JvmField val lottieSelectBook: LottieAnimationView = root.findViewById(R.id.lottie_select_book)
    @JvmField val textSelectBook: TextView = root.findViewById(R.id.text_select_book)
    @JvmField val fieldCover: View = root.findViewById(R.id.field_cover)
    @JvmField val fieldTooltip: LinearLayout = root.findViewById(R.id.field_tooltip)
    @JvmField val textTooltipNext: TextView = root.findViewById(R.id.text_tooltip_next)

    companion object {
        @JvmStatic fun bind(view: View) = FragmentMainBinding(view)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentMainBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_main, parent, attach)
    }
}
