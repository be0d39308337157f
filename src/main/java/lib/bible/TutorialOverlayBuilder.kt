/*
 * Builds full-screen tutorial overlays whose dashed lines and text labels point at views already
 * on screen. Each build method inflates an overlay layout into a new FrameLayout, finds its
 * field_frame, reads each target's window position with getLocationInWindow and adds DashView
 * lines and labels placed by absolute margins in that frame. The class keeps no state between
 * calls, so the methods can be called in any order. The target views must already be laid out,
 * because their width, measuredHeight and window location feed every margin. The margins are
 * window coordinates, so they line up only when field_frame's origin sits at the window's origin.
 */
package lib.bible

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import lib.page.core.dpToPx
import lib.page.core.spotlight.DashView
import lib.page.core.util.CLog

class TutorialOverlayBuilder(
    val activity: FragmentActivity,
    val layoutInflater: LayoutInflater
) {

    /**
     * Returns the current width in pixels, used to cap label widths. On API 30 and later it is the
     * width of the window bounds; earlier it is the real display width from getRealSize, which
     * includes system decoration areas.
     */
    fun width(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getSystemService(Context.WINDOW_SERVICE).let {
                (it as WindowManager).currentWindowMetrics.bounds.width()
            }
        } else {
            activity.getSystemService(Context.WINDOW_SERVICE).let { service ->
                val display: Display = (service as WindowManager).defaultDisplay
                val size = Point()
                display.getRealSize(size)
                size.x
            }
        }
    }

    /**
     * Builds the first overlay, in which three dashed lines rise from above the prev button, the
     * next button and the slider, with a label at the top of each. The slider line is added behind
     * the others and carries a pink title card above it.
     */
    fun buildPrevNextTutorial(
        prevButton: View,
        nextButton: View,
        slider: View
    ): View {
        val parent = FrameLayout(activity)
        // With a non-null root and no attach flag, inflate attaches the layout to parent and
        // returns parent itself, so root is the new FrameLayout.
        val root = layoutInflater.inflate(
            R.layout.layout_target_first,
            parent
        )
        val fieldFrame = root.findViewById<FrameLayout>(R.id.field_frame)

        // One buffer is shared by every getLocationInWindow call below, and each call overwrites
        // the previous target's coordinates.
        val arr = IntArray(2)

        val leftHeight = dpToPx(20)
        val dashView1 = DashView(parent.context, leftHeight.toFloat())
        val prevViewLParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            leftHeight
        )
        prevButton.getLocationInWindow(arr)
        // The line's start edge is set at the horizontal centre of the prev button.
        prevViewLParam.marginStart =
            arr[0] + prevButton.width / 2
        // The line is lifted clear of the button: its bottom sits 20 raw pixels above the button's
        // top edge.
        prevViewLParam.topMargin =
            arr[1] - leftHeight - 20

        fieldFrame.addView(dashView1, prevViewLParam)

        val textView1 = layoutInflater.inflate(
            R.layout.layout_textview,
            null
        ) as TextView
        textView1.text = parent.context.getString(R.string.tutorial_unlock_pre)
        // measure(0, 0) is UNSPECIFIED in both directions, so the measured size is the natural
        // single-line text size, taken before maxWidth is applied.
        textView1.measure(0, 0)
        var textViewLParam1 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Centres the label on the line and then clamps it to at least 20 pixels from the start
        // edge. For example, a line at x = 60 and a label 200 px wide gives 60 - 100 = -40, which
        // is raised to 20.
        var marginStart = prevViewLParam.marginStart - textView1.measuredWidth / 2
        if (marginStart < 20) {
            marginStart = 20
        }
        textViewLParam1.marginStart = marginStart
        // The label is kept within the start half of the width. With width() = 1080 and
        // marginStart = 20, maxWidth is 540 - 20 - 20 = 500.
        textView1.maxWidth = width() / 2 - marginStart - 20
        // The label sits directly on top of the line, using the height measured before maxWidth
        // took effect.
        textViewLParam1.topMargin =
            prevViewLParam.topMargin - textView1.measuredHeight
        fieldFrame.addView(
            textView1,
            textViewLParam1
        )

        val dashView2 = DashView(parent.context, leftHeight.toFloat())
        val nextViewLParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            leftHeight
        )
        nextButton.getLocationInWindow(arr)
        nextViewLParam.marginStart =
            arr[0] + nextButton.width / 2
        nextViewLParam.topMargin =
            arr[1] - leftHeight - 20

        fieldFrame.addView(dashView2, nextViewLParam)

        val textView2 =
            layoutInflater.inflate(R.layout.layout_textview, null) as TextView
        textView2.text = parent.context.getString(R.string.tutorial_unlock_next)
        // maxLines is set before measure, so the measured height already reflects the two-line
        // cap.
        textView2.maxLines = 2
        textView2.measure(0, 0)
        var textViewLParam2 = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Unlike the prev label, this label is centred on the line without clamping, so its margin
        // can be negative for a label wider than twice its distance from the start edge.
        textViewLParam2.marginStart =
            nextViewLParam.marginStart - textView2.measuredWidth / 2
        textViewLParam2.gravity = Gravity.START
        textViewLParam2.topMargin =
            nextViewLParam.topMargin - textView2.measuredHeight
        textView2.maxWidth = width() / 2 - 20

        fieldFrame.addView(textView2, textViewLParam2)

        // curTop is how far the next button's line and label together reach above the gap over the
        // button.
        val curTop = leftHeight + textView2.measuredHeight

        slider.getLocationInWindow(arr)
        Log.e("WTF_JDI", "nextViewTop: $curTop, 120dp : ${dpToPx(120)}")
        // The slider's dash line must reach above the "next" label
        val rightHeight = if (dpToPx(120) < curTop) {
            curTop + dpToPx(20)
        } else {
            dpToPx(120)
        }
        val slideView1 = DashView(parent.context, rightHeight.toFloat())
        val slideViewLParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            rightHeight
        )
        slideViewLParam.marginStart =
            arr[0] + slider.width / 2
        slideViewLParam.topMargin =
            arr[1] - rightHeight - 20

        // Index 0 makes this line the first child, so it is drawn beneath every view added
        // earlier.
        fieldFrame.addView(slideView1, 0, slideViewLParam)

        val textView3 =
            layoutInflater.inflate(R.layout.layout_tutorial_pink, null) as LinearLayout

        textView3.measure(0, 0)

        val titleText = textView3.findViewById<TextView>(R.id.text_title)
        titleText.text =
            parent.context.getString(R.string.tutorial_unlock_title)

        val descText = textView3.findViewById<TextView>(R.id.text_desc)
        descText.text =
            parent.context.getString(R.string.tutorial_unlock_des)

        // The card is dpToPx(300) wide and centred. Its top margin is the line's top minus
        // rightHeight and 20 more pixels, which places it well above the line's top end.
        val options3 = FrameLayout.LayoutParams(
            dpToPx(300), FrameLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.topMargin =
                slideViewLParam.topMargin - rightHeight - 20
            it.gravity = Gravity.CENTER_HORIZONTAL
        }

        fieldFrame.addView(textView3, options3)

        return root
    }

    /**
     * Builds the second overlay, in which dashed lines run downward from the centres of the book
     * view and the bible view. A pink card is placed under the book line and a right-aligned label
     * under the bible line.
     */
    fun buildBookBibleTutorial(
        bookView: View,
        bibleView: View
    ): View {
        val parent = FrameLayout(activity)
        val root = layoutInflater.inflate(
            R.layout.layout_target_second,
            parent
        )
        val fieldFrame = root.findViewById<FrameLayout>(R.id.field_frame)

        val arr = IntArray(2)

        val leftHeight = dpToPx(50)
        val dashView1 = DashView(parent.context, leftHeight.toFloat())
        val prevViewLParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            leftHeight
        )
        bookView.getLocationInWindow(arr)
        prevViewLParam.marginStart =
            arr[0] + bookView.width / 2
        // Downward lines start 100 raw pixels below the vertical centre of the target.
        prevViewLParam.topMargin =
            arr[1] + bookView.measuredHeight / 2 + 100

        fieldFrame.addView(dashView1, prevViewLParam)

        // The run block returns the filled pink card measured with UNSPECIFIED specs. Only its
        // measuredHeight is used afterwards.
        val textView1 = run {
            val card =
                layoutInflater.inflate(R.layout.layout_tutorial_pink, null) as LinearLayout
            val titleView = card.findViewById<TextView>(R.id.text_title)
            titleView.text = parent.context.getString(R.string.tutorial_book_title)
            titleView.measure(0, 0)//사이즈를 재기 위한 작업
            val titleHeight = titleView.measuredHeight
            val descView = card.findViewById<TextView>(R.id.text_desc)
            val desc = parent.context.getString(R.string.tutorial_book_des)
            descView.text = desc
            descView.measure(0, 0)//사이즈를 재기 위한 작업
            val descHeight = descView.measuredHeight

            card.measure(0, 0)
            card
        }
        var textViewLParam2 = FrameLayout.LayoutParams(
            dpToPx(300), FrameLayout.LayoutParams.WRAP_CONTENT
        )
        textViewLParam2.topMargin =
            prevViewLParam.topMargin + leftHeight
        // arr still holds the book view's position here. The card's start edge is the book view's
        // left edge, so this must run before bibleView.getLocationInWindow overwrites arr.
        textViewLParam2.marginStart = arr[0]
        fieldFrame.addView(textView1, textViewLParam2)


        val rightHeight = dpToPx(160)
        // measuredHeight comes from card.measure(0, 0), so it reflects unconstrained width, not
        // the 300dp the card is given.
        val currentViewHeight = leftHeight + textView1.measuredHeight



        // The bible line is made longer than the book line and card together, so that the bible
        // label lands below the card. For example, a 150 px line and a 500 px card give 650 px
        // against dpToPx(160), and the result is 650 + dpToPx(20).
        val bibleViewHeight = if (currentViewHeight > rightHeight) {
            currentViewHeight + dpToPx(20)
        } else {
            rightHeight
        }

        val slideView1 = DashView(parent.context, bibleViewHeight.toFloat())
        val slideViewLParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            bibleViewHeight
        )
        bibleView.getLocationInWindow(arr)
        CLog.w("bibleHeight : ${bibleView.measuredHeight}")
        slideViewLParam.marginStart =
            arr[0] + bibleView.width / 2
        slideViewLParam.topMargin =
            arr[1] + bibleView.measuredHeight / 2 + 100

        fieldFrame.addView(slideView1, 0, slideViewLParam)

        val textView2 =
            layoutInflater.inflate(R.layout.layout_textview, null) as TextView
        textView2.text = parent.context.getString(R.string.tutorial_bible_title)
        textView2.measure(0, 0)
        var textViewLParam3 = FrameLayout.LayoutParams(
            dpToPx(200),
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        textViewLParam3.marginEnd = dpToPx(20)
        // The bible label is pinned to the end edge with a dpToPx(20) margin rather than to the
        // bible view's x position, and it starts where the bible line ends.
        textViewLParam3.gravity = Gravity.END
        textViewLParam3.topMargin =
            slideViewLParam.topMargin + bibleViewHeight

        fieldFrame.addView(textView2, textViewLParam3)

        return root
    }

    /**
     * Builds the third overlay, in which three dashed lines run downward from the favorite, search
     * and setting views. A cyan card sits under the favorite line, a start-aligned label under the
     * search line and a pink end-aligned label under the setting line.
     */
    fun buildMainTutorial(
        searchView: View,
        favoriteView: View,
        settingView: View
    ): View {
        val parent = FrameLayout(activity)
        val root = layoutInflater.inflate(
            R.layout.layout_target_third,
            parent
        )
        val fieldFrame = root.findViewById<FrameLayout>(R.id.field_frame)

        val arr = IntArray(2)

        // The favorite line is short, dpToPx(40), while the search and setting lines use
        // dpToPx(174), so their labels sit lower than the favorite card.
        val favoriteViewHeight = dpToPx(40)
        val dashView1 = DashView(parent.context, favoriteViewHeight.toFloat())
        val favoriteViewLParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            favoriteViewHeight
        )
        favoriteView.getLocationInWindow(arr)
        favoriteViewLParam.marginStart =
            arr[0] + favoriteView.width / 2
        favoriteViewLParam.topMargin =
            arr[1] + favoriteView.measuredHeight / 2 + 100

        fieldFrame.addView(dashView1, favoriteViewLParam)


        // favorite view LinearLayout style and size adjust
        val textView1 = layoutInflater.inflate(
            R.layout.layout_tutorial_pink, null
        ) as LinearLayout
        textView1.apply {
            // Context.getDrawable(int) is available from API 21.
            background = fieldFrame.context.getDrawable(R.drawable.bg_tutorial_cyan)
            findViewById<TextView>(R.id.text_title).text =
                fieldFrame.context.getString(R.string.tutorial_favorite_title)
            findViewById<TextView>(R.id.text_desc).text =
                fieldFrame.context.getString(R.string.tutorial_favorite_des)
        }
        val textViewLParam1 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        textViewLParam1.width = dpToPx(250)
        textViewLParam1.topMargin = favoriteViewLParam.topMargin + favoriteViewHeight
        // Uses the favorite view's x position still held in arr, before the search view's position
        // replaces it.
        textViewLParam1.marginStart = arr[0]
        fieldFrame.addView(
            textView1,
            textViewLParam1
        )


        val searchViewHeight = dpToPx(174)

        val dashView2 = DashView(parent.context, searchViewHeight.toFloat())
        val searchViewLParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            searchViewHeight
        )
        searchView.getLocationInWindow(arr)
        searchViewLParam.marginStart =
            arr[0] + searchView.width / 2
        searchViewLParam.topMargin =
            arr[1] + searchView.measuredHeight / 2 + 100

        fieldFrame.addView(dashView2, searchViewLParam)

        val textView2 =
            layoutInflater.inflate(R.layout.layout_textview, null) as TextView
        textView2.text = fieldFrame.context.getString(R.string.tutorial_search_title)
        var textViewLParam2 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The search label is pinned to the start edge with a fixed dpToPx(10) margin. Only its
        // top follows the search line.
        textViewLParam2.marginStart = dpToPx(10)
        textViewLParam2.gravity = Gravity.START
        textViewLParam2.topMargin =
            searchViewLParam.topMargin + searchViewHeight

        fieldFrame.addView(textView2, textViewLParam2)

        val settingViewHeight = dpToPx(174)

        val dashView3 = DashView(parent.context, settingViewHeight.toFloat())
        val settingViewLParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            settingViewHeight
        )
        settingView.getLocationInWindow(arr)
        settingViewLParam.marginStart =
            arr[0] + settingView.width / 2
        settingViewLParam.topMargin =
            arr[1] + settingView.measuredHeight / 2 + 100

        fieldFrame.addView(dashView3, settingViewLParam)


        // setting view TextView style
        val textView3 =
            layoutInflater.inflate(R.layout.layout_textview, null) as TextView

        textView3.apply {
            background = fieldFrame.context.getDrawable(R.drawable.bg_tutorial_pink)
            text = fieldFrame.context.getString(R.string.tutorial_setting_title)
        }


        val textViewLParam3 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The setting label is pinned to the end edge with a fixed dpToPx(10) margin. Only its top
        // follows the setting line.
        textViewLParam3.marginEnd = dpToPx(10)
        textViewLParam3.gravity = Gravity.END
        textViewLParam3.topMargin =
            settingViewLParam.topMargin + settingViewHeight

        fieldFrame.addView(textView3, textViewLParam3)

        return root
    }
}
