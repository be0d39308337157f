/*
 * Robolectric tests open the Bible picker from the main screen's Bible button and check its rows,
 * lock icons and downloads. Rows are matched by the name in their text_bible view. Before the
 * picker opens, each download is pointed at a local server by storing its base URL under
 * DOWNLOAD_BASE_KEY. BibleFileServer serves the sample files for a full download, while serveOnce
 * writes one hand-made HTTP response, either cut short or without a length, to check how the
 * adapter ends a download. idleUntil polls until the file size, the lock and the adapter's
 * isDownloading flag settle, and any server is stopped after each test.
 */
package lib.bible.popup

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.idleUntil
import lib.bible.mainFragment
import lib.bible.startMainScreen
import lib.page.core.AppSettingsHolder
import lib.page.core.BibleListBase
import lib.page.core.PrefUtil
import lib.page.core.download.BibleFileServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/** The Bible picker, opened from the main screen's Bible button; downloads come from the stub server. */
@RunWith(RobolectricTestRunner::class)
class DialogSelectBibleTest {
    /**
     * Set only by the test that starts BibleFileServer; the After hook stops it if it is present.
     */
    private var server: BibleFileServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Returns the activity together with the newest dialog, which the Bible button is expected to
     * have opened.
     */
    private fun openPicker(): Pair<MainActivity, DialogSelectBible> {
        val activity = startMainScreen()
        activity.mainFragment.binding.actionbar.buttonBible.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to ShadowDialog.getLatestDialog() as DialogSelectBible
    }

    private fun rows(dialog: DialogSelectBible) = dialog.findViewById<RecyclerView>(R.id.list)

