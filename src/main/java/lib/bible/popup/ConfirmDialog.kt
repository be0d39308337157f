package lib.bible.popup

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import lib.bible.BaseDialog
import lib.bible.R

/**
 * A yes/no dialog on the activity in front: a title, a message, an icon or a description, and two
 * buttons. Yes calls [listener]'s actionYes and closes; the other button only closes.
 */
class ConfirmDialog private constructor(
    private val titleRes: Int,
    private val messageRes: Int,
    private val iconRes: Int,
    private val description: String?,
    private val okRes: Int,
    private val cancelRes: Int,
    private val listener: PopupDialogManager.ConfirmListener
) : BaseDialog() {

    constructor(titleRes: Int, messageRes: Int, iconRes: Int, okRes: Int, cancelRes: Int, listener: PopupDialogManager.ConfirmListener) :
        this(titleRes, messageRes, iconRes, null, okRes, cancelRes, listener)

    constructor(titleRes: Int, messageRes: Int, description: String, okRes: Int, cancelRes: Int, listener: PopupDialogManager.ConfirmListener) :
        this(titleRes, messageRes, 0, description, okRes, cancelRes, listener)

    constructor(description: String, okRes: Int, cancelRes: Int, listener: PopupDialogManager.ConfirmListener) :
        this(0, 0, 0, description, okRes, cancelRes, listener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        show(findViewById<ImageView>(R.id.img_confirm_icon), iconRes != 0) { it.setImageResource(iconRes) }
        show(findViewById<TextView>(R.id.text_confirm_title), titleRes != 0) { it.setText(titleRes) }
        show(findViewById<TextView>(R.id.text_confirm_message), messageRes != 0) { it.setText(messageRes) }
        show(findViewById<TextView>(R.id.text_confirm_description), !description.isNullOrEmpty()) { it.text = description }
        findViewById<Button>(R.id.button_done).apply {
            setText(okRes)
            setOnClickListener {
                listener.actionYes()
                dismiss()
            }
        }
        findViewById<Button>(R.id.button_cancel).apply {
            setText(cancelRes)
            setOnClickListener { dismiss() }
        }
    }

    private fun <V : View> show(view: V, visible: Boolean, fill: (V) -> Unit) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) fill(view)
    }
}
