package lib.page.core

/** The reader's text settings: the content text size (sp), chosen in the content size list. */
object TextSettings {
    const val CONTENT_SIZE_KEY = "CONTENT_SIZE"

    /**
     * With no saved size, the app config's default size is used.
     */
    fun contentSize(): Int = PrefUtil.getInt(CONTENT_SIZE_KEY, AppSettingsHolder.getConfig().defaultContentSize())
}
