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
    fun bindImage(view: ImageView, sb: UserContent?) {
        // A null or blank URL hides the image. With a null item the view is left as it was.
        val showImg = sb?.imageUrl != null && !StringUtil.isBlank( sb.imageUrl ?: "")
        if(showImg){
            view.visibility = View.VISIBLE
            Glide.with(view).load( sb?.imageUrl ).into(view)

            view.setOnClickListener {
                openPrayPinch(view, sb, it)
            }
        }else if (sb != null){
            view.visibility = View.GONE
        }

    }

    @JvmStatic
    private fun openPrayPinch(view :ImageView, sb: UserContent?, it: View) {
        val intent = Intent(view.context, PrayPinchActivity::class.java)
        intent.putExtra(
            PrayPinchActivity.PRAY_IMAGE_STRING ,
            sb?.imageUrl )
        view.context.startActivity(intent)
    }

    @JvmStatic
    @BindingAdapter("marginByData")
    fun bindMargin(view: TextView, sb: UserContent?) {
        if(sb != null){
            if(!sb.isPadded){
                view.setPadding(0,0,0,0)
            }else{
                view.setPadding( dpToPx(8) ,0, dpToPx(8) ,0)
            }
        }
    }

    @JvmStatic
    @BindingAdapter("userViewModel", "userContent")
    fun bindItemView(v: FlowAnimationContainer, userViewModel: UserContentViewModel?, sb: UserContent?) {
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
        if(userViewModel?.uiState == UserContentViewModel.UiState.STATE_ALL_LIST){
            imgEdit.visibility = View.INVISIBLE
        }
        v.findViewById<View>(R.id.img_text_expand).visibility = View.GONE
        textView.text = sb?.content
        // lineCount is known only after layout, so the overflow check is posted to run after the
        // text is measured.
        textView.post {
            updateTextExpand(textView, v)
        }
        v.findViewById<View>(R.id.img_text_expand).setOnClickListener {
            expandText(v, it)
        }
        if(userViewModel?.type != "todo"){
            view.setOnClickListener {
                toggleCheck(sb, cb, imgDone, userViewModel, it)
            }
        }
        v.setOnClickListener { it ->
            onHeartClick(sb, userViewModel, v, cb, imgDone, it)
        }

    }

    @JvmStatic
    private fun onHeartClick(
        sb: UserContent?,
        userViewModel: UserContentViewModel?,
        v: FlowAnimationContainer,
        cb: CheckBox,
        imgDone: ImageView,
        it: View
    ) {
        // Any tap on an item records that the delivery view was used.
        PrefUtil.putBoolean(MemoDeliveryActivity.DELIVERY_SHOW_TYPE, true)

        if (sb != null) {
            userViewModel?.onItemClick(sb)
        }

        if (userViewModel?.type == "todo") {

            if (sb != null) {
                cb.isChecked = !cb.isChecked

                if (cb.isChecked) {
                    imgDone.visibility = View.VISIBLE
                } else {
                    imgDone.visibility = View.GONE
                }
                CLog.d("GGGG", "state -> ${userViewModel.uiState}")
                // The second argument is true whenever the screen is not in delivery mode.
                userViewModel?.onUpdateUse(
                     sb,
                    userViewModel.uiState != UserContentViewModel.UiState.STATE_DELIVERY
                )
            }
            return
        }

        EventLogger.sendEventLog("my_delivery_${sb?.type}_heart")
        v.addLottieItem()

        if (sb != null) {
            // The count is incremented locally, saved through the view model, and then shown at
            // once without waiting for a reload.
            sb.heartCount = sb.heartCount + 1
            userViewModel?.updateUserContent(sb)
            val textCount = v.findViewById<TextView>(R.id.text_count)
            textCount.text = sb.heartCount.toString()

            // The count doubles in size while moving 50 px left. Without a repeatCount, REVERSE
            // has no effect here.
            val s1 = ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f)
            s1.setDuration(500)
            s1.repeatMode = Animation.REVERSE

            val t1 = TranslateAnimation(0f, -50f, 0f, 0f)
            t1.duration = (500)
            t1.repeatMode = Animation.REVERSE

            val a1 = AnimationSet(true)
            a1.addAnimation(s1)
            a1.addAnimation(t1)
            textCount.startAnimation(a1)
        }

    }

    @JvmStatic
    private fun updateTextExpand(textView: TextView, v: FlowAnimationContainer) {
        // Text longer than three lines is cut to three, and the expand icon is shown.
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
        it?.visibility = View.GONE
        val textView1 = v.findViewById<TextView>(R.id.text_content)
        // Expanding removes the line limit, and the icon hides itself because it can be used only
        // once.
        textView1.maxLines = Int.MAX_VALUE
        textView1.invalidate()
    }

    @JvmStatic
    private fun toggleCheck(
        sb: UserContent?,
        cb: CheckBox,
        imgDone: ImageView,
        userViewModel: UserContentViewModel?,
        it: View?
    ) {
        if (sb != null) {
            cb.isChecked = !cb.isChecked

            if (cb.isChecked) {
                imgDone.visibility = View.VISIBLE
            } else {
                imgDone.visibility = View.GONE
            }
            userViewModel?.onUpdateUse(
                sb,
                userViewModel.uiState != UserContentViewModel.UiState.STATE_DELIVERY
            )
        }
    }

    @JvmStatic
    @BindingAdapter("titleWithViewModel")
    fun bindTitle(v: TextView, vm: UserContentViewModel?) {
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

            // This text is shown for an unknown type or a null type. With a null view model, the
            // text is left unchanged.
            v.setText(R.string.my_delivery_far)
        }


    }
}
