/*
 * Collects the views of an inflated fragment_pray_quiz_quran hierarchy into public fields, each
 * found by id on the root passed to bind and cast to its declared class at construction. Its ids
 * are those of FragmentPrayQuizBinding minus the native ad view and the two verse title holders.
 * Several shared ids are declared with other classes here, so the two bindings look alike but are
 * not interchangeable.
 */
package lib.bible.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import lib.bible.R

/** Views of fragment_pray_quiz_quran.xml by id. */
class FragmentPrayQuizQuranBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val layoutPrayScroll: ScrollView = root.findViewById(R.id.layout_pray_scroll)
    @JvmField val progressbarQuiz: ProgressBar = root.findViewById(R.id.progressbar_quiz)
    @JvmField val textQuizStep: TextView = root.findViewById(R.id.text_quiz_step)
    @JvmField val textPrayLevel: TextView = root.findViewById(R.id.text_pray_level)
    @JvmField val textQuizBible: TextView = root.findViewById(R.id.text_quiz_bible)
    /**
     * buttonQuizBible is a Button here but a TextView in FragmentPrayQuizBinding. Since Button
     * extends TextView, code that only sets text or listeners can take TextView for both.
     */
    @JvmField val buttonQuizBible: Button = root.findViewById(R.id.button_quiz_bible)
    @JvmField val layoutQuizConst: ConstraintLayout = root.findViewById(R.id.layout_quiz_const)
    @JvmField val leafQuiz: ImageView = root.findViewById(R.id.leaf_quiz)
    @JvmField val textQuizQuestion: TextView = root.findViewById(R.id.text_quiz_question)
    @JvmField val layoutQuizEx: LinearLayout = root.findViewById(R.id.layout_quiz_ex)
    @JvmField val layoutQuizLine2: LinearLayout = root.findViewById(R.id.layout_quiz_line2)
    /**
     * Row buttons 1 to 4 pair with the imageQuizRow ImageViews by index. Line buttons 1 to 5 come
     * after layoutQuizLine4 in this binding, but the field names match FragmentPrayQuizBinding, so
     * shared code can use the same names.
     */
    @JvmField val btnQuizRow1: AppCompatButton = root.findViewById(R.id.btn_quiz_row1)
    @JvmField val imageQuizRow1: ImageView = root.findViewById(R.id.image_quiz_row1)
    @JvmField val btnQuizRow2: AppCompatButton = root.findViewById(R.id.btn_quiz_row2)
    @JvmField val imageQuizRow2: ImageView = root.findViewById(R.id.image_quiz_row2)
    @JvmField val layoutQuizLine3: LinearLayout = root.findViewById(R.id.layout_quiz_line3)
    @JvmField val btnQuizRow3: AppCompatButton = root.findViewById(R.id.btn_quiz_row3)
    @JvmField val imageQuizRow3: ImageView = root.findViewById(R.id.image_quiz_row3)
    @JvmField val btnQuizRow4: AppCompatButton = root.findViewById(R.id.btn_quiz_row4)
    @JvmField val imageQuizRow4: ImageView = root.findViewById(R.id.image_quiz_row4)
    @JvmField val layoutQuizLine4: LinearLayout = root.findViewById(R.id.layout_quiz_line4)
    @JvmField val btnQuizLine1: AppCompatButton = root.findViewById(R.id.btn_quiz_line1)
    @JvmField val btnQuizLine2: AppCompatButton = root.findViewById(R.id.btn_quiz_line2)
    @JvmField val btnQuizLine3: AppCompatButton = root.findViewById(R.id.btn_quiz_line3)
    @JvmField val btnQuizLine4: AppCompatButton = root.findViewById(R.id.btn_quiz_line4)
    @JvmField val btnQuizLine5: AppCompatButton = root.findViewById(R.id.btn_quiz_line5)
    /**
     * btnQuizHint, popupBtn and btnTop are all Button in this layout. btnTop is an ImageView in
     * FragmentPrayQuizBinding, and Button and ImageView share only View.
     */
    @JvmField val btnQuizHint: Button = root.findViewById(R.id.btn_quiz_hint)
    @JvmField val layoutQuizPhrase: LinearLayout = root.findViewById(R.id.layout_quiz_phrase)
    @JvmField val textPrayVerse1BottomTitle: TextView = root.findViewById(R.id.text_pray_verse1_bottom_title)
    @JvmField val recyclerPrayVerse1Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse1_bottom)
    @JvmField val textPrayVerse2BottomTitle: TextView = root.findViewById(R.id.text_pray_verse2_bottom_title)
    @JvmField val recyclerPrayVerse2Bottom: RecyclerView = root.findViewById(R.id.recycler_pray_verse2_bottom)
    @JvmField val popupBtn: Button = root.findViewById(R.id.popup_btn)
    @JvmField val btnTop: Button = root.findViewById(R.id.btn_top)
    @JvmField val layoutQuizLottie: FrameLayout = root.findViewById(R.id.layout_quiz_lottie)
    @JvmField val lottieQuiz: LottieAnimationView = root.findViewById(R.id.lottie_quiz)
    @JvmField val textQuizLottie: TextView = root.findViewById(R.id.text_quiz_lottie)
    @JvmField val bgField: View = root.findViewById(R.id.bg_field)
    /**
     * textField is a TextView here, so unlike the ConstraintLayout under the same id in
     * FragmentPrayQuizBinding, it can take text directly.
     */
    @JvmField val textField: TextView = root.findViewById(R.id.text_field)

    companion object {
        // bind accepts any root. Passing a view inflated from another layout makes construction
        // throw ClassCastException at the first id whose view is of a different class.
        @JvmStatic fun bind(view: View) = FragmentPrayQuizQuranBinding(view)
    }
}
