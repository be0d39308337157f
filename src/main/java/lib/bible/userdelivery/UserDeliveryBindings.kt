package lib.bible.userdelivery

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import lib.bible.R
import lib.bible.pray.PrayPinchActivity
import lib.page.core.PrefUtil
import lib.page.core.dpToPx
import lib.page.core.StringUtil
import lib.page.core.UserContent
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

object UserDeliveryBindings {
    @JvmStatic
    @BindingAdapter("drawByData")
    fun bindImage(view: ImageView, item: UserContent?) {
        // A non-blank URL shows the image and makes tapping open PrayPinchActivity with that URL;
        // a blank URL hides it, and a null item leaves the visibility as it was.
        val showImg = item?.imageUrl != null && !StringUtil.isBlank( item.imageUrl ?: "")
        if(showImg){
            view.visibility = View.VISIBLE
            Glide.with(view).load( item?.imageUrl ).into(view)

            view.setOnClickListener {
                openPrayPinch(view, item, it)
            }
        }else if (item != null){
            view.visibility = View.GONE
        }

    }

    @JvmStatic
    private fun openPrayPinch(view :ImageView, item: UserContent?, it: View) {
        val intent = Intent(view.context, PrayPinchActivity::class.java)
        intent.putExtra(
            PrayPinchActivity.PRAY_IMAGE_STRING ,
            item?.imageUrl )
        view.context.startActivity(intent)
    }

    @JvmStatic
    @BindingAdapter("marginByData")
    fun bindMargin(view: TextView, item: UserContent?) {
        // Padded items get 8 dp of side padding and the others get none; a null item leaves the
        // padding unchanged.
        if(item != null){
            if(!item.isPadded){
                view.setPadding(0,0,0,0)
            }else{
                view.setPadding( dpToPx(8) ,0, dpToPx(8) ,0)
            }
        }
    }

    @JvmStatic
    @BindingAdapter("userViewModel", "userContent")
    fun bindItemView(v: FlowAnimationContainer, userViewModel: UserContentViewModel?, item: UserContent?) {
        val textView = v.findViewById<TextView>(R.id.text_content)
        val bg = v.findViewById<View>(R.id.bg_dday)
        val cb = v.findViewById<CheckBox>(R.id.img_show)
        val view = v.findViewById<LinearLayout>(R.id.field_show)
        val imgDone = v.findViewById<ImageView>(R.id.img_delivery_done)
        val imgEdit = v.findViewById<ImageView>(R.id.img_edit)
        when (userViewModel?.type) {
            "pray" -> {
                v.setBackgroundResource(R.drawable.pray_bg)
                bg.setBackgroundResource(R.color.bg_color_pray)
            }
            "wish" -> {
                v.setBackgroundResource(R.drawable.wish_bg)
                bg.setBackgroundResource(R.color.bg_color_wish)
            }
            "note" -> {
                v.setBackgroundResource(R.drawable.bg_user_memo_purple)
                textView.gravity = Gravity.START
                bg.setBackgroundResource(R.color.bg_color_note)
            }
            "todo" -> {
                v.setBackgroundResource(R.drawable.todo_bg)
                v.findViewById<View>(R.id.text_count).visibility = View.GONE
                textView.gravity = Gravity.START
                bg.setBackgroundResource(R.color.bg_color_todo)
                view.visibility = View.VISIBLE
            }
        }
        // INVISIBLE keeps the edit icon's space, so the layout does not shift.
        if(userViewModel?.uiState == UserContentViewModel.UiState.STATE_ALL_LIST){
            imgEdit.visibility = View.INVISIBLE
        }
        // Hidden until the text is laid out, because lineCount is only known after layout, which
        // is why the post is needed.
        v.findViewById<View>(R.id.img_text_expand).visibility = View.GONE
        textView.text = item?.content
        textView.post {
            updateTextExpand(textView, v)
        }
        v.findViewById<View>(R.id.img_text_expand).setOnClickListener {
            expandText(v, it)
        }
        if(userViewModel?.type != "todo"){
            view.setOnClickListener {
                toggleCheck(item, cb, imgDone, userViewModel, it)
            }
        }
        v.setOnClickListener { it ->
            onHeartClick(item, userViewModel, v, cb, imgDone, it)
        }

    }

