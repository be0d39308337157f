package lib.page.core

/**
 * A Bible of the Bible list as the Bible picker shows it: [key] is its place in the list as
 * loaded (before any sorting), [getInfo] the names and order shown.
 */
class BibleItem(model: BibleModel, private val key: Int) {
    /**
     * Info reads the model on every call, so later changes to the model show.
     */
    private val info = Info(model)

    /**
     * This is the position at load time. Sorting by getOrder() does not change it.
     */
    fun getKey(): Int = key

    fun getInfo(): Info = info

    class Info(private val model: BibleModel) {
        /** The short name, which is also the Bible's key in the list. */
        fun getName(): String = model.key

        fun getFullName(): String = model.description

        fun getOrder(): Int = model.order
    }
}
