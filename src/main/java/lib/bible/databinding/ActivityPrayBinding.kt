/*
 * Binds the prayer screen's views by id: a check button with its Lottie animation, an emotion-only
 * check, skip buttons for pray and Quran, a slide-to-unlock slider with its thumb, and the
 * delivery controls. Three included layouts are wrapped in their own bindings. Only the
 * other-delivery guide is optional; every other view must be present in the root passed to bind.
 */
package lib.bible.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import lib.bible.R
import lib.page.core.ui.slidetounlock.SlideLayout

/** Views of activity_pray.xml by id. */
class ActivityPrayBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val layoutAllPrayData: FrameLayout = root.findViewById(R.id.layout_all_pray_data)
    @JvmField val bgField: ImageView = root.findViewById(R.id.bg_field)
    @JvmField val ropeQuran: ImageView = root.findViewById(R.id.rope_quran)
    @JvmField val btnPrayDelivery: LinearLayout = root.findViewById(R.id.btn_pray_delivery)
    @JvmField val imagePrayDelivery: ImageView = root.findViewById(R.id.image_pray_delivery)
    @JvmField val textPrayDelivery: TextView = root.findViewById(R.id.text_pray_delivery)
    @JvmField val btnPrayCheck: FrameLayout = root.findViewById(R.id.btn_pray_check)
    @JvmField val imgBtnCheck: ImageView = root.findViewById(R.id.img_btn_check)
    @JvmField val txtBtnCheck: TextView = root.findViewById(R.id.txt_btn_check)
    @JvmField val lottieBtnCheck: LottieAnimationView = root.findViewById(R.id.lottie_btn_check)
    @JvmField val emotionBtnCheck: FrameLayout = root.findViewById(R.id.emotion_btn_check)
    @JvmField val emotionTextCheck: TextView = root.findViewById(R.id.emotion_text_check)
    @JvmField val lottieBtnCheckOnlyEmotion: LottieAnimationView = root.findViewById(R.id.lottie_btn_check_only_emotion)
    @JvmField val btnPraySkip: TextView = root.findViewById(R.id.btn_pray_skip)
    @JvmField val btnQuranSkip: TextView = root.findViewById(R.id.btn_quran_skip)
    /**
     * SlideLayout comes from the core library's slide-to-unlock package. The thumb views below are
     * looked up from the same root, not through this field.
     */
    @JvmField val layoutSlider: SlideLayout = root.findViewById(R.id.layout_slider)
    @JvmField val sliderThumb: FrameLayout = root.findViewById(R.id.slider_thumb)
    @JvmField val bgSliderThumb: View = root.findViewById(R.id.bg_slider_thumb)
    @JvmField val imgSliderThumb: ImageView = root.findViewById(R.id.img_slider_thumb)
    @JvmField val imagePrayGuide: ImageView = root.findViewById(R.id.image_pray_guide)
    /**
     * Wraps the today-record bubble include, passing the include's own root view to its binding.
     */
    @JvmField val bubbleTodayRecord: LayoutBubbleTodayRecordBinding = root.findViewById<View>(R.id.bubble_today_record).let { LayoutBubbleTodayRecordBinding.bind(it) }
    /**
     * The safe call leaves this field null when the layout has no field_other_delivery_guide, so
     * callers must check it for null. The nested bindings on the lines before and after this one
     * do not use a safe call.
     */
    @JvmField val fieldOtherDeliveryGuide: LayoutOtherDeliveryGuideBinding? = root.findViewById<View>(R.id.field_other_delivery_guide)?.let { LayoutOtherDeliveryGuideBinding.bind(it) }
    @JvmField val fieldRestrictMode: LayoutRestrictModeBinding = root.findViewById<View>(R.id.field_restrict_mode).let { LayoutRestrictModeBinding.bind(it) }

    companion object {
        @JvmStatic fun bind(view: View) = ActivityPrayBinding(view)
    }
}
