package lib.page.core.user

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import lib.page.core.UserContent
import lib.page.core.user.UserContentDbHelper.Companion.COL_CONTENT
import lib.page.core.user.UserContentDbHelper.Companion.COL_CREATED_AT
import lib.page.core.user.UserContentDbHelper.Companion.COL_HEART_COUNT
import lib.page.core.user.UserContentDbHelper.Companion.COL_ID
import lib.page.core.user.UserContentDbHelper.Companion.COL_IMAGE_URL
import lib.page.core.user.UserContentDbHelper.Companion.COL_IS_CONTINUE
import lib.page.core.user.UserContentDbHelper.Companion.COL_TYPE
import lib.page.core.user.UserContentDbHelper.Companion.TABLE

/** The user's own prayers, notes, todos and wishes, kept in [UserContentDbHelper]'s table. */
class UserContentRepository(context: Context) {
    private val helper = UserContentDbHelper.get(context)

    /** Writes a new continuing item and returns it with its id. */
    fun addItem(type: String, content: String, imageUrl: String? = null, now: Long = System.currentTimeMillis()): UserContent {
        val values = ContentValues().apply {
            put(COL_TYPE, type)
            put(COL_CONTENT, content)
            put(COL_IMAGE_URL, imageUrl)
            put(COL_HEART_COUNT, 0)
            put(COL_IS_CONTINUE, 1)
            put(COL_CREATED_AT, now)
        }
        // insert returns the new row id, or -1 when the row could not be written. That id becomes
        // the item's.
        val id = helper.writableDatabase.insert(TABLE, null, values)
        return UserContent(id.toInt(), type, content, imageUrl, 0, true, now)
    }

    /** Saves the text, photo, heart count and continuing state of [item]. */
    fun updateItem(item: UserContent) {
        val values = ContentValues().apply {
            put(COL_CONTENT, item.content)
            put(COL_IMAGE_URL, item.imageUrl)
            put(COL_HEART_COUNT, item.heartCount)
            put(COL_IS_CONTINUE, if (item.isContinue) 1 else 0)
        }
        // Type and creation time are not written, so they stay as first stored.
        helper.writableDatabase.update(TABLE, values, "$COL_ID = ?", arrayOf(item.id.toString()))
    }

    fun removeItem(id: Int) {
        helper.writableDatabase.delete(TABLE, "$COL_ID = ?", arrayOf(id.toString()))
    }

    fun removeAll(type: String) {
        // Deletes every item of this type, whether done or continuing.
        helper.writableDatabase.delete(TABLE, "$COL_TYPE = ?", arrayOf(type))
    }

    fun getItem(id: Int): UserContent? = query("$COL_ID = ?", arrayOf(id.toString()), null).firstOrNull()

    /** The items of [type] by writing time, the done ones too when [withDone]. */
    fun getItems(type: String, withDone: Boolean, order: UserSort.SortOrder): List<UserContent> {
        val dir = if (order == UserSort.SortOrder.DESC) "DESC" else "ASC"
        val where = if (withDone) "$COL_TYPE = ?" else "$COL_TYPE = ? AND $COL_IS_CONTINUE = 1"
        // The id breaks ties between equal times, so items written in the same millisecond keep a
        // fixed order.
        return query(where, arrayOf(type), "$COL_CREATED_AT $dir, $COL_ID $dir")
    }

    /** The items with these ids, in the order given; ids no longer stored are left out. */
    fun getItems(ids: List<Int>): List<UserContent> {
        if (ids.isEmpty()) return emptyList()
        // One placeholder per id; 3 ids give "?,?,?".
        val marks = ids.joinToString(",") { "?" }
        // Keyed by id, so the result follows the order of ids, not the query's order. A repeated
        // id repeats its item.
        val found = query("$COL_ID IN ($marks)", ids.map { it.toString() }.toTypedArray(), null).associateBy { it.id }
        return ids.mapNotNull { found[it] }
    }

    /** The items due for delivery: at most [maxCount] continuing items of [type], in random order. */
    fun getDeliveryItems(type: String, maxCount: Int): List<UserContent> =
        query("$COL_TYPE = ? AND $COL_IS_CONTINUE = 1", arrayOf(type), "RANDOM()", maxCount.toString())

    /** One continuing item of [type], picked at random, or null when there is none. */
    fun getRandomItem(type: String): UserContent? = getDeliveryItems(type, 1).firstOrNull()

    /**
     * SQLiteDatabase.query takes the limit as text; null means no limit.
     */
    private fun query(where: String, args: Array<String>, orderBy: String?, limit: String? = null): List<UserContent> =
        helper.readableDatabase.query(TABLE, null, where, args, null, null, orderBy, limit).use { c ->
            val list = ArrayList<UserContent>(c.count)
            while (c.moveToNext()) list.add(c.toUserContent())
            list
        }

    /**
     * Columns are found by name, and a missing column throws.
     */
    private fun Cursor.toUserContent() = UserContent(
        id = getInt(getColumnIndexOrThrow(COL_ID)),
        type = getString(getColumnIndexOrThrow(COL_TYPE)),
        content = getString(getColumnIndexOrThrow(COL_CONTENT)),
        imageUrl = getString(getColumnIndexOrThrow(COL_IMAGE_URL)),
        heartCount = getInt(getColumnIndexOrThrow(COL_HEART_COUNT)),
        isContinue = getInt(getColumnIndexOrThrow(COL_IS_CONTINUE)) == 1,
        createdAt = getLong(getColumnIndexOrThrow(COL_CREATED_AT)),
    )

    /** What the prayer's completion tells about the user: their continuing prayers and hearts. */
    suspend fun loadUserProfile(): lib.page.core.UserProfile? {
        // Only continuing prayers count. Hearts are summed over those prayers only.
        val prays = getItems("pray", false, UserSort.SortOrder.DESC)
        return lib.page.core.UserProfile(prays.size, prays.sumOf { it.heartCount })
    }
}
