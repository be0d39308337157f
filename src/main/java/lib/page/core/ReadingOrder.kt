package lib.page.core

/** The order the daily readings follow: "planned" (in turn) or "random". */
object ReadingOrder {
    private const val KEY = "READING_ORDER"
    const val RANDOM = "random"
    const val PLANNED = "planned"

    /**
     * With no saved value, or any saved value other than "random", the order counts as planned.
     */
    fun isRandom(): Boolean = PrefUtil.getString(KEY, PLANNED) == RANDOM

    fun setOrder(order: String) = PrefUtil.putString(KEY, order)
}
