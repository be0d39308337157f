/*
 * Serves lookups over an SQLite database's CONTENT, CATEGORY, SUBJECT, QUIZ, UNIT, POPUP_PUSH,
 * NOTI and BOX_HTML tables, and every query reads through readableDatabase. The companion keeps
 * one shared instance. getOrCreate builds it lazily from the database name and version in
 * AppSettingsHolder, choosing the Bible or the default config, and release closes it and clears it
 * so the next call opens it again. Most methods read one or more cursor rows into Hashtables of
 * column name to string value, drop null and blank values, and close the cursor before returning.
 * A few build ContentRecord or CategoryRecord objects instead. Methods are @Synchronized on the
 * instance, and many swallow exceptions and return null, false, an empty collection or "" instead.
 */
package lib.page.core

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.util.CLog
import java.util.ArrayList
import java.util.Hashtable
import java.util.Locale

/**
 * Each instance wraps one named, versioned database handled by DatabaseHelper with the application
 * context and no cursor factory. readableDatabase and onUpgrade come from that parent.
 */
class ContentDatabase(dbName: String, dbVer: Int) : DatabaseHelper(BaseApplication2.getAppContext(), dbName, null, dbVer) {

    val typeOne = 1
    val typeTwo = 2
    val typeThree = 3
    val typeFour = 4

    companion object {
        /**
         * The one shared instance that getOrCreate fills and release clears. It stays null until
         * getOrCreate finds a non-empty configured name.
         */
        private var instance: ContentDatabase? = null

        val instanceForLanguage: ContentDatabase?
            get() {
                // The preference's default is the Bible mode itself, so when nothing is stored
                // isBible is true. The flag only matters when no shared instance exists yet.
                val isBible = PrefUtil.getInt(
                    BibleSelectActivity.getModeKey(),
                    BibleSelectActivity.getBibleMode()
                ) == BibleSelectActivity.getBibleMode()
                return getOrCreate(isBible)
            }

        fun getInstance(): ContentDatabase? {
            return instance
        }

        fun setInstance(db: ContentDatabase?) {
            instance = db
        }

        /**
         * When an instance is already cached, it is returned whatever isBible says. To switch
         * between the Bible and the default database, callers must call release first so that this
         * method builds a new one.
         */
        fun getOrCreate(isBible: Boolean): ContentDatabase? {
            if (getInstance() == null) {
                if (isBible) {

                    // An empty configured name returns null without caching anything, so a later
                    // call tries again and can succeed once the config holds a name.
                    if (AppSettingsHolder.getConfig().getBibleDbName().length == 0) {
                        return null
                    }
                    setInstance(
                        ContentDatabase(AppSettingsHolder.getConfig().getBibleDbName(), AppSettingsHolder.getConfig().getBibleDbVersion())
                    )
                } else {
                    if (AppSettingsHolder.getConfig().getDbName().length == 0) {
                        return null
                    }
                    setInstance(
                        ContentDatabase(AppSettingsHolder.getConfig().getDbName(), AppSettingsHolder.getConfig().getDbVersion())
                    )
                }
            }

            // Not null at this point, because one branch above has just stored an instance. The
            // nullable return type is only there for the two early exits.
            return getInstance()!!
        }
    }

    /**
     * bookId and categoryCode are written unquoted into the SQL, so they are compared as numeric
     * literals. Only the first matching row comes back through cursorToMap, and an empty map means
     * nothing matched.
     */
    @Synchronized
    fun getContentByBookAndCategory(bookId: String, categoryCode: String): Hashtable<String, String> {
        val query = String.format(
            "SELECT * FROM CONTENT WHERE book_id=%s AND category_code=%s",
            bookId, categoryCode
        )
        val cursor = readableDatabase.rawQuery(query, null)
        return cursorToMap(cursor)
    }

    /**
     * Same lookup as above with category_code fixed at 151. It returns the first matching row as a
     * map, or an empty map.
     */
    @Synchronized
    fun findContentByBook(bookId: String): Hashtable<String, String> {
        val query = String.format(
            "SELECT * FROM CONTENT WHERE book_id=%s AND category_code = 151",
            bookId
        )
        val cursor = readableDatabase.rawQuery(query, null)
        return cursorToMap(cursor)
    }

