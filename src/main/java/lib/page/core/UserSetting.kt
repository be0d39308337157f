package lib.page.core

/** What the user reads by: a book they pick, or the recommended plans. */
enum class SelectMode(private val value: Int) {
    Book(0),
    Recommend(1);

    fun getValue(): Int = value
}

/** The user's reading choices. */
object UserSetting {
    private const val SELECT_MODE = "USER_SELECT_MODE"

    /**
     * The mode is stored as its Int value, not its name. With nothing saved, the mode is Book (0).
     */
    fun getSelectMode(): Int = PrefUtil.getInt(SELECT_MODE, SelectMode.Book.getValue())

    fun setSelectMode(mode: Int) = PrefUtil.putInt(SELECT_MODE, mode)
}
