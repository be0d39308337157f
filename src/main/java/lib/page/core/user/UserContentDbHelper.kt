/*
 * Opens the SQLite file for the user's items and, on the first open, creates the table and an
 * index. Callers get a helper through get(), which keeps one instance per application context.
 */
package lib.page.core.user

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The database of the user's own items: one table, [TABLE]. */
class UserContentDbHelper private constructor(val appContext: Context) :
    SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (" +
                "$COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$COL_TYPE TEXT NOT NULL, " +
                "$COL_CONTENT TEXT NOT NULL, " +
                "$COL_IMAGE_URL TEXT, " +
                "$COL_HEART_COUNT INTEGER NOT NULL DEFAULT 0, " +
                "$COL_IS_CONTINUE INTEGER NOT NULL DEFAULT 1, " +
                "$COL_CREATED_AT INTEGER NOT NULL)"
        )
        // This index covers filters on type alone or on type together with the continuing flag,
        // which is how the repository selects items.
        db.execSQL("CREATE INDEX idx_${TABLE}_type ON $TABLE ($COL_TYPE, $COL_IS_CONTINUE)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        const val DB_NAME = "user_content.db"
        const val DB_VERSION = 1
        const val TABLE = "user_content"
        const val COL_ID = "id"
        const val COL_TYPE = "type"
        const val COL_CONTENT = "content"
        const val COL_IMAGE_URL = "image_url"
        const val COL_HEART_COUNT = "heart_count"
        const val COL_IS_CONTINUE = "is_continue"
        const val COL_CREATED_AT = "created_at"

        /**
         * Volatile so that a helper written inside the lock is seen by other threads.
         */
        @Volatile
        private var instance: UserContentDbHelper? = null

        /** One helper for the application (a new application, as in each test run, gets its own). */
        fun get(context: Context): UserContentDbHelper {
            // The application context is compared by identity, so a different Application object
            // gets a new helper, and that helper replaces the stored one.
            val app = context.applicationContext
            // The lock ensures that two threads calling at the same time share a single helper.
            return synchronized(this) {
                instance?.takeIf { it.appContext === app } ?: UserContentDbHelper(app).also { instance = it }
            }
        }
    }
}
