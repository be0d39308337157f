/*
 * Binds the card of one user item and fills it from two variables, set through setVariable or the
 * properties. Each setter stores its value and calls changed(), which marks the binding dirty and
 * requests a rebind. The executeBindings that follows runs bindViews, which reads both values once
 * and passes them to the UserDeliveryBindings helpers and the views. The card root itself is the
 * flow animation container.
 */
package lib.bible.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import lib.bible.R
import lib.bible.userdelivery.FlowAnimationContainer
import lib.bible.userdelivery.UserContentViewModel
import lib.bible.userdelivery.UserDeliveryBindings
import lib.page.core.UserContent
import lib.page.core.util.GeneralViewHolder

/** The card of one of the user's items (variables userContent and userViewModel). */
class LayoutUserDeliveryBinding private constructor(root: View) : HandWrittenBinding(root) {
    /** The card itself: the layout's root (an include's id replaces the root's own). */
    @JvmField val fieldFlowAnim: FlowAnimationContainer = root as FlowAnimationContainer
    @JvmField val imgUserPhoto: ImageView = root.findViewById(R.id.img_user_photo)
    @JvmField val textContent: TextView = root.findViewById(R.id.text_content)
    @JvmField val imgTextExpand: View = root.findViewById(R.id.img_text_expand)
    @JvmField val fieldShow: View = root.findViewById(R.id.field_show)
    @JvmField val imgShow: CheckBox = root.findViewById(R.id.img_show)
    @JvmField val textShow: TextView = root.findViewById(R.id.text_show)
    @JvmField val imgDeliveryDone: ImageView = root.findViewById(R.id.img_delivery_done)
    @JvmField val textCount: TextView = root.findViewById(R.id.text_count)
    @JvmField val imgEdit: ImageView = root.findViewById(R.id.img_edit)
    @JvmField val fieldEmojiGuide: View = root.findViewById(R.id.field_emoji_guide)
    @JvmField val textEmojiGuide: TextView = root.findViewById(R.id.text_emoji_guide)

    var userContent: UserContent? = null
        set(value) { field = value; changed() }
    var userViewModel: UserContentViewModel? = null
        set(value) { field = value; changed() }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            // GeneralViewHolder's ids select the property. A value of the wrong class throws
            // ClassCastException; null clears the property and still schedules a rebind.
            GeneralViewHolder.VAR_ITEM -> userContent = value as UserContent?
            GeneralViewHolder.VAR_VIEW_MODEL -> userViewModel = value as UserContentViewModel?
            else -> return false
        }
        return true
    }

    override fun bindViews() {
        val item = userContent
        val vm = userViewModel
        UserDeliveryBindings.bindImage(imgUserPhoto, item)
        UserDeliveryBindings.bindMargin(textContent, item)
        UserDeliveryBindings.bindTitle(textShow, vm)
        // With no item, the helper calls still run with null, but the count, checkbox, done image
        // and edit listener keep whatever a previous bind set.
        if (item != null) {
            textCount.text = item.heartCount.toString()
            // isContinue true gives an unchecked box and hides the done image; false checks the
            // box and shows the image.
            imgShow.isChecked = !item.isContinue
            imgDeliveryDone.visibility = if (item.isContinue) View.GONE else View.VISIBLE
            // The listener captures this bind's item and view model; a null view model makes the
            // click do nothing.
            imgEdit.setOnClickListener { vm?.onEditClick(item) }
        }
        UserDeliveryBindings.bindItemView(fieldFlowAnim, vm, item)
    }

    companion object {
        @JvmStatic fun bind(view: View) = LayoutUserDeliveryBinding(view)
    }
}
