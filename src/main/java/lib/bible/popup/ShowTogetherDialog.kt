/*
 * Dialog that lets the user pick a side bible from a list and reports the choice through a
 * SelectionListener. Views are found in onCreate. Each time the dialog is attached, it sets the
 * title for the current mode, builds a fresh adapter, wires the buttons, colours the title bar and
 * refreshes the list data. Done reports either the adapter's selected key or the currently stored
 * side bible index, then dismisses.
 */
package lib.bible.popup

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.BaseDialog
import lib.bible.R
import lib.bible.ThemeManager
import lib.page.core.AppSettingsHolder
import lib.page.core.SideBibleState

class ShowTogetherDialog : BaseDialog() {

    lateinit var titleLayout: LinearLayout
    lateinit var titleIcon: ImageView
    lateinit var titleText: TextView
    lateinit var list: RecyclerView
    var adapter: ShowTogetherAdpater? = null
    lateinit var cancelButton: Button
    lateinit var doneButton: Button
    private var listener: SelectionListener? = null

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * When adapter.isHave() is false, the stored side bible index is sent back unchanged;
     * otherwise the adapter's selected key is sent. No callback fires if the listener or adapter
     * is null, but the dialog still closes.
     */
    private fun onDoneClick(view: View) {
        listener?.let { callback ->
            adapter?.let { adapter ->
                if (!adapter.isHave()) {
                    callback.onSelected(SideBibleState.getSideBibleIndex())
                } else {
                    callback.onSelected(adapter.getSelectedKey())
                }
            }
        }
        dismiss()
    }

    fun applyTitleBackground() {
        titleLayout.setBackgroundColor(ThemeManager.getAppBarColor())
    }

    fun setupAdapter() {
        adapter = ShowTogetherAdpater(context)
        list.adapter = adapter
    }

    /**
     * Also replaces the adapter, so any earlier adapter state is dropped on each attach.
     */
    fun updateTitle() {
        val isQuranMode = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()
        if (isQuranMode) {
            titleIcon.setImageResource(R.drawable.setting_together_quran)
            titleText.setText(R.string.title_show_together_quran)
        } else {
            titleIcon.setImageResource(R.drawable.setting_together)
            titleText.setText(R.string.title_show_together)
        }
        setupAdapter()
    }

    fun refreshList() {
        adapter?.refreshData()
    }

    fun setupButtons() {
        cancelButton.setOnClickListener { onCancelClick(it) }
        doneButton.setOnClickListener { onDoneClick(it) }
    }

    fun setListener(listener: SelectionListener) = apply {
        this.listener = listener
    }

    /**
     * updateTitle must run before refreshList, because it creates the adapter; otherwise
     * refreshList would find a null adapter and do nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateTitle()
        setupButtons()
        applyTitleBackground()
        refreshList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting)

        titleLayout = findViewById(R.id.layout_title)
        titleIcon = findViewById(R.id.icon_title)
        titleText = findViewById(R.id.text_title)
        list = findViewById(R.id.list)
        cancelButton = findViewById(R.id.button_cancel)
        doneButton = findViewById(R.id.button_done)
    }

    interface SelectionListener {
        fun onSelected(selectedIndex: Int)
    }
}
