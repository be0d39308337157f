/*
 * Edits one of the user's items in a single screen: an incoming "user_content" item puts the
 * screen in edit mode, and without one it creates a new item of the requested type. Save and
 * delete both write through userRepository and then go to done(), which sets the result and closes
 * the screen. Closing with the close button or an empty save sets no result.
 */
package lib.bible.userdelivery

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import lib.bible.LockScreenActivity2
import lib.bible.R
import lib.page.core.IntentHelper
import lib.page.core.UserContent
import lib.page.core.util.ToastUtil2

/**
 * Writes one of the user's items: a new one of the extra "type" (default pray), or the extra
 * "user_content" to change or remove. RESULT_OK carries "user_content" (the item saved or
 * removed), "is_new" and "is_remove".
 */
class UserEditActivity : LockScreenActivity2() {
    private var item: UserContent? = null
    private lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_edit)
        item = IntentHelper.getExtra(intent, "user_content", UserContent::class.java)
        // The item's own type wins over the "type" extra. With neither, "pray" is used, and "pray"
        // falls to the list title in the when below.
        type = item?.type ?: intent.getStringExtra("type") ?: "pray"

        findViewById<TextView>(R.id.text_title).text = getString(
            when (type) {
                "note" -> R.string.my_delivery_main_mynote_title
                "todo" -> R.string.my_delivery_main_mytodo_title
                "wish" -> R.string.my_delivery_main_mywish_title
                else -> R.string.my_delivery_main_mylist_title
            }
        )
        val edit = findViewById<EditText>(R.id.edit_content)
        item?.let { edit.setText(it.content) }

        findViewById<View>(R.id.btn_delete).apply {
            // Delete is shown only for an existing item; remove() still returns early when item is
            // null.
            visibility = if (item == null) View.GONE else View.VISIBLE
            setOnClickListener { remove() }
        }
        // The text is trimmed first, so input that is only spaces counts as empty.
        findViewById<View>(R.id.btn_save).setOnClickListener { save(edit.text.toString().trim()) }
        findViewById<View>(R.id.btn_close).setOnClickListener { finish() }
    }

    private fun save(text: String) {
        // An empty save keeps the screen open with a toast and sets no result.
        if (text.isEmpty()) {
            ToastUtil2.message(R.string.my_delivery_edit_empty)
            return
        }
        val old = item
        // A new item takes whatever addItem returns. An edit copies the old item with only its
        // content replaced, so its id and type stay the same.
        val saved = if (old == null) {
            userRepository.addItem(type, text)
        } else {
            old.copy(content = text).also { userRepository.updateItem(it) }
        }
        done(saved, isNew = old == null, isRemove = false)
    }

    private fun remove() {
        val old = item ?: return
        userRepository.removeItem(old.id)
        // The result carries the item as it was loaded, not any text typed since.
        done(old, isNew = false, isRemove = true)
    }

    private fun done(content: UserContent, isNew: Boolean, isRemove: Boolean) {
        // Every result from this screen is RESULT_OK; callers tell add, edit and remove apart by
        // "is_new" and "is_remove".
        setResult(RESULT_OK, Intent().apply {
            putExtra("user_content", content)
            putExtra("is_new", isNew)
            putExtra("is_remove", isRemove)
        })
        finish()
    }
}