    /** The row of the Bible with that key (rows are sorted by the list's order). */
    private fun row(dialog: DialogSelectBible, key: String): View {
        val list = rows(dialog)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.text_bible).text.toString() }
        // The row must be among the list's laid-out children. indexOf gives -1 for an unknown
        // name, and then no row comes back.
        return list.getChildAt(names.indexOf(key))
    }

    /**
     * The file name of the PLAIN Bible's database, used both for the file on the server and for
     * the downloaded copy in filesDir.
     */
    private fun plainDb() = AppSettingsHolder.getBibleSettings().getBibleList().first { it.key == "PLAIN" }.dbFileName()

    @Test
    fun listsTheBiblesInOrderWithTheUndownloadedOneLockedAndPickingOneClosesThePicker() {
        val (activity, dialog) = openPicker()
        val names = (0 until rows(dialog).childCount).map {
            rows(dialog).getChildAt(it).findViewById<android.widget.TextView>(R.id.text_bible).text.toString()
        }
        // The sample setup lists exactly SAMPLE, then PLAIN. SAMPLE shows no lock, and PLAIN shows
        // one until it is downloaded.
        assertEquals(listOf("SAMPLE", "PLAIN"), names)
        assertEquals(View.GONE, row(dialog, "SAMPLE").findViewById<View>(R.id.layout_lock).visibility)
        assertEquals(View.VISIBLE, row(dialog, "PLAIN").findViewById<View>(R.id.layout_lock).visibility)

        row(dialog, "SAMPLE").findViewById<View>(R.id.layout_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Picking a Bible closes only the dialog; the main activity stays open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun tappingALockedBibleDownloadsItFromTheServerAndUnlocksTheRow() {
        // A relative path, resolved against the test's working directory. The server serves this
        // folder, and the expected file's length is read from it.
        val served = File("tools/sample-data/download")
        val target = File(served, plainDb())
        server = BibleFileServer(served).start()
        // The picker builds its download URLs from this stored base, so it fetches from the local
        // server.
        PrefUtil.putString(BibleListBase.DOWNLOAD_BASE_KEY, server!!.baseUrl + "bibles/")

        val (activity, dialog) = openPicker()
        row(dialog, "PLAIN").findViewById<View>(R.id.layout_item).performClick()
        val file = File(activity.filesDir, plainDb())
        // Stops waiting once the whole file is written and the row has unlocked.
        idleUntil {
            file.length() == target.length() &&
                row(dialog, "PLAIN").findViewById<View>(R.id.layout_lock).visibility == View.GONE
        }
        // After the download, the progress field is hidden again and the picker stays open.
        assertEquals(View.GONE, row(dialog, "PLAIN").findViewById<View>(R.id.progress_field).visibility)
        assertTrue(dialog.isShowing)

        // the unlocked Bible is picked: the main screen reads it
        row(dialog, "PLAIN").findViewById<View>(R.id.layout_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.mainFragment.binding.containerContent
        assertEquals("Gen 1", content.containerMainContent1.textTitle.text.toString())
        // The title and the first verse must come from the PLAIN sample file now being read.
        assertTrue(content.containerMainContent1.textContent.text.startsWith("1 In plain words"))
    }

    /** A server that answers one request with [response] and closes; its download base. */
    private fun serveOnce(response: ByteArray): String {
        // Port 0 picks any free port. The socket has a backlog of 5 and is bound to loopback only.
        val socket = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        // Runs on a daemon thread, so a client that never connects cannot keep the test JVM alive.
        thread(isDaemon = true) {
            socket.use { s ->
                s.accept().use {
                    val request = it.getInputStream().bufferedReader()
                    // Reads and drops the request headers up to the blank line that ends them, or
                    // up to the end of the stream.
                    while (request.readLine()?.isNotEmpty() == true) Unit
                    // Writes the response exactly as given; closing the socket afterwards ends the
                    // stream.
                    it.getOutputStream().write(response)
                    it.getOutputStream().flush()
                }
            }
        }
        return "http://127.0.0.1:${socket.localPort}/bibles/"
    }

    @Test
    fun aDownloadThatBreaksOffLeavesNoFileAndTheRowLocked() {
        // a chunked body that closes after part of it
        val base = serveOnce("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".toByteArray() + ByteArray(300))
        // The chunk header 1000 is hexadecimal, meaning 4096 bytes, but only 300 bytes follow
        // before the socket closes, so the read breaks off partway.
        PrefUtil.putString(BibleListBase.DOWNLOAD_BASE_KEY, base)

        val (activity, dialog) = openPicker()
        // The adapter's isDownloading flag shows when the download has ended, whether it succeeded
        // or failed.
        val adapter = rows(dialog).adapter as DialogSelectBible.BibleAdapter
        val file = File(activity.filesDir, plainDb())
        val row = row(dialog, "PLAIN")
        row.findViewById<View>(R.id.layout_item).performClick()
        // progress is reported once part of the file is written; then the stream breaks off and the download ends
        idleUntil { row.findViewById<android.widget.TextView>(R.id.text_progress).text.endsWith("%") && !adapter.isDownloading }
        // The broken download must leave no partial file in filesDir, and checkCache must return
        // false for it as well.
        assertFalse(file.exists())
        assertFalse(adapter.checkCache("x/" + plainDb()))

        // opened again, the picker shows the Bible still locked
        dialog.findViewById<View>(R.id.button_done).performClick()
        activity.mainFragment.binding.actionbar.buttonBible.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val again = ShadowDialog.getLatestDialog() as DialogSelectBible
        assertEquals(View.VISIBLE, row(again, "PLAIN").findViewById<View>(R.id.layout_lock).visibility)
    }

    @Test
    fun aDownloadWithoutALengthEndsAndUnlocksTheRow() {
        val body = File("tools/sample-data/download", plainDb()).readBytes()
        // The response has no Content-Length and sends Connection: close, so the body ends only
        // when the socket closes.
        PrefUtil.putString(BibleListBase.DOWNLOAD_BASE_KEY, serveOnce("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".toByteArray() + body))

        val (activity, dialog) = openPicker()
        val adapter = rows(dialog).adapter as DialogSelectBible.BibleAdapter
        val file = File(activity.filesDir, plainDb())
        row(dialog, "PLAIN").findViewById<View>(R.id.layout_item).performClick()
        // Stops waiting once every byte is on disk and the adapter has stopped downloading.
        idleUntil { file.length() == body.size.toLong() && !adapter.isDownloading }
        assertEquals(View.GONE, row(dialog, "PLAIN").findViewById<View>(R.id.progress_field).visibility)
        assertEquals(View.GONE, row(dialog, "PLAIN").findViewById<View>(R.id.layout_lock).visibility)
    }

    @Test
    fun closingWhileAnotherKindOfActivityIsInFrontStillClosesThePicker() {
        val (_, dialog) = openPicker()
        // Puts a plain Activity, not the main screen, in front before Done is tapped.
        Robolectric.buildActivity(Activity::class.java).setup()
        dialog.findViewById<View>(R.id.button_done).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
