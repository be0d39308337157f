/*
 * Robolectric tests open the book picker from the main screen's book button on a 360 by 800 dp
 * screen, then pick a chapter and switch the list view and reading order. The picker is a child
 * fragment of the main fragment, found under the select_book tag. openPicker waits until every
 * book row of the image list is laid out, because rows are looked up among the list's children.
 * pickChapterOne expands the last collapsed book and taps its first chapter, after which the main
 * screen's title must read the book name followed by 1. The view type is kept in PrefUtil and
 * reused the next time the picker opens.
 */
package lib.bible.popup

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.MainActivity
import lib.bible.MainFragment
import lib.bible.R
import lib.bible.idleUntil
import lib.bible.mainFragment
import lib.bible.startMainScreen
import lib.page.core.PrefUtil
import lib.page.core.ReadingOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The book picker, opened from the main screen's book button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class DialogSelectBookTest {
    /**
     * Set by openPicker; the tests use it to reopen the picker and to read the main screen's
     * title.
     */
    private lateinit var fragment: MainFragment

    private fun openPicker(): DialogSelectBook {
        fragment = startMainScreen().mainFragment
        fragment.binding.actionbar.layoutBook.performClick()
        ShadowLooper.idleMainLooper()
        val picker = fragment.childFragmentManager.findFragmentByTag("select_book") as DialogSelectBook
        // A list counts as laid out when every adapter item has a child view, since rows are
        // looked up among the children only.
        idleUntil { picker.binding.recyclerBookImage.run { childCount > 0 && childCount == adapter?.itemCount } }
        return picker
    }

    /**
     * Returns the first row whose book name matches exactly; first throws NoSuchElementException
     * when no such row is laid out.
     */
    private fun bookRow(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text_book_name).text.toString() == name }

    /** Opens a collapsed book's chapters and taps its chapter 1; the book's name. */
    private fun pickChapterOne(list: RecyclerView): String {
        // Takes the last row whose chapter field is hidden and whose name is not empty, so a blank
        // row is never picked.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .last { it.findViewById<ViewGroup>(R.id.field_chapters).visibility != View.VISIBLE &&
                it.findViewById<TextView>(R.id.text_book_name).text.isNotEmpty() }
        val name = row.findViewById<TextView>(R.id.text_book_name).text.toString()
        row.findViewById<View>(R.id.layout_book).performClick()
        ShadowLooper.idleMainLooper()
        // Finds the row again by name after the tap; its chapter field must then be visible.
        val chapters = bookRow(list, name).findViewById<ViewGroup>(R.id.field_chapters)
        assertEquals(View.VISIBLE, chapters.visibility)
        ((chapters.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        return name
    }

    @Test
    fun pickingABookAndChapterShowsItOnTheMainScreen() {
        val picker = openPicker()
        val list = picker.binding.recyclerBookImage
        // The title must contain the adapter's item count as the number of books.
        assertEquals(picker.getString(R.string.txt_dialog_book_title, list.adapter!!.itemCount), picker.binding.textSelectBook.text.toString())

        val name = pickChapterOne(list)
        idleUntil {
            // The title must become the book name followed by 1, and the picker must be removed.
            fragment.binding.actionbar.textBookTitle.text.toString() == "$name 1" && !picker.isAdded
        }
    }

    @Test
    fun pickingWhileAnotherKindOfActivityIsInFrontStillClosesThePicker() {
        val picker = openPicker()
        // A plain Activity is in front when the chapter is picked, and the picker must still
        // close.
        Robolectric.buildActivity(android.app.Activity::class.java).setup()
        pickChapterOne(picker.binding.recyclerBookImage)
        idleUntil { !picker.isAdded }
    }

    @Test
    fun theViewTypeIsRememberedAndTheReadingOrderToggles() {
        var picker = openPicker()
        picker.binding.btnViewType.performClick()
        // The view type switches from the default image to text and is saved under
        // BOOK_SELECT_VIEW_TYPE.
        assertEquals("text", PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image"))
        assertEquals(View.VISIBLE, picker.binding.recyclerBookText.visibility)
        assertEquals(View.GONE, picker.binding.recyclerBookImage.visibility)

        val wasRandom = ReadingOrder.isRandom()
        picker.binding.textViewOrder.performClick()
        // The order flips between random and not random, and its label follows the new state.
        assertTrue(wasRandom != ReadingOrder.isRandom())
        val expected = if (ReadingOrder.isRandom()) R.string.txt_dialog_random_title else R.string.txt_dialog_no_random_title
        assertEquals(picker.getString(expected), picker.binding.textViewOrder.text.toString())

        picker.binding.buttonCancel.performClick()
        ShadowLooper.idleMainLooper()
        // When reopened, the picker reads the saved text type and shows the text list.
        fragment.binding.actionbar.layoutBook.performClick()
        ShadowLooper.idleMainLooper()
        picker = fragment.childFragmentManager.findFragmentByTag("select_book") as DialogSelectBook
        idleUntil { picker.binding.recyclerBookText.run { childCount > 0 && childCount == adapter?.itemCount } }
        assertEquals(View.VISIBLE, picker.binding.recyclerBookText.visibility)
    }
}
