/*
 * Wraps an already inflated memo delivery screen and looks up each of its views by id once, in the
 * constructor, storing them in public fields. Two included sub-layouts are wrapped in their own
 * bindings, so their views are reached one level down, as fieldRestrictMode.x or fieldEmptyItem.x.
 * This class has no inflate method: the caller inflates the layout and passes its root to bind.
 */
package lib.bible.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R

/**
 * The constructor is private, so bind is the only way to create this binding. Each typed lookup
 * casts to the declared field type, so a view of another kind under one of these ids makes bind
 * fail with a ClassCastException.
 */
class ActivityMemoDeliveryBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val textTitle: TextView = root.findViewById(R.id.text_title)
    @JvmField val txtBtnCheck: TextView = root.findViewById(R.id.txt_btn_check)
    @JvmField val textUserDelivery: TextView = root.findViewById(R.id.text_user_delivery)
    @JvmField val textFingerUp: TextView = root.findViewById(R.id.text_finger_up)
    @JvmField val textContinue: TextView = root.findViewById(R.id.text_continue)
    @JvmField val textDone: TextView = root.findViewById(R.id.text_done)
    @JvmField val textEmptyComment: TextView = root.findViewById(R.id.text_empty_comment)
    @JvmField val fieldDeliverySettingGuide: View = root.findViewById(R.id.field_delivery_setting_guide)
    @JvmField val fieldExtraButtons: View = root.findViewById(R.id.field_extra_buttons)
    @JvmField val fieldExpandContinue: View = root.findViewById(R.id.field_expand_continue)
    @JvmField val fieldExpandDone: View = root.findViewById(R.id.field_expand_done)
    @JvmField val fieldEdit: View = root.findViewById(R.id.field_edit)
    @JvmField val btnBack: View = root.findViewById(R.id.btn_back)
    @JvmField val btnDeliverySetting: View = root.findViewById(R.id.btn_delivery_setting)
    @JvmField val btnAdd: View = root.findViewById(R.id.btn_add)
    @JvmField val imgShuffle: View = root.findViewById(R.id.img_shuffle)
    @JvmField val btnShowList: View = root.findViewById(R.id.btn_show_list)
    @JvmField val btnPrayCheck: View = root.findViewById(R.id.btn_pray_check)
    @JvmField val imgContinue: ImageView = root.findViewById(R.id.img_continue)
    @JvmField val imgDone: ImageView = root.findViewById(R.id.img_done)
    @JvmField val rcView: RecyclerView = root.findViewById(R.id.rc_view)
    @JvmField val rcDoneView: RecyclerView = root.findViewById(R.id.rc_done_view)
    /**
     * The restrict-mode include is looked up by its include id, and that view is handed to its own
     * binding as the root.
     */
    @JvmField val fieldRestrictMode: LayoutRestrictModeBinding =
        LayoutRestrictModeBinding.bind(root.findViewById(R.id.field_restrict_mode))
    /**
     * The include with id field_empty_item is wrapped in LayoutUserDeliveryBinding, so its views
     * are read through that binding's fields.
     */
    @JvmField val fieldEmptyItem: LayoutUserDeliveryBinding =
        LayoutUserDeliveryBinding.bind(root.findViewById(R.id.field_empty_item))

    companion object {
        @JvmStatic fun bind(view: View) = ActivityMemoDeliveryBinding(view)
    }
}