    /**
     * Each card click sets DELIVERY_SHOW_TYPE and reports the item to onItemClick before the
     * type-specific action.
     */
    @JvmStatic
    private fun onHeartClick(
        item: UserContent?,
        userViewModel: UserContentViewModel?,
        v: FlowAnimationContainer,
        cb: CheckBox,
        imgDone: ImageView,
        it: View
    ) {
        PrefUtil.putBoolean(MemoDeliveryActivity.DELIVERY_SHOW_TYPE, true)

        if (item != null) {
            userViewModel?.onItemClick(item)
        }

        if (userViewModel?.type == "todo") {

            if (item != null) {
                cb.isChecked = !cb.isChecked

                if (cb.isChecked) {
                    imgDone.visibility = View.VISIBLE
                } else {
                    imgDone.visibility = View.GONE
                }
                CLog.d("GGGG", "state -> ${userViewModel.uiState}")
                // The second argument is false only while the view model is in STATE_DELIVERY.
                userViewModel?.onUpdateUse(
                     item,
                    userViewModel.uiState != UserContentViewModel.UiState.STATE_DELIVERY
                )
            }
            return
        }

        EventLogger.sendEventLog("my_delivery_${item?.type}_heart")
        // The Lottie heart is added even for a null item, but the count changes only for a real
        // one.
        v.addLottieItem()

        if (item != null) {
            // The count rises by one locally and is saved through updateUserContent, e.g. 4
            // becomes 5 on screen.
            item.heartCount = item.heartCount + 1
            userViewModel?.updateUserContent(item)
            val textCount = v.findViewById<TextView>(R.id.text_count)
            textCount.text = item.heartCount.toString()

            // The count text scales up to twice its size and moves 50 px left over 500 ms.
            val scale = ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f)
            scale.setDuration(500)
            scale.repeatMode = Animation.REVERSE

            val move = TranslateAnimation(0f, -50f, 0f, 0f)
            move.duration = (500)
            move.repeatMode = Animation.REVERSE

            val animationSet = AnimationSet(true)
            animationSet.addAnimation(scale)
            animationSet.addAnimation(move)
            textCount.startAnimation(animationSet)
        }

    }

    @JvmStatic
    private fun updateTextExpand(textView: TextView, v: FlowAnimationContainer) {
        // Text longer than three lines is clamped to three and the expand button is shown; shorter
        // text hides the button. The text view becomes visible only here.
        if (textView.lineCount > 3) {
            textView.maxLines = 3
            v.findViewById<View>(R.id.img_text_expand).visibility = View.VISIBLE
        } else {
            v.findViewById<View>(R.id.img_text_expand).visibility = View.GONE
        }
        textView.visibility = View.VISIBLE
    }

    @JvmStatic
    private fun expandText(v: FlowAnimationContainer, it: View?) {
        // it is the expand button itself; it is hidden after one use because the text stays fully
        // expanded.
        it?.visibility = View.GONE
        val textView = v.findViewById<TextView>(R.id.text_content)
        textView.maxLines = Int.MAX_VALUE
        textView.invalidate()
    }

    @JvmStatic
    private fun toggleCheck(
        item: UserContent?,
        cb: CheckBox,
        imgDone: ImageView,
        userViewModel: UserContentViewModel?,
        it: View?
    ) {
        if (item != null) {
            cb.isChecked = !cb.isChecked

            if (cb.isChecked) {
                imgDone.visibility = View.VISIBLE
            } else {
                imgDone.visibility = View.GONE
            }
            userViewModel?.onUpdateUse(
                item,
                userViewModel.uiState != UserContentViewModel.UiState.STATE_DELIVERY
            )
        }
    }

    @JvmStatic
    @BindingAdapter("titleWithViewModel")
    fun bindTitle(v: TextView, vm: UserContentViewModel?) {
        // Each known type gets its own hide-state text and any other type gets my_delivery_far; a
        // null view model leaves the text unchanged.
        if(vm != null){
            when(vm.type){
                "note" ->{
                    v.setText(R.string.hide_note_state)
                    return
                }
                "pray" ->{
                    v.setText(R.string.hide_pray_state)
                    return
                }
                "todo" ->{
                    v.setText(R.string.hide_todo_state)
                    return
                }
                "wish" ->{
                    v.setText(R.string.hide_wish_state)
                    return
                }
            }

            v.setText(R.string.my_delivery_far)
        }


    }
}
