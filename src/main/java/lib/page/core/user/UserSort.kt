package lib.page.core.user

/** The order of the user's items by the time they were written. */
object UserSort {
    /**
     * The repository sorts by DESC; any other value sorts ASC.
     */
    enum class SortOrder {
        /** Newest first ("near"). */
        DESC,
        /** Oldest first ("far"). */
        ASC,
    }
}
