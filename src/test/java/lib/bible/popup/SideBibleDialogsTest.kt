/*
 * Robolectric tests cover the Bible picker opened from the main screen's Bible button: its
 * favorite row and its row for showing a second Bible beside the primary one. openPicker starts
 * the main screen, stores the main fragment in the shared field and returns the picker found as
 * the latest dialog. downloadPlain copies the bundled database under the PLAIN entry's file name,
 * so that Bible counts as installed. The tests then check the toasts, the confirmation dialog, the
 * stored side-Bible index and whether the second content pane is visible.
 */
package lib.bible.popup

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.MainFragment
import lib.bible.R
import lib.bible.mainFragment
import lib.bible.startMainScreen
import lib.page.core.AppSettingsHolder
import lib.page.core.BiblePreferences
import lib.page.core.FavoriteStore
import lib.page.core.SideBibleState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The favorite and "together" rows of the Bible picker, from the main screen's Bible button. */
@RunWith(RobolectricTestRunner::class)
class SideBibleDialogsTest {
    /**
     * Set by openPicker; tests read it afterwards to check the main screen's panes.
     */
    private lateinit var fragment: MainFragment

    /**
     * Drains the main looper so the dialogs shown by clicks exist before ShadowDialog is asked for
     * them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openPicker(): DialogSelectBible {
        fragment = startMainScreen().mainFragment
        fragment.binding.actionbar.buttonBible.performClick()
        idle()
        // The picker is a platform dialog, not a fragment, so it is found through ShadowDialog.
        return ShadowDialog.getLatestDialog() as DialogSelectBible
    }

    /** Puts the PLAIN Bible on the device, as a finished download does. */
    private fun downloadPlain(): Int {
        val list = AppSettingsHolder.getBibleSettings().getBibleList()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Evaluates to -1 if no entry has the key PLAIN, and the list[plain] lookup below would
        // then throw.
        val plain = list.indexOfFirst { it.key == "PLAIN" }
        // The copied file is named by the entry's dbFileName, and the index returned lets the
        // tests compare it with the stored side-Bible index.
        app.assets.open("databases/bible_1077.db").use { input ->
            File(app.filesDir, list[plain].dbFileName()).outputStream().use { input.copyTo(it) }
        }
        return plain
    }

    @Test
    fun theFavoriteRowWithNoFavoritesOnlyTellsSo() {
        val picker = openPicker()
        // With an empty FavoriteStore the favorite row only shows a toast and leaves the picker
        // open.
        picker.findViewById<View>(R.id.item_favorite).performClick()
        idle()
        assertEquals(picker.context.getString(R.string.err_no_favorite_items), ShadowToast.getTextOfLatestToast())
        assertTrue(picker.isShowing)
    }

    @Test
    fun favoritesWhileASideBibleIsShownAskFirstAndConfirmTurnsTheSideBibleOff() {
        // Stores one favorite and turns on side Bible 0, so choosing favorites has to ask before
        // turning the side Bible off.
        FavoriteStore.addFavorite(1001001)
        BiblePreferences.setSideBible(0)
        val picker = openPicker()
        picker.findViewById<View>(R.id.item_favorite).performClick()
        idle()
        val ask = ShadowDialog.getLatestDialog() as NoSideBibleFavoriteDialog
        ask.findViewById<View>(R.id.button_set_favorite).performClick()
        idle()
        assertFalse(ask.isShowing)
        assertFalse(picker.isShowing)
        // An index of -1 means no side Bible, and the second pane is hidden to match.
        assertEquals(-1, SideBibleState.getSideBibleIndex())
        assertEquals(View.GONE, fragment.binding.containerContent.containerMainContent2.root.visibility)
    }

    @Test
    fun pickingASideBibleShowsItBesideThePrimaryAndNoneClearsIt() {
        // Installs PLAIN first so that it appears as a choice in the together list.
        val plain = downloadPlain()
        var picker = openPicker()
        picker.findViewById<View>(R.id.button_set_side_bible).performClick()
        idle()
        var together = ShadowDialog.getLatestDialog() as ShowTogetherDialog
        // Opening the together dialog closes the picker.
        assertFalse(picker.isShowing)
        val list = together.findViewById<RecyclerView>(R.id.list)
        val texts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_content).text.toString() }
        // Two rows are expected; row 1 is PLAIN, and row 0 is the one the second half of the test
        // uses to clear the choice.
        assertEquals(2, texts.size)
        assertTrue(texts[1], texts[1].startsWith("PLAIN"))
        list.getChildAt(1).findViewById<View>(R.id.layout_item).performClick()
        together.findViewById<View>(R.id.button_done).performClick()
        idle()
        // The stored index is PLAIN's position in the Bible list, and the second pane then shows
        // text.
        assertEquals(plain, SideBibleState.getSideBibleIndex())
        val side = fragment.binding.containerContent.containerMainContent2
        assertEquals(View.VISIBLE, side.root.visibility)
        assertTrue(side.textContent.text.isNotEmpty())

        // Reopens the picker from the main screen, because the first one closed when the together
        // dialog opened.
        fragment.binding.actionbar.buttonBible.performClick()
        idle()
        picker = ShadowDialog.getLatestDialog() as DialogSelectBible
        picker.findViewById<View>(R.id.button_set_side_bible).performClick()
        idle()
        together = ShadowDialog.getLatestDialog() as ShowTogetherDialog
        // Choosing row 0 and confirming clears the index back to -1 and hides the second pane.
        together.findViewById<RecyclerView>(R.id.list).getChildAt(0).findViewById<View>(R.id.layout_item).performClick()
        together.findViewById<View>(R.id.button_done).performClick()
        idle()
        assertEquals(-1, SideBibleState.getSideBibleIndex())
        assertEquals(View.GONE, side.root.visibility)
    }
}
