/*
 * Binds the main content area. The navigator and the two content panels become nested bindings
 * built from the roots of their included layouts; the rest are plain views by id. Field
 * initializers run in declaration order, so the nested bindings exist before any other lookup and
 * each tags its own sub-root. The delivery box appears twice: a lower set and a matching set with
 * the Top suffix, each with a pager, a loading shimmer, a Lottie animation, a tutorial container
 * and a banner text. This class binds nothing itself; there is no bindViews override.
 */
package lib.bible.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.facebook.shimmer.ShimmerFrameLayout
import lib.bible.R

class LayoutMainContentBinding private constructor(root: View) : HandWrittenBinding(root) {
    /**
     * findViewById(R.id.navigator) returns the included layout's root, because the include tag's
     * id replaces it. That root goes to the nested binding, which then looks up its own children.
     */
    @JvmField val navigator: LayoutMainNavigatorBinding = LayoutMainNavigatorBinding.bind(root.findViewById(R.id.navigator))
    @JvmField val containerMainContent1: LayoutMainContentPanelBinding =
        LayoutMainContentPanelBinding.bind(root.findViewById(R.id.container_main_content1))
    @JvmField val containerMainContent2: LayoutMainContentPanelBinding =
        LayoutMainContentPanelBinding.bind(root.findViewById(R.id.container_main_content2))
    /**
     * These are non-null lookups: while the binding is built, a missing id throws
     * NullPointerException and a wrong widget class throws ClassCastException.
     */
    @JvmField val bgContent: ConstraintLayout = root.findViewById(R.id.bg_content)
    @JvmField val contentScroll: ScrollView = root.findViewById(R.id.content_scroll)
    @JvmField val space1verse: Space = root.findViewById(R.id.space_1verse)
    @JvmField val textProgressBook: TextView = root.findViewById(R.id.text_progress_book)
    @JvmField val textProgressTotal: TextView = root.findViewById(R.id.text_progress_total)
    @JvmField val fieldMylist: TextView = root.findViewById(R.id.field_mylist)
    @JvmField val fieldMynote: TextView = root.findViewById(R.id.field_mynote)
    @JvmField val fieldWish: TextView = root.findViewById(R.id.field_wish)
    @JvmField val fieldTodo: TextView = root.findViewById(R.id.field_todo)
    @JvmField val fieldEasy: LinearLayout = root.findViewById(R.id.field_easy)
    @JvmField val fieldContent: TextView = root.findViewById(R.id.field_content)
    @JvmField val buttonEmotionBible: TextView = root.findViewById(R.id.button_emotion_bible)
    @JvmField val introMsg: TextView = root.findViewById(R.id.intro_msg)
    @JvmField val fieldPrayMother: TextView = root.findViewById(R.id.field_pray_mother)
    @JvmField val buttonEasyBible: TextView = root.findViewById(R.id.button_easy_bible)
    @JvmField val buttonContentBible: TextView = root.findViewById(R.id.button_content_bible)
    @JvmField val fieldPager: ConstraintLayout = root.findViewById(R.id.field_pager)
    @JvmField val deliveryPager: ViewPager2 = root.findViewById(R.id.delivery_pager)
    @JvmField val fieldLoading: ShimmerFrameLayout = root.findViewById(R.id.field_loading)
    @JvmField val lottieDeliveryBox: LottieAnimationView = root.findViewById(R.id.lottie_delivery_box)
    @JvmField val fieldNewTutorial: ConstraintLayout = root.findViewById(R.id.field_new_tutorial)
    @JvmField val textBoxBanner: TextView = root.findViewById(R.id.text_box_banner)
    @JvmField val fieldPagerTop: ConstraintLayout = root.findViewById(R.id.field_pager_top)
    @JvmField val deliveryPagerTop: ViewPager2 = root.findViewById(R.id.delivery_pager_top)
    @JvmField val fieldLoadingTop: ShimmerFrameLayout = root.findViewById(R.id.field_loading_top)
    @JvmField val lottieDeliveryBoxTop: LottieAnimationView = root.findViewById(R.id.lottie_delivery_box_top)
    @JvmField val fieldNewTutorialTop: ConstraintLayout = root.findViewById(R.id.field_new_tutorial_top)
    @JvmField val textBoxBannerTop: TextView = root.findViewById(R.id.text_box_banner_top)
    /**
     * These are the only nullable fields. findViewById returns null when the inflated layout has
     * no such id, so callers must check before use.
     */
    @JvmField val fieldInnerCover: View? = root.findViewById(R.id.field_inner_cover)
    @JvmField val introMsgAi: TextView? = root.findViewById(R.id.intro_msg_ai)

    companion object {
        @JvmStatic fun bind(view: View) = LayoutMainContentBinding(view)
    }
}
