package lib.page.core

/**
 * Where the main screen reads: book and chapter, kept in the settings store so a new start opens
 * the same chapter. [isSelected] is true once the user picked the place in the book picker rather
 * than moving on chapter by chapter; [getIndex] is the chapter's place in the whole Bible.
 */
object ReadingState {
    private const val BOOK_KEY = "READING_BOOK"
    private const val CHAPTER_KEY = "READING_CHAPTER"
    private const val SELECTED_KEY = "READING_SELECTED"
    private const val INDEX_KEY = "READING_INDEX"

    /** Negative while the first verse is scrolled below the top of the content. */
    var verseOffset: Int = 0

    /**
     * Book and chapter default to 1 when nothing is saved. Every get and set goes to the settings
     * store.
     */
    var book: Int
        get() = PrefUtil.getInt(BOOK_KEY, 1)
        set(value) = PrefUtil.putInt(BOOK_KEY, value)

    var chapter: Int
        get() = PrefUtil.getInt(CHAPTER_KEY, 1)
        set(value) = PrefUtil.putInt(CHAPTER_KEY, value)

    fun isSelected(): Boolean = PrefUtil.getBoolean(SELECTED_KEY, false)

    fun getIndex(): Int = PrefUtil.getInt(INDEX_KEY, 0)

    /**
     * The selected flag and the index are written together. Book and chapter are set on their own.
     */
    fun save(selected: Boolean, index: Int) {
        PrefUtil.putBoolean(SELECTED_KEY, selected)
        PrefUtil.putInt(INDEX_KEY, index)
    }
}
