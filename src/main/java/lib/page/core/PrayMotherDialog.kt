/*
 * Builds and shows a platform alert dialog with a fixed title and the item's content as its
 * message; the OK button's listener is null, so it only closes the dialog.
 */
package lib.page.core

import android.app.AlertDialog
import android.content.Context
import lib.bible.R

/** Shows the prayer of the floating pray button. */
class PrayMotherDialog(private val context: Context, private val item: PrayMotherItem) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.pray_mother_title)
            .setMessage(item.content)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
