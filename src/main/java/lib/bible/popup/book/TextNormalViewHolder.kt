/*
 * Binds one recommendation category into a text-style list row. Header visibility and margins
 * depend on the row's view type, the category name is followed by a recolored, resized count, and
 * the check mark, badge and progress reflect the category's status. bind wires the click handlers
 * and calls bindUserData, which ends by reapplying the theme tint to both buttons. Tapping the row
 * toggles data.status.isSelected directly. Deselecting takes effect at once, but selecting waits
 * until the check-mark animation's final scale-up ends before it marks the status and notifies the
 * view model.
 */
package lib.bible.popup.book

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.databinding.LayoutRecommendItemTextBinding
import lib.page.core.RecommendCategory
import lib.page.core.RecommendInfoDialog
import lib.page.core.RecommendItemType
import lib.page.core.RecommendListDialog
import lib.page.core.dpToPx
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.SnackBarUtil

/**
 * viewType is compared against RecommendItemType ordinals in bind. Any other value leaves header
 * visibility and progress margins as a previous binding set them.
 */
class TextNormalViewHolder(
    val binding: LayoutRecommendItemTextBinding,
    val viewType: Int
) :
    RecyclerView.ViewHolder(binding.root) {

    fun applyTheme(){
        // A ColorStateList takes the first state set that matches, so "pressed" comes before
        // "enabled", which matches any enabled button.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),  // pressed
            intArrayOf(android.R.attr.state_enabled), // enabled
            intArrayOf(-android.R.attr.state_enabled), // disabled
            intArrayOf(-android.R.attr.state_checked) // unchecked
        )
        // Each color pairs by index with the state set above: pressed uses the app bar's selected
        // color, and every other state uses the plain app bar color.
        val colors = intArrayOf(
            ThemeManager.getAppBarSelColor(),
            ThemeManager.getAppBarColor(),
            ThemeManager.getAppBarColor(),
            ThemeManager.getAppBarColor()
        )
        val tintList = ColorStateList(states, colors)
        // Both buttons share one tint list, rebuilt from ThemeManager each time bindUserData runs.
        binding.btnInfo.background.setTintList(tintList)
        binding.btnContent.background.setTintList(tintList)
    }
    /**
     * Padding is set in both branches at the end, so a recycled row never keeps another item's
     * bottom padding.
     */
    fun bind(viewModel:BookDialogViewModel, data: RecommendCategory, mContext: Context, withBottomPadding : Boolean = false) {
        val spanFGColor = mContext.getColor(R.color.dialog_select_recommend_count)
        CLog.d("VHLOG","viewtype ${viewType}    HEADER ${RecommendItemType.HEADER.ordinal} NORMAL ${RecommendItemType.NORMAL.ordinal}")
        // A HEADER row shows the header title and pushes the progress field down 35dp. NORMAL and
        // HEADERPARTNER rows hide the header and use a 4dp top margin instead.
        if(viewType == RecommendItemType.HEADER.ordinal ){
            binding.textItemHeader.visibility = View.VISIBLE
            val textHeader = data.header.title
            binding.textItemHeader.text = textHeader
            (binding.fieldProgress.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, dpToPx(35), dpToPx(8), 0)

        }else if( viewType == RecommendItemType.NORMAL.ordinal  || viewType == RecommendItemType.HEADERPARTNER.ordinal ){
            (binding.fieldProgress.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, dpToPx(4), dpToPx(8), 0)
            binding.textItemHeader.visibility = View.GONE
        }
        val recommendName = data.info.name
        val strUserCount = mContext.getString(R.string.txt_dialog_random_count,data.contentCount)

        // the count part (with its leading space) gets its own color and size
        val spannable: Spannable = SpannableString("$recommendName $strUserCount")
        // The span runs from the name's length to name length + count length + 1, which is the end
        // of the text. For example, name "Ruth" (4) and count "12 users" (8) give a 13-character
        // text with a span of 4..13. A null name makes both ends 0, so the span is empty.
        spannable.setSpan(ForegroundColorSpan(spanFGColor), recommendName?.length ?: 0, recommendName?.let { it.length +(strUserCount.length+1) } ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(dpToPx(14)), recommendName?.length ?: 0, recommendName?.let { it.length +(strUserCount.length+1) } ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.textBook.setText(spannable, TextView.BufferType.SPANNABLE)

        // These values are computed only for the debug log below.
        val st = recommendName?.length ?: 0
        val end = recommendName?.let { it.length + strUserCount.length }
        val spanText = spannable.length
        CLog.d("VHLOG","st $st end $end spanText "+spanText)

        // Listeners are replaced on every bind, so they always capture the current data.
        binding.btnInfo.setOnClickListener {
            EventLogger.sendEventLog("click_recommend_select_" + (data.info.code) + "_text")
            RecommendInfoDialog(mContext, data).show()
        }
        binding.btnContent.setOnClickListener {
            EventLogger.sendEventLog("click_recommend_select_list_" + data.info.code + "_text")


            RecommendListDialog(mContext, data).show()
        }

        bindUserData(data.status)


        // Fresh animators are made on every bind. The sequence fades in over 80ms, shrinks to half
        // size over 100ms, then grows back to full size over 60ms, for 240ms in total.
        val animAlpha = ObjectAnimator.ofFloat(binding.imgCheck, View.ALPHA, 0.0f, 1f).setDuration(80)
        val animScaleUpX = ObjectAnimator.ofFloat(binding.imgCheck, View.SCALE_X, 0.5f, 1f).setDuration(60)
        val animScaleUpY = ObjectAnimator.ofFloat(binding.imgCheck, View.SCALE_Y, 0.5f, 1f).setDuration(60)
        val animScaleDownX = ObjectAnimator.ofFloat(binding.imgCheck, View.SCALE_X, 1f, 0.5f).setDuration(100)
        val animScaleDownY = ObjectAnimator.ofFloat(binding.imgCheck, View.SCALE_Y, 1f, 0.5f).setDuration(100)

        // Only the end of the X scale-up commits the selection. The stroke, the status flag and
        // the view model update therefore all wait until the animation has finished.
        animScaleUpX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.imgStroke.visibility = View.VISIBLE
                data.status.isSelected = true
                viewModel.clickAddRecommendUser(data)
            }
        })

        binding.root.setOnClickListener {
            // Deselecting hides both images immediately and tells the view model to remove the
            // category, with no animation.
            if( data.status.isSelected ){
                binding.imgCheck.visibility = View.GONE
                binding.imgStroke.visibility = View.GONE
                data.status.isSelected = false
                viewModel.clickRemoveRecommendUser(data)
            }else{
                binding.imgCheck.visibility = View.VISIBLE

                // The builder chains the steps: alpha first, then the X and Y scale-down together,
                // then the X and Y scale-up together.
                var animSet = AnimatorSet()
                animSet.play(animAlpha)
                animSet.play(animScaleDownX).with(animScaleDownY).after(animAlpha)
                animSet.play(animScaleUpX).with(animScaleUpY).after(animScaleDownX)

                // The outer set holds only the sequenced inner set and is what actually gets
                // started.
                var animSet2 = AnimatorSet()
                animSet2.play(animSet)
                animSet2.start()

            }

        }

        if(withBottomPadding){
            binding.root.setPadding(0,0,0,dpToPx(12))
        }else{
            binding.root.setPadding(0,0,0,0)
        }
    }

    /**
     * Reapplies only status-driven visuals, so it can run again after bind without rewiring the
     * row's listeners.
     */
    fun bindUserData(userData: RecommendCategory.Status) {

        if( userData.isSelected ){
            binding.imgStroke.visibility = View.VISIBLE
            binding.imgCheck.visibility = View.VISIBLE
        }else{
            binding.imgStroke.visibility = View.GONE
            binding.imgCheck.visibility = View.GONE
        }

        // A zero badge count hides the badge and gives the name a 10dp top margin. Otherwise the
        // margin is 0 and the badge reads like "3x" for a count of 3.
        if (userData.badgeCount == 0){
            binding.fieldBadge.visibility = View.GONE
            (binding.textBook.layoutParams as ConstraintLayout.LayoutParams).setMargins(dpToPx(8), dpToPx(10), 0, 0)
        } else {
            (binding.textBook.layoutParams as ConstraintLayout.LayoutParams).setMargins(dpToPx(8), 0, 0, 0)
            binding.fieldBadge.visibility = View.VISIBLE
            val badge ="${userData.badgeCount}x"
            binding.textBadge.text = badge

        }

        // The running icon replaces the progress display entirely. When not running, a progress of
        // 0 hides both progress views.
        if (userData.isRunning){
            binding.imgRunning.visibility = View.VISIBLE
            binding.imgProgress.visibility = View.GONE
            binding.textProgress.visibility = View.GONE
        }else{
            binding.imgRunning.visibility = View.GONE

            if (userData.progress == 0){
                binding.imgProgress.visibility = View.GONE
                binding.textProgress.visibility = View.GONE
            }else{
                binding.imgProgress.visibility = View.VISIBLE
                binding.textProgress.visibility = View.VISIBLE
                binding.textProgress.text = userData.progress.toString()
            }
        }

        // Tapping the badge shows a tutorial message in a snackbar at the bottom of the screen.
        binding.fieldBadge.setOnClickListener { view ->
            val messageStr = view.context.getString(R.string.txt_recommend_tutorial_badge_ment)
            SnackBarUtil.make(view, messageStr, Gravity.BOTTOM, R.drawable.icon_selector_recommend_info, R.drawable.bg_snackbar_toast).show()
        }

        // Called here so that every status rebind also refreshes the button tint.
        applyTheme()
    }


}
