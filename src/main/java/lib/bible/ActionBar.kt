/*
 * Connects the action bar's buttons to the two picker dialogs and keeps its labels in step with
 * the primary panel. A book pick goes to the fragment's jumpContent, and a recommend request goes
 * to jumpRecommend. A Bible pick, or an index pick that first stores the selected key, reloads the
 * primary panel and then calls refresh. refresh shows whatever the panel last loaded. setup must
 * run once before any button works, and it ends with a refresh.
 */
package lib.bible

import android.view.View
import lib.bible.databinding.LayoutMainActionbarBinding
import lib.bible.popup.DialogSelectBible
import lib.bible.popup.DialogSelectBook
import lib.page.core.AppSettingsHolder

/** The main screen's action bar: the book picker, the Bible picker and the delivery settings. */
class ActionBar(private val binding: LayoutMainActionbarBinding, private val fragment: MainFragment) {
    /**
     * Gives outside code the book picker's view itself, without the rest of the binding.
     */
    val bookButton: View
        get() = binding.layoutBook

    fun setup() {
        binding.layoutBook.setOnClickListener {
            DialogSelectBook()
                .setCurrentItem(fragment.primaryContentSub.chapter.items.firstOrNull())
                .setListener(object : DialogSelectBook.BookSelectListener {
                    override fun onBookSelected(book: String, chapter: Int, verse: Int) {
                        fragment.jumpContent(book, chapter, verse)
                    }
                })
                .setRecommendListener { fragment.jumpRecommend() }
                .show(fragment.childFragmentManager, "select_book")
        }
        binding.buttonBible.setOnClickListener {
            DialogSelectBible()
                .withFragment(fragment)
                .withListener(object : DialogSelectBible.OnBibleSelectedListener {
                    override fun onBibleSelected() {
                        fragment.primaryContentSub.reloadContent()
                        refresh()
                    }
                })
                .withIndexListener(object : DialogSelectBible.OnIndexSelectedListener {
                    override fun onIndexSelected(index: Int) {
                        // The key is stored before the reload and the refresh, so refresh labels
                        // the button by the new key.
                        AppSettingsHolder.getBibleSettings().setSelectedKey(index)
                        fragment.primaryContentSub.reloadContent()
                        refresh()
                    }
                })
                .show()
        }
        // The delivery settings, which the delivery tooltip points at; the boxes are loaded again on return.
        binding.buttonSetting.setOnClickListener {
            fragment.pigeonBtnClick()
            fragment.praySettingContract.launch(null)
        }
        refresh()
    }

    /** The title: the book and chapter shown, and the Bible they come from. */
    fun refresh() {
        val item = fragment.primaryContentSub.chapter.items.firstOrNull()
        // An empty chapter clears the title; a first verse with book name Genesis and chapter 3
        // gives "Genesis 3".
        binding.textBookTitle.text = if (item == null) "" else "${item.bookName} ${item.chapter}"
        // getOrNull keeps the key within the list's range: key 2 with a two-entry list gives a
        // null label.
        binding.buttonBible.text = AppSettingsHolder.getBibleSettings().getBibleList().getOrNull(AppSettingsHolder.getBibleSettings().getSelectedKey())?.key
    }
}
