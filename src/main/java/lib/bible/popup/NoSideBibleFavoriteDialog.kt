/*
 * Asks the user to confirm clearing the side bible from within a bible selection dialog.
 * Confirming closes this dialog and the parent picker, notifies the picker's listener, stores the
 * cleared setting and refreshes the fragment's side pane, scroll and action bar. Views are bound
 * in onCreate and wired in onAttachedToWindow, so the lateinit fields are usable only after both
 * have run.
 */
package lib.bible.popup

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import lib.bible.BaseDialog
import lib.bible.MainFragment
import lib.bible.R
import lib.bible.ThemeManager
import lib.page.core.AppSettingsHolder
import lib.page.core.BiblePreferences

class NoSideBibleFavoriteDialog(
    val fragment: MainFragment,
    val dialog: DialogSelectBible
) : BaseDialog() {

    lateinit var setFavoriteButton: Button
    lateinit var cancelButton: Button
    lateinit var titleText: TextView

    /**
     * The parent's listener is called before the parent is dismissed. The side pane is cleared
     * only after the preference is stored.
     */
    private fun onSetFavoriteClick(view: View) {
        dismiss()
        dialog.listener?.onBibleSelected()
        dialog.dismiss()

        // -1 clears the side bible selection
        BiblePreferences.setSideBible(-1)
        fragment.sideContentSub.clearContent()
        fragment.resetScroll()
        fragment.mActionBar.refresh()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    fun updateButtonBackground() {
        setFavoriteButton.setBackgroundResource(ThemeManager.getPrimaryButtonIcon())
    }

    fun setupContent() {
        // Quran mode means the current language equals the Quran language, and it decides which
        // title string is shown.
        val isQuranMode = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()
        if (isQuranMode) {
            titleText.text = fragment.resources.getString(R.string.noti_set_favorite_no_side_bible_quran)
        } else {
            titleText.text = fragment.resources.getString(R.string.noti_set_favorite_no_side_bible)
        }

        setFavoriteButton.setOnClickListener { onSetFavoriteClick(it) }
        cancelButton.setOnClickListener { onCancelClick(it) }
    }

    /**
     * Runs after onCreate has bound the views, so text, click handlers and button background are
     * applied each time the dialog is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupContent()
        updateButtonBackground()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_set_favorite_no_side_bible)
        setFavoriteButton = findViewById(R.id.button_set_favorite)
        cancelButton = findViewById(R.id.button_cancel)
        titleText = findViewById(R.id.text_title)
    }
}
