/*
 * Checks the three places the Bible list comes from. The remote list comes from Remote Config's
 * value under KEY, and loading it also caches it in PrefUtil as RC_BIBLE_LIST. When the remote
 * value is empty, the cached copy is used; when the remote value is broken and there is no cache,
 * the default list is used. Every test changes the process-wide Remote Config defaults, so the
 * value read before each test is put back after it.
 */
package lib.page.core

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import lib.bible.tutorial.BibleSelectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Bible list's three sources: Remote Config, its cached copy, the default list. */
@RunWith(RobolectricTestRunner::class)
class BibleListLoaderTest {
    private val remote = FirebaseRemoteConfig.getInstance()
    private lateinit var shipped: String

    @Before
    fun keep() {
        // Saves the value in force before the test, so restore can put it back for the next test.
        shipped = remote.getString(KEY)
    }

    @After
    fun restore() {
        remote.setDefaultsAsync(mapOf(KEY to shipped))
    }

    @Test
    fun atTheStartTheRemoteListIsLoadedAndItsBibleOpens() {
        val list = AppSettingsHolder.getBibleSettings()
        PrefUtil.putString(BibleListBase.DOWNLOAD_BASE_KEY, "http://127.0.0.1:9000/")
        // The load reads the remote list, fills the keys and dbMap, and stores the list text in
        // PrefUtil.
        list.load()
        assertEquals(listOf("SAMPLE", "PLAIN"), list.bibleKeys)
        assertEquals("bible_1077.db", list.dbMap[1077]!![0])
        assertTrue(PrefUtil.getString("RC_BIBLE_LIST", null)!!.contains("PLAIN"))
        // The URL is the stored download base followed by "1077/bible_1078.db".
        assertEquals("http://127.0.0.1:9000/1077/bible_1078.db", list.getDownloadUrl("PLAIN"))

        val bible = BibleDbHelper(list.getSelectedDbName()!!, 1)
        val verses = bible.getChapterVerses(1, 1)
        // Chapter 1 of book 1 in the selected database has eight verses, and the first one's id is
        // 1001001.
        assertEquals(8, verses.size)
        assertEquals("Genesis", verses[0].bookTitle)
        assertEquals(1001001, verses[0].id)
        assertEquals(3, bible.getChapterCount(1))
        bible.close()
    }

    @Test
    fun withoutARemoteListTheCachedCopyIsUsed() {
        // An empty remote value makes the loader fall back to the list cached under RC_BIBLE_LIST.
        remote.setDefaultsAsync(mapOf(KEY to ""))
        PrefUtil.putString("RC_BIBLE_LIST", """[{"key":"CACHED","zipFileName":"bible_1077.db.zip","type":"chr","version":1}]""")
        val loader = BibleListLoader().apply { initialize() }
        assertEquals(listOf("CACHED"), loader.bibleKeys)
    }

    @Test
    fun withoutARemoteListOrACacheTheDefaultListIsUsed() {
        remote.setDefaultsAsync(mapOf(KEY to "[not json"))
        PrefUtil.putString("RC_BIBLE_LIST", null) // the app's start cached the shipped list
        val loader = BibleListLoader().apply { initialize() }
        assertEquals(listOf("СИНОД"), loader.bibleKeys)
        assertEquals("bible_1077.db", loader.dbMap[1077]!![0])

        // the cck source's default Bible, with its version
        PrefUtil.putInt(BibleSelectActivity.prefKey, BibleSelectActivity.cckValue)
        // With prefKey set to cckValue, a second initialize picks "SYNO" first, at version 1.
        loader.initialize()
        assertEquals("SYNO", loader.bibleKeys[0])
        assertEquals(1, loader.bibleModels[0].version)
    }

    private companion object {
        const val KEY = "bible_list_bible"
    }
}
