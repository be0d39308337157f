package lib.page.core

/**
 * The side Bible: the Bible shown beside the primary one on the main screen. It is stored as its
 * index in the Bible list's keys; -1 means none.
 */
object BiblePreferences {
    internal const val SIDE_BIBLE_INDEX = "SIDE_BIBLE_INDEX"
    internal const val SIDE_BIBLE_KEY = "SIDE_BIBLE_KEY"

    fun setSideBible(index: Int) {
        PrefUtil.putInt(SIDE_BIBLE_INDEX, index)
        // Only a negative index drops the stored key. A new index keeps the old key until
        // setSideBibleKey writes another.
        if (index < 0) PrefUtil.putString(SIDE_BIBLE_KEY, null)
    }
}

/** Reads the side Bible choice (the main screen's side pane shows it). */
object SideBibleState {
    /**
     * -1 when nothing is saved, which means no side Bible.
     */
    fun getSideBibleIndex(): Int = PrefUtil.getInt(BiblePreferences.SIDE_BIBLE_INDEX, -1)

    fun setSideBibleKey(key: String) = PrefUtil.putString(BiblePreferences.SIDE_BIBLE_KEY, key)
}
