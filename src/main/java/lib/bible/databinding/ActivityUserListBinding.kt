/*
 * Binds the user list screen: a continue list and a done list, each with expand controls and a
 * no-item text, plus sort, add, delete, done and cancel controls and a user spinner. Once the
 * views are looked up, init calls executePendingBindings, and bindViews sets each list's
 * visibility and arrow from stored preferences.
 */
package lib.bible.databinding

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.userdelivery.MyMemoDeliverySettingActivity
import lib.page.core.PrefUtil

class ActivityUserListBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val rcView: RecyclerView = root.findViewById(R.id.rc_view)
    @JvmField val rcDoneView: RecyclerView = root.findViewById(R.id.rc_done_view)
    @JvmField val fieldExpandDone: View = root.findViewById(R.id.field_expand_done)
    @JvmField val fieldExpandContinue: View = root.findViewById(R.id.field_expand_continue)
    @JvmField val fieldRcContinue: View = root.findViewById(R.id.field_rc_continue)
    @JvmField val fieldRcDone: View = root.findViewById(R.id.field_rc_done)
    @JvmField val fieldSort: View = root.findViewById(R.id.field_sort)
    @JvmField val fieldNoItem: View = root.findViewById(R.id.field_no_item)
    @JvmField val btnDone: View = root.findViewById(R.id.btn_done)
    @JvmField val btnCancel: View = root.findViewById(R.id.btn_cancel)
    @JvmField val btnAdd: View = root.findViewById(R.id.btn_add)
    @JvmField val btnDelete: View = root.findViewById(R.id.btn_delete)
    @JvmField val textContinue: TextView = root.findViewById(R.id.text_continue)
    @JvmField val textExpand: TextView = root.findViewById(R.id.text_expand)
    @JvmField val textTitle: TextView = root.findViewById(R.id.text_title)
    @JvmField val textContinueNoItem: TextView = root.findViewById(R.id.text_continue_no_item)
    @JvmField val textDoneNoItem: TextView = root.findViewById(R.id.text_done_no_item)
    @JvmField val imgExpand: ImageView = root.findViewById(R.id.img_expand)
    @JvmField val imgContinue: ImageView = root.findViewById(R.id.img_continue)
    @JvmField val spinnerUser: Spinner = root.findViewById(R.id.spinner_user)

    /**
     * This block sits after every field. Kotlin runs initializers in order, so all views are
     * assigned before executePendingBindings runs; moving the block above a field would let any
     * work it triggers see that field unset.
     */
    init {
        executePendingBindings()
    }

    /** The sections open as the user left them (the expand keys, expanded when unset). */
    override fun bindViews() {
        // The default is true, so both lists start open until an expand key is stored.
        val continueOpen = PrefUtil.getBoolean(MyMemoDeliverySettingActivity.getContinueExpandKey(), true)
        rcView.visibility = if (continueOpen) View.VISIBLE else View.GONE
        // A scaleY of -1 flips the arrow vertically while the list is open, and 1 leaves it
        // unflipped when the list is collapsed. For example, a stored false gives rcView GONE and
        // scaleY 1.
        imgContinue.scaleY = if (continueOpen) -1f else 1f
        val doneOpen = PrefUtil.getBoolean(MyMemoDeliverySettingActivity.getDoneExpandKey(), true)
        rcDoneView.visibility = if (doneOpen) View.VISIBLE else View.GONE
        // The done list's arrow is imgExpand, and it uses the same flip rule as the continue
        // arrow.
        imgExpand.scaleY = if (doneOpen) -1f else 1f
    }

    companion object {
        @JvmStatic fun bind(view: View) = ActivityUserListBinding(view)
    }
}
