/*
 * Tests the content size list adapter inside a RecyclerView that is measured and laid out by hand.
 * It checks that refreshData returns the position of the selected size, that the selected row
 * shows the default label and its check mark, and that tapping another row changes selectedKey and
 * the position that refreshData returns.
 */
package lib.bible.setting

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import lib.bible.R
import lib.bible.setting.screen.ContentSizeAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentSizeAdapterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsTheSizes_withTheSelectedOneChecked_andATapSelects() {
        val adapter = ContentSizeAdapter(app)
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        list.adapter = adapter
        // Gives the list a parent before the manual measure and layout.
        FrameLayout(app).addView(list)
        // the default size (18) is the third entry
        assertEquals(2, adapter.refreshData())
        // Laying the list out 2000 px tall binds rows up to at least position 4, so
        // findViewHolderForAdapterPosition finds holders for the rows read below.
        list.measure(0, 0); list.layout(0, 0, 400, 2000)

        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("18 (default)", row.findViewById<TextView>(R.id.text_content).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.img_check).visibility)

        list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.layout_item).performClick()
        // Tapping the row at position 4 selects key 22.
        assertEquals(22, adapter.selectedKey)
        // After the tap, refreshData reports the new selected position, 4.
        assertEquals(4, adapter.refreshData())
    }
}
