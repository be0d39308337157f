package lib.page.core

/**
 * How the main screen reads: one Bible (default), with a second Bible beside it (secondary), or
 * the favorite verses only (favorite).
 */
object ReadModes {
    /**
     * These ints are what the settings store keeps, so changing them changes the meaning of modes
     * already saved.
     */
    object Type {
        const val DEFAULT = 0
        const val SECONDARY = 1
        const val FAVORITE = 2

        fun getDefaultMode(): Int = DEFAULT
        fun getSecondaryMode(): Int = SECONDARY
        fun getFavoriteMode(): Int = FAVORITE
    }
}

/** The reader's saved state: the read mode and whether a Bible download has finished. */
object ReaderPrefs {
    private const val READ_MODE = "READ_MODE"
    private const val DOWNLOAD_COMPLETE = "BIBLE_DOWNLOAD_COMPLETE"

    /**
     * With nothing saved, the reader starts in DEFAULT (0).
     */
    fun getReadMode(): Int = PrefUtil.getInt(READ_MODE, ReadModes.Type.getDefaultMode())

    fun setDownloadComplete(complete: Boolean) = PrefUtil.putBoolean(DOWNLOAD_COMPLETE, complete)
}
