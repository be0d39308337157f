/*
 * Opens the content database that is built from the shipped SQL text and checks the queries the
 * pray screens use. It covers category and content lookups, next and previous within a category,
 * wrapping within a category and a unit, empty results, quizzes by chapter and the category order.
 * The last test checks every verse id referenced in CONTENT and QUIZ against the shipped Bible
 * database. Each test releases any earlier instance and builds its own.
 */
package lib.page.core

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The content database built from the shipped SQL text, and the rules the pray screens rest on. */
@RunWith(RobolectricTestRunner::class)
class ContentDatabaseTest {
    private lateinit var db: ContentDatabase

    @Before
    fun open() {
        // Releases an instance left by an earlier test, so instanceForLanguage builds a fresh one.
        ContentDatabase.getInstance()?.release()
        db = ContentDatabase.instanceForLanguage!!
    }

    @After
    fun close() = db.release()

    @Test
    fun theScreensReadCategoriesAndContentFromTheShippedDatabase() {
        val category = db.getCategory("101")
        assertEquals("Morning prayer", category["category_name"])
        assertEquals("1", category["type"])
        assertEquals(3, db.countByCategory("101"))
        // With both the previous and current arguments null, the query gives the category's first
        // entry, index "1".
        val first = db.getNextContentInCategory("101", null, null)
        assertEquals("1", first["content_index"])
        assertEquals("1077", first["bible_version"])
        assertTrue(first.containsKey("verse1_top"))
        assertTrue(db.getHtml(first["id"]!!)!!.contains("Morning prayer"))
        assertTrue(db.getDefaultHtml()!!.isNotEmpty())
    }

    @Test
    fun nextAndPreviousStopAtTheEndsOfTheCategory() {
        assertEquals("2", db.getNextContent(101, 1)!!["content_index"])
        // Category 101 has three entries, so there is no next after index 3 and no previous before
        // index 1.
        assertNull(db.getNextContent(101, 3))
        assertEquals("2", db.getPreviousContent(101, 3)!!["content_index"])
        assertNull(db.getPreviousContent(101, 1))
    }

    @Test
    fun nextInCategoryAndInUnitWrapToTheFirst() {
        val last = db.getNextContent(200, 2)!!
        // Passing the last entry's id of category 200 wraps around to index "1".
        assertEquals("1", db.getNextContentInCategory("200", null, last["id"])["content_index"])
        assertEquals("2", db.getNextInUnit("500", "1", "1")["content_index"])
        // In unit 500, the entry after index 1 is 2, and the entry after 2 wraps around to 1.
        assertEquals("1", db.getNextInUnit("500", "2", "1")["content_index"])
    }

    @Test
    fun emptyResultsGiveEmptyListsAndMaps() {
        // A chapter with no quizzes gives an empty list and a null first id; an unknown category
        // gives an empty map and a count of 0.
        assertEquals(0, db.getQuizzesByChapter(3, 43)!!.size)
        assertTrue(db.getCategory("999").isEmpty())
        assertEquals(0, db.countByCategory("999"))
        assertNull(db.getFirstQuizId(3, 43))
    }

    @Test
    fun quizzesOfAChapterComeWithTheCurrentOne() {
        assertEquals(3, db.getQuizzesByChapter(1, 1)!!.size)
        // The list holds the three quizzes of quiz 2's chapter, with index 1.
        val quizzes = db.getQuizListWithIndex(2)!!
        assertEquals(1, quizzes.index)
        assertEquals(3, quizzes.list.size)
    }

    @Test
    fun categoriesWithExplanationStartWithTheFirstRow() {
        // The codes of the categories that have an explanation, in this order.
        assertEquals(listOf(101, 102, 103, 104, 200, 201, 202, 300, 302, 500), db.getCategoriesWithExplanation().map { it.code })
    }

    @Test
    fun everyVerseIdOfTheContentIsInTheShippedBible() {
        val bible = BibleDbHelper("bible_1077.db", 1)
        for (table in listOf("CONTENT", "QUIZ")) {
            db.readableDatabase.rawQuery("SELECT * FROM $table", null).use { cursor ->
                while (cursor.moveToNext()) {
                    // Takes the verse columns but not their titles, skips null values, and splits
                    // comma-separated ids. Each id must match exactly one row in bible_1077.db.
                    cursor.columnNames.filter { it.startsWith("verse") && !it.endsWith("_title") }
                        .mapNotNull { cursor.getString(cursor.getColumnIndexOrThrow(it)) }
                        .flatMap { it.split(",") }
                        .forEach { id -> bible.getVerseCursor(id.toInt()).use { assertEquals("verse $id", 1, it.count) } }
                }
            }
        }
        bible.close()
    }
}
