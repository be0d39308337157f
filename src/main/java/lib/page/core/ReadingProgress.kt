package lib.page.core

import lib.bible.userdelivery.MyMemoDeliverySettingActivity

/** Where the user is: the chapter last read, and the user's own memo deliveries that are due. */
object ReadingProgress {

    fun getLastReadChapter(): Int = ReadingState.chapter

    /**
     * How many of the user's memo deliveries (prayer list, to-do, wishes) are due, that is whose
     * next delivery time has come (as for the main screen's memo boxes), and the type of the first
     * one ("pray", "todo", "wish"; "" when none is due).
     */
    fun getPrayCount(): Pair<Int, String> {
        val now = System.currentTimeMillis()
        val due = listOf(
            "pray" to MyMemoDeliverySettingActivity.KEY_PRAY_NEXT_TIME,
            "todo" to MyMemoDeliverySettingActivity.KEY_TODO_NEXT_TIME,
            "wish" to MyMemoDeliverySettingActivity.KEY_WISH_NEXT_TIME
        ).filter { (_, key) -> now >= PrefUtil.getLong(key, 0L) }.map { it.first }
        return Pair(due.size, due.firstOrNull() ?: "")
    }
}
