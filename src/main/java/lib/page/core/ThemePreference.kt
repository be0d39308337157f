package lib.page.core

/** The theme that the user picked; "random" draws one per session. */
object ThemePreference {
    private const val KEY = "selected_theme"

    /**
     * The default theme is used both when nothing is saved and when null comes back.
     */
    fun getSelectedTheme(): String =
        PrefUtil.getString(KEY, AppSettingsHolder.getThemeSettings().getDefaultTheme())
            ?: AppSettingsHolder.getThemeSettings().getDefaultTheme()
}
