package lib.bible.pray

/** The codes of the "my list" events on a prayer page: a prayer added, or already in the list. */
object UserViewModel {
    /**
     * Non-zero on purpose: PrayQuizState.state uses 0 for no list event.
     */
    const val EVENT_DELIVERY_LIST_INSERT = 1
    const val EVENT_DELIVERY_LIST_DUPLICATE = 2
}
