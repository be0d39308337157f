package lib.page.core

/** The favorite verses, by verse id, in the order they were added. */
object FavoriteStore {
    private const val FAVORITES = "FAVORITE_VERSES"

    /** The ids of the favorite verses; [sorted] gives them in Bible order instead of added order. */
    fun getFavorites(sorted: Boolean): List<Int> {
        // Stored as comma-joined ids, e.g. "3,17,42"; pieces that aren't numbers are dropped.
        val ids = PrefUtil.getString(FAVORITES, "").orEmpty().split(",").mapNotNull { it.toIntOrNull() }
        return if (sorted) ids.sorted() else ids
    }

    fun addFavorite(verseId: Int) {
        val ids = getFavorites(false)
        // An id already present isn't added twice, so it keeps its first position.
        if (verseId !in ids) PrefUtil.putString(FAVORITES, (ids + verseId).joinToString(","))
    }
}
