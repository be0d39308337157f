/*
 * Keeps the views of an inflated fragment_quran_emotion_step_two hierarchy as public fields, each
 * found by id on the root passed to bind and cast to its declared class during construction. It
 * reuses the ids of FragmentPraySummaryBinding for the title, the five content sections and the
 * ten bottom verse pairs. It also adds progressbarQuiz and textQuizStep and binds four
 * layoutBottomMother LinearLayouts numbered 0 to 3.
 */
package lib.bible.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R

/** Views of fragment_quran_emotion_step_two.xml by id. */
class FragmentQuranEmotionStepTwoBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val layoutPrayScroll: ScrollView = root.findViewById(R.id.layout_pray_scroll)
    /**
     * layoutPrayExport shares its id and LinearLayout type with FragmentPraySummaryBinding, so
     * code that handles that container can be written against either binding.
     */
    @JvmField val layoutPrayExport: LinearLayout = root.findViewById(R.id.layout_pray_export)
    @JvmField val progressbarQuiz: ProgressBar = root.findViewById(R.id.progressbar_quiz)
    @JvmField val textQuizStep: TextView = root.findViewById(R.id.text_quiz_step)
    @JvmField val textDate: TextView = root.findViewById(R.id.text_date)
    @JvmField val textPrayTitle: TextView = root.findViewById(R.id.text_pray_title)
    @JvmField val prayCategoryName: TextView = root.findViewById(R.id.pray_category_name)
    @JvmField val imagePrayLogo: ImageView = root.findViewById(R.id.image_pray_logo)
    /**
     * The four layoutBottomMother fields are found by id like the rest. The binding records no
     * link between them and the verse fields declared after each, so which views each one contains
     * is set by the XML alone.
     */
    @JvmField val layoutBottomMother0: LinearLayout = root.findViewById(R.id.layout_bottom_mother0)
    @JvmField val textPrayVerse1TopTitle: TextView = root.findViewById(R.id.text_pray_verse1_top_title)
    @JvmField val recyclerPrayVerse1Top: RecyclerView = root.findViewById(R.id.recycler_pray_verse1_top)
    @JvmField val textPrayContent1Title: TextView = root.findViewById(R.id.text_pray_content1_title)
    @JvmField val textPrayContent1: TextView = root.findViewById(R.id.text_pray_content1)
    @JvmField val content1ImageField: ImageView = root.findViewById(R.id.content1_image_field)
    @JvmField val textPrayContent2Title: TextView = root.findViewById(R.id.text_pray_content2_title)
    @JvmField val textPrayContent2: TextView = root.findViewById(R.id.text_pray_content2)
    @JvmField val textPrayContent3Title: TextView = root.findViewById(R.id.text_pray_content3_title)
    @JvmField val textPrayContent3: TextView = root.findViewById(R.id.text_pray_content3)
    @JvmField val textPrayContent4Title: TextView = root.findViewById(R.id.text_pray_content4_title)
    @JvmField val textPrayContent4: TextView = root.findViewById(R.id.text_pray_content4)
    @JvmField val textPrayContent5Title: TextView = root.findViewById(R.id.text_pray_content5_title)
    @JvmField val textPrayContent5: TextView = root.findViewById(R.id.text_pray_content5)
    @JvmField val layoutBottomMother1: LinearLayout = root.findViewById(R.id.layout_bottom_mother1)
    /**
     * This binding has no textPrayVerse1ContentBottomTitle, so code shared with
     * FragmentPraySummaryBinding must not touch that field for this screen.
     */
    @JvmField val textPrayVerse1BottomTitle: TextView = root.findViewById(R.id.text_pray_verse1_bottom_title)
    @JvmField val recyclerPrayVerse1Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse1_bottom)
    @JvmField val textPrayVerse2BottomTitle: TextView = root.findViewById(R.id.text_pray_verse2_bottom_title)
    @JvmField val recyclerPrayVerse2Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse2_bottom)
    @JvmField val layoutBottomMother2: LinearLayout = root.findViewById(R.id.layout_bottom_mother2)
    @JvmField val textPrayVerse3BottomTitle: TextView = root.findViewById(R.id.text_pray_verse3_bottom_title)
    @JvmField val recyclerPrayVerse3Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse3_bottom)
    @JvmField val textPrayVerse4BottomTitle: TextView = root.findViewById(R.id.text_pray_verse4_bottom_title)
    @JvmField val recyclerPrayVerse4Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse4_bottom)
    @JvmField val layoutBottomMother3: LinearLayout = root.findViewById(R.id.layout_bottom_mother3)
    @JvmField val textPrayVerse5BottomTitle: TextView = root.findViewById(R.id.text_pray_verse5_bottom_title)
    @JvmField val recyclerPrayVerse5Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse5_bottom)
    @JvmField val textPrayVerse6BottomTitle: TextView = root.findViewById(R.id.text_pray_verse6_bottom_title)
    @JvmField val recyclerPrayVerse6Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse6_bottom)
    @JvmField val textPrayVerse7BottomTitle: TextView = root.findViewById(R.id.text_pray_verse7_bottom_title)
    @JvmField val recyclerPrayVerse7Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse7_bottom)
    @JvmField val textPrayVerse8BottomTitle: TextView = root.findViewById(R.id.text_pray_verse8_bottom_title)
    @JvmField val recyclerPrayVerse8Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse8_bottom)
    @JvmField val textPrayVerse9BottomTitle: TextView = root.findViewById(R.id.text_pray_verse9_bottom_title)
    @JvmField val recyclerPrayVerse9Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse9_bottom)
    @JvmField val textPrayVerse10BottomTitle: TextView = root.findViewById(R.id.text_pray_verse10_bottom_title)
    @JvmField val recyclerPrayVerse10Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse10_bottom)
    /**
     * popupBtn, the three pray action buttons and btnTop are Button here, while
     * FragmentPraySummaryBinding binds the same ids as TextView and ImageView. A helper shared by
     * both can take TextView for the first four and only View for btnTop.
     */
    @JvmField val popupBtn: Button = root.findViewById(R.id.popup_btn)
    @JvmField val btnPrayCopy: Button = root.findViewById(R.id.btn_pray_copy)
    @JvmField val btnPrayDownload: Button = root.findViewById(R.id.btn_pray_download)
    @JvmField val btnPrayShare: Button = root.findViewById(R.id.btn_pray_share)
    /**
     * btnTop is the last field. Unlike FragmentPraySummaryBinding, this binding has no btnPre,
     * btnNext or layoutPrayBtnlayout.
     */
    @JvmField val btnTop: Button = root.findViewById(R.id.btn_top)

    companion object {
        // bind is the only way to get an instance, since the constructor is private, and each call
        // repeats every findViewById on the view it is given.
        @JvmStatic fun bind(view: View) = FragmentQuranEmotionStepTwoBinding(view)
    }
}
