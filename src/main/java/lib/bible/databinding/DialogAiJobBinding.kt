/*
 * Binds a job choice dialog. Each choice, from office and professional work through student, no
 * job and not choosing, is a field row with an image and a text. A last self-edit row adds an
 * EditText for typed input. Everything sits in a scroll view with a close button, and the dialog
 * can be bound to an existing view or inflated through DataBindingUtil.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import lib.bible.R

/**
 * Each choice follows the same field, img and text naming, so handling for one row carries over to
 * another by changing the suffix.
 */
class DialogAiJobBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val fieldOffice: View = root.findViewById(R.id.field_office)
    @JvmField val imgOffice: ImageView = root.findViewById(R.id.img_office)
    @JvmField val textOffice: TextView = root.findViewById(R.id.text_office)
    @JvmField val fieldPro: View = root.findViewById(R.id.field_pro)
    @JvmField val imgPro: ImageView = root.findViewById(R.id.img_pro)
    @JvmField val textPro: TextView = root.findViewById(R.id.text_pro)
    @JvmField val fieldPublic: View = root.findViewById(R.id.field_public)
    @JvmField val imgPublic: ImageView = root.findViewById(R.id.img_public)
    @JvmField val textPublic: TextView = root.findViewById(R.id.text_public)
    @JvmField val fieldSelfEmployed: View = root.findViewById(R.id.field_self_employed)
    @JvmField val imgSelfEmployed: ImageView = root.findViewById(R.id.img_self_employed)
    @JvmField val textSelfEmployed: TextView = root.findViewById(R.id.text_self_employed)
    /**
     * The field names and ids are all spelled freelaner; any rename must change the id and the
     * field together.
     */
    @JvmField val fieldFreelaner: View = root.findViewById(R.id.field_freelaner)
    @JvmField val imgFreelaner: ImageView = root.findViewById(R.id.img_freelaner)
    @JvmField val textFreelaner: TextView = root.findViewById(R.id.text_freelaner)
    @JvmField val fieldHousewife: View = root.findViewById(R.id.field_housewife)
    @JvmField val imgHousewife: ImageView = root.findViewById(R.id.img_housewife)
    @JvmField val textHousewife: TextView = root.findViewById(R.id.text_housewife)
    @JvmField val fieldStudent: View = root.findViewById(R.id.field_student)
    @JvmField val imgStudent: ImageView = root.findViewById(R.id.img_student)
    @JvmField val textStudent: TextView = root.findViewById(R.id.text_student)
    @JvmField val fieldNo: View = root.findViewById(R.id.field_no)
    @JvmField val imgNo: ImageView = root.findViewById(R.id.img_no)
    @JvmField val textNo: TextView = root.findViewById(R.id.text_no)
    @JvmField val fieldNotChoice: View = root.findViewById(R.id.field_not_choice)
    @JvmField val imgNotChoice: ImageView = root.findViewById(R.id.img_not_choice)
    @JvmField val textNotChoice: TextView = root.findViewById(R.id.text_not_choice)
    @JvmField val fieldSelfEdit: View = root.findViewById(R.id.field_self_edit)
    @JvmField val imgSelfEdit: ImageView = root.findViewById(R.id.img_self_edit)
    @JvmField val textSelfEdit: TextView = root.findViewById(R.id.text_self_edit)
    /**
     * This is the only input view in the dialog; every other row is a view with an image and a
     * text.
     */
    @JvmField val editSelfEdit: EditText = root.findViewById(R.id.edit_self_edit)
    @JvmField val scroll: ScrollView = root.findViewById(R.id.scroll)
    @JvmField val btnClose: View = root.findViewById(R.id.btn_close)

    companion object {
        @JvmStatic fun bind(view: View) = DialogAiJobBinding(view)

        // This is the only inflate overload here; pass a null parent and false to inflate the
        // dialog on its own.
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): DialogAiJobBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_ai_job, parent, attach)
    }
}
