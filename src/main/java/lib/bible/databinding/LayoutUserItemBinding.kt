/*
 * Binds one row of the user's list from userContent and userViewModel. Each setter calls
 * changed(), and the rebind that follows runs bindViews, which fills the texts and sets click
 * listeners that forward to the view model.
 */
package lib.bible.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import lib.bible.R
import lib.bible.userdelivery.UserContentViewModel
import lib.bible.userdelivery.UserDeliveryBindings
import lib.page.core.UserContent
import lib.page.core.util.GeneralViewHolder

/** A row of the user's list (variables userContent and userViewModel). */
class LayoutUserItemBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val imgUserPhoto: ImageView = root.findViewById(R.id.img_user_photo)
    @JvmField val textContent: TextView = root.findViewById(R.id.text_content)
    @JvmField val textCount: TextView = root.findViewById(R.id.text_count)
    @JvmField val fieldShow: View = root.findViewById(R.id.field_show)
    @JvmField val imgShow: CheckBox = root.findViewById(R.id.img_show)
    @JvmField val textShow: TextView = root.findViewById(R.id.text_show)
    @JvmField val imgEdit: View = root.findViewById(R.id.img_edit)

    var userContent: UserContent? = null
        set(value) { field = value; changed() }
    var userViewModel: UserContentViewModel? = null
        set(value) { field = value; changed() }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            GeneralViewHolder.VAR_ITEM -> userContent = value as UserContent?
            GeneralViewHolder.VAR_VIEW_MODEL -> userViewModel = value as UserContentViewModel?
            else -> return false
        }
        return true
    }

    override fun bindViews() {
        // Without an item nothing is updated, so the row keeps its previous texts and listeners.
        val item = userContent ?: return
        val vm = userViewModel
        UserDeliveryBindings.bindImage(imgUserPhoto, item)
        UserDeliveryBindings.bindMargin(textContent, item)
        UserDeliveryBindings.bindTitle(textShow, vm)
        textContent.text = item.content
        textCount.text = item.heartCount.toString()
        textCount.visibility = if (item.type == "todo") View.GONE else View.VISIBLE
        imgShow.isChecked = !item.isContinue
        // Edit is shown only when a view model exists and reports edit mode; a null view model
        // hides it.
        imgEdit.visibility = if (vm?.isEditMode == true) View.VISIBLE else View.GONE
        // Both listeners capture this bind's item, and fieldShow always passes true to
        // onUpdateUse.
        root.setOnClickListener { vm?.onItemClick(item) }
        fieldShow.setOnClickListener { vm?.onUpdateUse(item, true) }
    }

    companion object {
        @JvmStatic fun bind(view: View) = LayoutUserItemBinding(view)
    }
}
