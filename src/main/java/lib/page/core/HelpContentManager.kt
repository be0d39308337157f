package lib.page.core

import lib.bible.data.BookItem

/**
 * Help text (commentary) of a verse: the text of the same verse id in the help source, a text
 * database of the Bible list named by [HelpSettings.getHelpSource]. Shown when the user's help
 * preference is on.
 */
class HelpContentManager private constructor(dbName: String) {

    /**
     * Opens the database file named by the help source, at version 1.
     */
    private val helper = BibleDbHelper(dbName, 1)

    /**
     * Any error reading the help database gives null, just like a verse id with no row.
     */
    fun getHelpText(verseId: Int): CharSequence? = try {
        helper.getVerseCursor(verseId).use { cursor ->
            if (cursor.moveToFirst()) BookItem.fromCursor(cursor).content else null
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val PREF_KEY = "pref_help_content"

        @JvmStatic fun getPrefKey(): String = PREF_KEY

        /**
         * Help text is on by default.
         */
        @JvmStatic fun getPrefDefault(): Boolean = true

        /** Null while no help source is set. */
        @JvmStatic fun getInstance(): HelpContentManager? {
            val source = HelpSettings.getHelpSource()
            // An empty source name means no help source, so no manager.
            if (source.isEmpty()) return null
            // Every call builds a new manager on the source file.
            return HelpContentManager(source)
        }
    }
}

/** The help source: the file name of a text database, empty (no help) unless one is set. */
object HelpSettings {
    private const val SOURCE_KEY = "help_source"

    fun getHelpSource(): String = PrefUtil.getString(SOURCE_KEY, "") ?: ""
}