    /**
     * With no matching row, moveToFirst fails and the first getInt throws. The catch prints the
     * error and the method returns null. use closes the cursor on both the return path and the
     * exception path.
     */
    @Synchronized
    fun getContentById(itemId: Int): ContentRecord? {
        try {
            val query = "SELECT * FROM CONTENT WHERE id=$itemId"
            val cursor = readableDatabase.rawQuery(query, null)
            cursor?.use {
                it.moveToFirst()
                val id = it.getInt(it.getColumnIndex("id"))
                val content = it.getString(it.getColumnIndex("content1"))
                val ver = it.getInt(it.getColumnIndex("ver"))
                val enable = it.getInt(it.getColumnIndex("enable")) == 1
                val image = it.getString(it.getColumnIndex("content1_image"))
                // bookIds is filled from verse1_bottom and bottomTitle from verse2_bottom_title,
                // so the ContentRecord property names do not match the column names.
                val bookIds = it.getString(it.getColumnIndex("verse1_bottom"))
                val bottomTitle = it.getString(it.getColumnIndex("verse2_bottom_title"))
                val categoryCode = it.getInt(it.getColumnIndex("category_code"))
                val bibleVersion = it.getInt(it.getColumnIndex("bible_version"))
                return ContentRecord(id, content, ver, enable, image, bookIds, bottomTitle, categoryCode, bibleVersion)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Picks one random row whose category_code is 202 or 203. The img column is an uncorrelated
     * subquery, so the image is a random 'prays/' image from anywhere in CONTENT, not the chosen
     * row's own content1_image.
     */
    @Synchronized
    fun getRandomContent(): ContentRecord? {
        try {
            val query = "SELECT * , " +
                    "(SELECT content1_image FROM CONTENT WHERE content1_image LIKE \'prays/%\' ORDER BY RANDOM() LIMIT 1) AS img " +
                    "FROM CONTENT WHERE category_code = 202 OR  category_code = 203 ORDER BY RANDOM() LIMIT 1"
            val cursor = readableDatabase.rawQuery(query, null)
            cursor?.use {
                it.moveToFirst()
                val id = it.getInt(it.getColumnIndex("id"))
                val content = it.getString(it.getColumnIndex("content1"))
                val ver = it.getInt(it.getColumnIndex("ver"))
                val enable = it.getInt(it.getColumnIndex("enable")) == 1
                // Reads the img alias from the subquery rather than content1_image, which is what
                // makes this image independent of the row.
                val image = it.getString(it.getColumnIndex("img"))
                val bookIds = it.getString(it.getColumnIndex("verse1_bottom"))
                val bottomTitle = it.getString(it.getColumnIndex("verse2_bottom_title"))
                val categoryCode = it.getInt(it.getColumnIndex("category_code"))
                val bibleVersion = it.getInt(it.getColumnIndex("bible_version"))
                return ContentRecord(id, content, ver, enable, image, bookIds, bottomTitle, categoryCode, bibleVersion)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Picks a random enabled POPUP_PUSH row, skipping the item_id stored under PREV_ITEM. That
     * preference defaults to -1, so when it is unset no item with a normal id is excluded. If the
     * only enabled row equals PREV_ITEM, the cursor is empty, getInt throws and the method returns
     * null.
     */
    @Synchronized
    fun getRandomPopupContent(): ContentRecord? {
        try {
            val query = "SELECT *, " +
                    "(SELECT content1_image FROM CONTENT WHERE content1_image LIKE \'prays/%\' ORDER BY RANDOM() LIMIT 1) AS img " +
                    "FROM POPUP_PUSH WHERE enable=1 AND item_id != ${PrefUtil.getInt("PREV_ITEM", -1)}" +
                    " ORDER BY RANDOM() LIMIT 1;"
            val cursor = readableDatabase.rawQuery(query, null)
            cursor?.use {
                it.moveToFirst()
                val id = it.getInt(it.getColumnIndex("item_id"))
                val content = it.getString(it.getColumnIndex("content"))
                val ver = it.getInt(it.getColumnIndex("item_ver"))
                val enable = it.getInt(it.getColumnIndex("enable")) == 1
                val image = it.getString(it.getColumnIndex("img"))
                // Uses the five-argument ContentRecord constructor, because POPUP_PUSH rows are
                // read without the book, title, category and version columns.
                return ContentRecord(id, content, ver, enable, image)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Looks for exactly content_index = currentIndex + 1 in the category, for example 4 → 5, with
     * no wrap-around. It returns null when that index does not exist.
     */
    @Synchronized
    fun getNextContent(categoryCode: Int, currentIndex: Int): Hashtable<String, String>? {
        return readableDatabase?.let { db ->
            val query = String.format(
                "SELECT * FROM CONTENT WHERE category_code=%s AND content_index=%s;",
                categoryCode.toString(),
                (currentIndex + 1).toString()
            )
            val cursor = db.rawQuery(query, null)
            // The cursor is closed here only on the null path, because cursorToMap closes it on
            // the other path.
            if (cursor == null || cursor.count == 0) {
                cursor?.close()
                null
            } else cursorToMap(cursor)
        }
    }

    /**
     * The mirror of getNextContent: currentIndex 1 looks for content_index 0. It returns null at
     * the start of the category instead of wrapping to the end.
     */
    @Synchronized
    fun getPreviousContent(categoryCode: Int, currentIndex: Int): Hashtable<String, String>? {
        return readableDatabase?.let { db ->
            val query = String.format(
                "SELECT * FROM CONTENT WHERE category_code=%s AND content_index=%s;",
                categoryCode.toString(),
                (currentIndex - 1).toString()
            )
            // Logs the full query at error level under the tag TESTC_0330.
            CLog.e("TESTC_0330",query)
            val cursor = db.rawQuery(query, null)
            if (cursor == null || cursor.count == 0) {
                cursor?.close()
                null
            } else cursorToMap(cursor)
        }
    }

    /**
     * count(*) always yields exactly one row, so the result is 0 rather than null when the chapter
     * has no quizzes. It is null only if rawQuery hands back no cursor.
     */
    @Synchronized
    fun countQuizzes(bookId:Int, bookChapter:Int): Int? {
        val query=String.format("SELECT count(*) FROM QUIZ WHERE book_id = %s AND book_chapter = %s",bookId.toString(),bookChapter.toString())
        val cursor = readableDatabase.rawQuery(query,null)
        return cursor?.use{
            it.moveToFirst()
            it.getInt(0)
        }
    }

    @Synchronized
    fun countByCategory(categoryCode:String): Int {
        // Stays 0 if no cursor comes back.
        var count:Int=0
        val query = String.format("SELECT count(*) FROM CONTENT WHERE category_code =%s",categoryCode)
        val cursor = readableDatabase.rawQuery(query,null)
        cursor?.use{
            it.moveToFirst()
            count=it.getInt(0)
        }
        return count
    }

    /**
     * Returns the first SUBJECT row for subjectCode. With no row, moveToFirst fails and each
     * getString throws, but the exception is caught per column, so the result is an empty map.
     * Every column value is logged at debug level under TESTA_PRAY.
     */
    @Synchronized
    fun getSubject(subjectCode: String): Hashtable<String, String> {
        val query = String.format(
            "SELECT * FROM SUBJECT WHERE subject_code=%s",
            subjectCode
        )
        val cursor = readableDatabase.rawQuery(query, null)
        val result = Hashtable<String, String>()
        cursor?.moveToFirst()
        cursor?.columnNames?.forEach {
            try {
                val index = cursor.getColumnIndex(it)
                if (index >= 0) {
                    val data = cursor.getString(index)
                    CLog.d("TESTA_PRAY", "$it :: $data")
                    // Null and blank values are left out, so callers see a missing key rather than
                    // an empty string. The same rule holds in every map built in this class.
                    if (data != null && !data.isBlank()) {
                        result.put(it, data)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Builds one map per SUBJECT row in cursor order. The list is empty when the table has no
     * rows.
     */
    @Synchronized
    fun getAllSubjects(): ArrayList<Hashtable<String, String>> {
        val result = ArrayList<Hashtable<String, String>>()
        val cursor = readableDatabase.rawQuery("SELECT * FROM SUBJECT", null)
        cursor?.let {
            if (it.moveToFirst()) {
                do {
                    val obj = Hashtable<String, String>()
                    // Inside forEach, it is the column name, so the row is read through cursor,
                    // which is the same object as the outer it.
                    it.columnNames.forEach {
                        try {
                            val index = cursor.getColumnIndex(it)
                            if (index >= 0) {
                                val data = cursor.getString(index)
                                CLog.d("TESTA_PRAY", "$it :: $data")
                                if (data != null && !data.isBlank()) {
                                    obj.put(it, data)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // A row whose columns are all null or blank still adds an empty map, so the
                    // list size always equals the row count.
                    result.add(obj)
                } while (it.moveToNext())
            }
        }
        cursor?.close()
        return result
    }

    /**
     * Logs the name of the shared instance, which need not be the object this method runs on. It
     * then returns every CATEGORY row as a map.
     */
    @Synchronized
    fun getAllCategories(): ArrayList<Hashtable<String, String>> {
        CLog.e("reset with db name : " + getInstance()?.databaseName)
        val result = ArrayList<Hashtable<String, String>>()
        val cursor = readableDatabase.rawQuery("SELECT * FROM CATEGORY", null)
        cursor?.let {
            if (it.moveToFirst()) {
                do {
                    val obj = Hashtable<String, String>()
                    it.columnNames.forEach {
                        try {
                            val index = cursor.getColumnIndex(it)
                            if (index >= 0) {
                                val data = cursor.getString(index)
                                CLog.d("TESTA_PRAY", "$it :: $data")
                                if (data != null && !data.isBlank()) {
                                    obj.put(it, data)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    result.add(obj)
                } while (it.moveToNext())
            }
        }
        cursor?.close()
        return result
    }

    /**
     * True when CATEGORY has at least one row with code '500'. Any exception, such as a missing
     * table, leaves the result false.
     */
    @Synchronized
    fun hasCategory500(): Boolean {
        var returnVal = false
        try {
            val cursor = readableDatabase.rawQuery("SELECT * FROM CATEGORY WHERE category_code='500';", null)
            if (cursor.count > 0)
                returnVal = true
            cursor.close()
        } catch (ex: Exception) {
        }
        return returnVal
    }

    /**
     * Same check as hasCategory500 for code '152'.
     */
    @Synchronized
    fun hasCategory152(): Boolean {
        var returnVal = false
        try {
            val cursor = readableDatabase.rawQuery("SELECT * FROM CATEGORY WHERE category_code='152';", null)
            if (cursor.count > 0)
                returnVal = true
            cursor.close()
        } catch (ex: Exception) {
        }
        return returnVal
    }

    /**
     * "NOT NULL" after a column is SQLite's postfix form of IS NOT NULL. Each column read checks
     * isNull first, so absent values stay null instead of turning into 0 or an empty string. An
     * exception while reading leaves the list with the rows added before it.
     */
    @Synchronized
    fun getCategoriesWithExplanation(): List<CategoryRecord> {
        val beanList = ArrayList<CategoryRecord>()
        try {
            val cursor = readableDatabase.rawQuery("SELECT * FROM CATEGORY WHERE explanation NOT NULL ", null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val categoryCodeIndex = cursor.getColumnIndex("category_code")
                    val categoryCode = if (cursor.isNull(categoryCodeIndex)) null else cursor.getInt(categoryCodeIndex)

                    val categoryImageIndex = cursor.getColumnIndex("image")
                    val categoryImage = if (cursor.isNull(categoryImageIndex)) null else cursor.getString(categoryImageIndex)

                    val explanationIndex = cursor.getColumnIndex("explanation")
                    val explanation = if (cursor.isNull(explanationIndex)) null else cursor.getString(explanationIndex)

                    val benefit1Index = cursor.getColumnIndex("benefit_1")
                    val benefit1 = if (cursor.isNull(benefit1Index)) null else cursor.getString(benefit1Index)

                    val benefit2Index = cursor.getColumnIndex("benefit_2")
                    val benefit2 = if (cursor.isNull(benefit2Index)) null else cursor.getString(benefit2Index)

                    val benefit3Index = cursor.getColumnIndex("benefit_3")
                    val benefit3 = if (cursor.isNull(benefit3Index)) null else cursor.getString(benefit3Index)

                    val benefit4Index = cursor.getColumnIndex("benefit_4")
                    val benefit4 = if (cursor.isNull(benefit4Index)) null else cursor.getString(benefit4Index)

                    val benefit5Index = cursor.getColumnIndex("benefit_5")
                    val benefit5 = if (cursor.isNull(benefit5Index)) null else cursor.getString(benefit5Index)
                    // Logs each row's explanation at debug level.
                    CLog.d("TESTBSSDSDAF"," DELIVERY_SETTING_VIEW_TYPE explaination " + explanation)
                    // A row whose category_code is null is skipped, because CategoryRecord needs
                    // the code as its first value.
                    categoryCode?.let {

                        beanList.add(
                            CategoryRecord(
                                it,
                                categoryImage,
                                explanation,
                                benefit1,
                                benefit2,
                                benefit3,
                                benefit4,
                                benefit5
                            )
                        )

                    }
                }
                cursor.close()
            }
            // Returns from inside the try. The catch falls through to the same list, so callers
            // never get null.
            return beanList
        } catch (ex: Exception) {
        }
        return beanList
    }

    /**
     * Same check as hasCategory500 for code '202'.
     */
    @Synchronized
    fun hasCategory202(): Boolean {
        var returnVal = false
        try {
            val cursor = readableDatabase.rawQuery("SELECT * FROM CATEGORY WHERE category_code='202';", null)
            if (cursor.count > 0)
                returnVal = true
            cursor.close()
        } catch (ex: Exception) {
        }
        return returnVal
    }

    /**
     * count(*) is aliased as data and read by that name, so the result is true only when at least
     * one CONTENT row has this bookId and category_code 151.
     */
    @Synchronized
    fun hasBookContent151(bookId: String): Boolean {
        val query = "SELECT count(*) as data FROM CONTENT WHERE book_id = $bookId AND category_code = 151;"
        val cursor = readableDatabase.rawQuery(query, null)
        cursor?.use {
            it.moveToFirst()
            val index = it.getColumnIndex("data")
            if (index >= 0) {
                return it.getInt(index) > 0
            }
        }
        return false
    }

    /**
     * Same count as hasBookContent151 for category_code 153.
     */
    @Synchronized
    fun hasBookContent153(bookId: String): Boolean {
        val query = "SELECT count(*) as data FROM CONTENT WHERE book_id = $bookId AND category_code = 153;"
        val cursor = readableDatabase.rawQuery(query, null)
        cursor?.use {
            it.moveToFirst()
            val index = it.getColumnIndex("data")
            if (index >= 0) {
                return it.getInt(index) > 0
            }
        }
        return false
    }

    /**
     * Returns the first CATEGORY row for categoryCode as a map, with debug logging. When nothing
     * matches, the map is empty.
     */
    @Synchronized
    fun getCategory(categoryCode: String): Hashtable<String, String> {
        val query = String.format(
            "SELECT * FROM CATEGORY WHERE category_code=%s",
            categoryCode
        )
        val cursor = readableDatabase.rawQuery(query, null)
        val result = Hashtable<String, String>()
        cursor?.moveToFirst()
        cursor?.columnNames?.forEach {
            try {
                val index = cursor.getColumnIndex(it)
                if (index >= 0) {
                    val data = cursor.getString(index)
                    CLog.d("TESTA_PRAY", "$it :: $data")
                    if (data != null && !data.isBlank()) {
                        result.put(it, data)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return result
    }

    /**
     * With a date, this returns the category's row for that date. Without one, it returns the next
     * row after contentId and wraps to the category's first row by content_index when nothing
     * follows. In every case only the first cursor row is mapped.
     */
    @Synchronized
    fun getNextContentInCategory(categoryId: String, date: String?, contentId: String?): Hashtable<String, String> {
        // A null or empty contentId counts as 0. A non-numeric one makes toInt throw
        // NumberFormatException out of this method, because the parse is outside any try.
        val currentIndex = contentId?.let {
            if (contentId.isNotEmpty()) {
                it.toInt()
            } else {
                0
            }
        } ?: 0
        var cursor: Cursor? = null
        if (date != null && !date.isBlank()) {
            // the date is bound as an argument rather than written into the SQL text
            val query = String.format(
                "SELECT * FROM CONTENT WHERE date=? AND category_code=%s;", categoryId)
            CLog.i("TESTA_PRAY", "query : $query ")
            cursor = readableDatabase?.rawQuery(query, arrayOf(date))
        } else {
            // This branch compares id, not content_index, against currentIndex and then orders by
            // content_index. For example, with currentIndex 42 and rows id 40/index 1, id 43/index
            // 2, id 45/index 3, it returns id 43.
            var query = String.format(
                "SELECT * FROM CONTENT WHERE category_code=%s AND id > %s ORDER BY content_index LIMIT 1;",
                categoryId,
                currentIndex.toString()
            )
            CLog.i("TESTA_PRAY", "query2 : $query ")
            cursor = readableDatabase?.rawQuery(query, null)
            // Wrap-around: after the last id, the category's lowest content_index row is returned
            // instead, so the result is empty only when the category has no rows.
            if (cursor != null && cursor.count == 0) {
                cursor.close()
                query = String.format(
                    "SELECT * FROM CONTENT WHERE category_code=%s ORDER BY content_index LIMIT 1;",
                    categoryId,
                )
                cursor = readableDatabase?.rawQuery(query, null)
            }
        }

        val result = Hashtable<String, String>()
        // A null cursor or an empty result gives an empty map.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.columnNames?.forEach {
                try {
                    val index = cursor.getColumnIndex(it)
                    if (index >= 0) {
                        val data = cursor.getString(index)
                        if (data != null && !data.isBlank()) {
                            result.put(it, data)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        cursor?.close()
        return result
    }

    /**
     * Unlike getNextContentInCategory, contentId here is compared against content_index within one
     * unit_code. For example, 3 returns the row with the smallest content_index above 3. After the
     * last row it wraps to the unit's first row.
     */
    @Synchronized
    fun getNextInUnit(categoryId: String, contentId: String?, unitCode: String): Hashtable<String, String> {
        val currentIndex = contentId?.let {
            if (contentId.isNotEmpty()) {
                it.toInt()
            } else {
                0
            }
        } ?: 0

        val query = String.format(
            "SELECT * FROM CONTENT WHERE category_code=%s AND unit_code=%s AND content_index > %s ORDER BY content_index LIMIT 1;",
            categoryId, unitCode, currentIndex.toString()
        )
        CLog.i("TESTA_PRAY", "query2 : $query ")
        var cursor = readableDatabase?.rawQuery(query, null)
        // Fallback to the unit's lowest content_index row when nothing lies beyond currentIndex.
        // An empty unit still gives an empty map.
        if (cursor != null && cursor.count == 0) {
            cursor.close()
            val altQuery = String.format(
                "SELECT * FROM CONTENT WHERE category_code=%s AND unit_code=%s ORDER BY content_index LIMIT 1;",
                categoryId, unitCode
            )
            cursor = readableDatabase?.rawQuery(altQuery, null)
        }
        val result = Hashtable<String, String>()
        if (cursor != null && cursor.moveToFirst()) {
            cursor.columnNames?.forEach {
                try {
                    val index = cursor.getColumnIndex(it)
                    if (index >= 0) {
                        val data = cursor.getString(index)
                        if (data != null && !data.isBlank()) {
                            result[it] = data
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        cursor?.close()
        return result
    }

    /**
     * Locale.US keeps the %d digits ASCII whatever the device locale is. Only the first enabled
     * row in content_index order is mapped, and no row gives an empty map.
     */
    @Synchronized
    fun getChapterContents(chapter: Int, book: Int, categoryCode: String): Hashtable<String, String> {
        val query = String.format(
            Locale.US,
            "SELECT * FROM  CONTENT WHERE book_chapter=%d AND book_id=%d AND enable=1 AND category_code = %s ORDER BY content_index;",
            chapter, book, categoryCode
        )
        val cursor = readableDatabase.rawQuery(query, null)
        val result = Hashtable<String, String>()
        cursor?.moveToFirst()
        cursor?.columnNames?.forEach {
            try {
                val index = cursor.getColumnIndex(it)
                if (index >= 0) {
                    val data = cursor.getString(index)
                    CLog.d("TESTA_PRAY", "$it :: $data")
                    if (data != null && !data.isBlank()) {
                        result.put(it, data)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Returns every enabled quiz in the chapter, ordered by content_index, one map per row. It
     * returns an empty list when none match and null only when rawQuery gives no cursor or an
     * exception is thrown.
     */
    @Synchronized
    fun getQuizzesByChapter(chapter: Int, book: Int): ArrayList<Hashtable<String, String>>? {
        try {
            val query = String.format(
                Locale.US,
                "SELECT * FROM  QUIZ WHERE book_chapter=%d AND book_id=%d AND enable=1 ORDER BY content_index;",
                chapter, book
            )
            val cursor = readableDatabase.rawQuery(query, null)
            cursor?.let {
                val arrList = ArrayList<Hashtable<String, String>>()
                if (it.moveToFirst()) do {
                    val result = Hashtable<String, String>()
                    cursor.columnNames?.forEach {
                        try {
                            val index = cursor.getColumnIndex(it)
                            if (index >= 0) {
                                val data = cursor.getString(index)
                                CLog.d("TESTA_PRAY", "$it :: $data")
                                if (data != null && !data.isBlank()) {
                                    result.put(it, data)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    arrList.add(result)
                } while (it.moveToNext())
                cursor.close()
                return arrList
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * First looks up the quiz's book_chapter and book_id, then loads that whole chapter's quizzes
     * and reports where itemId sits among them. It returns null when the quiz is missing or its
     * chapter or book is not positive.
     */
    @Synchronized
    fun getQuizListWithIndex(itemId: Int): IndexedResult<Int, ArrayList<Hashtable<String, String>>>? {
        try {
            val query = String.format(
                Locale.US,
                "SELECT * FROM  QUIZ WHERE id=%d;",
                itemId
            )
            val cursor = readableDatabase.rawQuery(query, null)
            var chapter = 0
            var book = 0
            cursor?.let {
                if (it.moveToFirst()) {
                    chapter = it.getInt(it.getColumnIndexOrThrow("book_chapter"))
                    book = it.getInt(it.getColumnIndexOrThrow("book_id"))
                }
                it.close()
            }
            // Both values start at 0, so a missing quiz row fails this check and the method falls
            // through to null.
            if (chapter > 0 && book > 0) {
                // Unlike getQuizzesByChapter, this query has no enable=1 filter, so disabled
                // quizzes are counted in the list and in the position.
                val query1 = String.format(
                    Locale.US,
                    "SELECT * FROM  QUIZ WHERE book_chapter=%d AND book_id=%d ORDER BY content_index;",
                    chapter, book)
                val cursor = readableDatabase.rawQuery(query1, null)
                cursor?.let {
                    val arrList = ArrayList<Hashtable<String, String>>()
                    var i = 0
                    var index = 0
                    if (it.moveToFirst()) do {
                        val result = Hashtable<String, String>()
                        cursor.columnNames?.forEach {
                            try {
                                // This index is a column index. It shadows the position variable
                                // declared above, which only the id match below assigns.
                                val index = cursor.getColumnIndex(it)
                                if (index >= 0) {
                                    val data = cursor.getString(index)
                                    CLog.d("TESTA_PRAY", "$it :: $data")
                                    if (data != null && !data.isBlank()) {
                                        result.put(it, data)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Compares as strings against the row's id value. For example, with quiz
                        // ids 7, 9 and 12 in content_index order and itemId 9, index becomes 1. If
                        // no id matches, index stays 0.
                        if (itemId.toString().contentEquals(result["id"])) {
                            index = i
                        }
                        arrList.add(result)
                        i++
                    } while (it.moveToNext())
                    cursor.close()
                    // Pairs the position of itemId with the full chapter list.
                    return IndexedResult<Int, ArrayList<Hashtable<String, String>>>(index, arrList)
                }
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * Returns the id of the chapter's quiz with the lowest content_index, disabled quizzes
     * included. With no row, getInt throws and the method returns null.
     */
    @Synchronized
    fun getFirstQuizId(chapter: Int, book: Int): Int? {
        try {
            val query = String.format(
                Locale.US,
                "SELECT * FROM  QUIZ WHERE book_chapter=%d AND book_id=%d ORDER BY content_index limit 1;",
                chapter, book)
            val cursor = readableDatabase.rawQuery(query, null)
            cursor?.let {
                it.moveToFirst()
                val id = it.getInt(it.getColumnIndexOrThrow("id"))
                it.close()
                return id
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * Same as getFirstQuizId, but over CONTENT rows with category_code 152.
     */
    @Synchronized
    fun getFirstContentId(chapter: Int, book: Int): Int? {
        try {
            val query = String.format(
                Locale.US,
                "SELECT * FROM  CONTENT WHERE category_code = 152 AND book_chapter=%d AND book_id=%d ORDER BY content_index limit 1;",
                chapter, book)
            val cursor = readableDatabase.rawQuery(query, null)
            cursor?.let {
                it.moveToFirst()
                val id = it.getInt(it.getColumnIndexOrThrow("id"))
                it.close()
                return id
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * Returns the CONTENT row for id only when its category_code is 152. Otherwise it returns an
     * empty map, with each value logged at debug level.
     */
    @Synchronized
    fun getPrayerById(id: String): Hashtable<String, String> {
        val query = String.format("SELECT * FROM  CONTENT WHERE id=%s AND category_code = 152;",id)
        val cursor = readableDatabase.rawQuery(query, null)
        val result = Hashtable<String, String>()
        cursor?.moveToFirst()
        cursor?.columnNames?.forEach {
            try {
                val index = cursor.getColumnIndex(it)
                if (index >= 0) {
                    val data = cursor.getString(index)
                    CLog.d("TESTA_PRAY", "$it :: $data")
                    if (data != null && !data.isBlank()) {
                        result.put(it, data)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return result

    }

    /**
     * Returns every UNIT row as a map in cursor order. The list is empty when the table is empty.
     */
    @Synchronized
    fun getAllUnits(): ArrayList<Hashtable<String, String>> {
        val result = ArrayList<Hashtable<String, String>>()
        val cursor = readableDatabase.rawQuery("SELECT * FROM UNIT", null)
        cursor?.let {
            if (it.moveToFirst()) {
                do {
                    val obj = Hashtable<String, String>()
                    it.columnNames.forEach {
                        try {
                            val index = cursor.getColumnIndex(it)
                            if (index >= 0) {
                                val data = cursor.getString(index)
                                CLog.d("TESTA_PRAY", "$it :: $data")
                                if (data != null && !data.isBlank()) {
                                    obj.put(it, data)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    result.add(obj)
                } while (it.moveToNext())
            }
        }
        cursor?.close()
        return result
    }


    /**
     * Checks sqlite_master for a table named exactly QUIZ, so callers can find out whether the
     * database has quizzes before running QUIZ queries. Any exception gives false.
     */
    @Synchronized
    fun hasQuizTable(): Boolean {
        var returnVal = false
        try {
            val cursor = readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='QUIZ';", null)
            if (cursor.count > 0)
                returnVal = true
            cursor.close()
        } catch (ex: Exception) {
        }
        return returnVal
    }

    /**
     * Only delegates to DatabaseHelper, so no extra migration steps run here.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * The pattern 'pray%' matches any image path starting with pray, including the 'prays/' paths
     * used by the img subqueries above. The method returns "" when there is no match or on an
     * exception.
     */
    @Synchronized
    fun getRandomPrayImage(): String {
        var link = ""
        try {
            readableDatabase?.let {
                val cursor = it.rawQuery("SELECT id, content1_image from CONTENT where content1_image like \'pray%\' order by random() limit 1;", null)
                cursor?.let {
                    if (it.count == 0) {
                        it.close()
                        // This return leaves the whole method, not just the let block.
                        return ""
                    }
                    it.moveToFirst()
                    link = it.getString(it.getColumnIndex("content1_image"))
                    it.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return link
    }

    /**
     * Returns the row's content1_image. It falls back to a random pray image when the id has no
     * row or reading the column throws. String.format is given no arguments, so the template
     * string is only the interpolated query.
     */
    @Synchronized
    fun getContentImage(contentId: String): String {
        var link = ""
        val query = String.format("SELECT * FROM CONTENT WHERE id=$contentId;")
        val cursor = readableDatabase?.rawQuery(query, null)
        cursor?.let {
            try {
                if (it.count != 0) {
                    it.moveToFirst()
                    link = it.getString(it.getColumnIndex("content1_image"))
                } else {
                    // Each fallback path closes the cursor itself before returning, so only the
                    // success path reaches the close below.
                    it.close()
                    return getRandomPrayImage()
                }
            } catch (ex: Exception) {
                it.close()
                return getRandomPrayImage()
            }
        }
        cursor?.close()
        return link
    }

    /**
     * Returns the first column of one random NOTI row. When the table is empty, getString throws
     * on the unpositioned cursor and the method returns null.
     */
    @Synchronized
    fun getRandomNotification(): String? {
        try {
            val cursor = readableDatabase.rawQuery("SELECT content FROM NOTI ORDER BY RANDOM() LIMIT 1;", null)
            cursor?.let {
                it.moveToFirst()
                return it.getString(0)
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * Returns category_name for the code, or null when no row exists or the column read throws.
     * use closes the cursor either way.
     */
    @Synchronized
    fun getCategoryName(categoryCode: Int): String? {
        try {
            val query = "SELECT * FROM CATEGORY WHERE category_code = $categoryCode"
            val cursor = readableDatabase.rawQuery(query, null)

            cursor?.use {
                it.moveToFirst()
                return it.getString(it.getColumnIndex("category_name"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Acts on the companion's shared instance, whichever object this is called on. After it,
     * getOrCreate reads the config and the Bible mode again and opens a new database.
     */
    fun release() {
        getInstance()?.close()
        setInstance(null)
    }

    /**
     * Maps only the cursor's first row and always closes the cursor, so callers must not use it
     * afterward. On an empty cursor, each getString throws and is swallowed without logging, which
     * gives an empty map.
     */
    @Synchronized
    fun cursorToMap(cursor: Cursor): Hashtable<String, String> {
        cursor.moveToFirst()
        val result = Hashtable<String, String>()
        cursor.columnNames?.forEach {
            try {
                val index = cursor.getColumnIndex(it)
                if (index >= 0) {
                    val data = cursor.getString(index)
                    if (data != null && !data.isBlank()) {
                        result.put(it, data)
                    }
                }
            } catch (e: Exception) {
            }
        }
        cursor.close()
        return result
    }

    /**
     * The HTML card body of a delivery box, kept in BOX_HTML under the box's content key (the id
     * of the CONTENT row the box opens). Null when there is none.
     */
    @Synchronized
    fun getHtml(key: String): String? {
        // The key is bound as an argument, and use closes the cursor. If several rows share a
        // content_key, the first one the cursor returns is used.
        return readableDatabase.rawQuery("SELECT html FROM BOX_HTML WHERE content_key = ?", arrayOf(key)).use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }

    /** The HTML card body of the boxes that have none of their own. */
    @Synchronized
    fun getDefaultHtml(): String? = getHtml("default")
}
