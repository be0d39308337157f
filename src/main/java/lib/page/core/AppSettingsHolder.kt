package lib.page.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * The app-wide settings: the content language (and with it the Quran mode), the theme default,
 * the database configuration, the Bible list, and the screen launchers that library code calls.
 */
object AppSettingsHolder {
    private val settings = Settings()
    private var bibleList: BibleListBase? = null
    /**
     * Only paused or stopped activities stay here. The field is cleared only when that same
     * activity is destroyed.
     */
    private var currentActivity: Activity? = null

    /** The quiz database version, set from the Bible list (BibleListLoader.updateQuizBase). */
    var quizBase: Int = 1077

    fun getSettings(): Settings = settings

    fun getThemeSettings(): ThemeSettings = ThemeSettings

    fun getConfig(): Config = Config

    fun getModeSettings(): ModeSettings = ModeSettings

    /** The content mode: the Quran mode, which the verse popup's surah names and help text belong to, or the Bible mode. */
    object ModeSettings {
        private const val QURAN = 0
        private const val BIBLE = 1

        /**
         * Quran mode is used only when the content language is exactly "ar". Every other language,
         * Hebrew included, gives Bible mode.
         */
        fun getCurrentMode(): Int = if (settings.getLanguage() == settings.getQuranLanguage()) QURAN else BIBLE
        fun getDefaultMode(): Int = QURAN
    }

    /** The Bible list, loaded at the app's start. */
    fun getBibleSettings(): BibleListBase = bibleList ?: loadBibleSettings()

    /**
     * bibleList is set before initialize(). A getBibleSettings() call made during initialize
     * therefore returns this same loader instead of building another.
     */
    fun loadBibleSettings(): BibleListBase = BibleListLoader().also {
        bibleList = it
        it.initialize()
    }

    fun getCurrentActivity(): Activity? = currentActivity

    /** Follows the resumed activity, for the callers that need a host (dialogs, ads). */
    fun trackActivities(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { currentActivity = activity }
            override fun onActivityDestroyed(activity: Activity) {
                // This clears the field only if the destroyed activity is still the tracked one.
                // Otherwise a newer resumed activity would be lost.
                if (currentActivity === activity) currentActivity = null
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** The verse popup: a bundle with idx, search_word and list (the verse ids). */
    fun showVersePopup(bundle: Bundle) {
        // With no tracked activity the application context starts the popup. Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from a non-Activity context.
        val context = currentActivity ?: BaseApplication2.getAppContext()
        val intent = Intent().setClassName(context, VERSE_POPUP_SCREEN).putExtras(bundle)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Opens the daily prayer. */
    fun launch(context: Context) {
        val intent = Intent().setClassName(context, PRAY_SCREEN)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    class Settings {
        /** The content language: the device's language (the app's locale) unless the app stores one. */
        fun getLanguage(): String = PrefUtil.getString(LANGUAGE_KEY, null)
            ?: BaseApplication2.getAppContext().resources.configuration.locales[0].language
        /**
         * A stored language overrides the device language from then on, and it also decides the
         * Quran mode.
         */
        fun setLanguage(language: String) = PrefUtil.putString(LANGUAGE_KEY, language)
        fun getQuranLanguage(): String = "ar"
        fun getTanakhLanguage(): String = "he"
    }

    object ThemeSettings {
        fun getDefaultTheme(): String = "night"
    }

    /** The content databases that ship in assets. */
    object Config {
        fun getDbName(): String = "content.db"
        fun getDbVersion(): Int = 1
        fun getBibleDbName(): String = "content.db"
        fun getBibleDbVersion(): Int = 1
        /** The content text size (sp) until the user picks one (TextSettings). */
        fun defaultContentSize(): Int = 18

        /** The reading order in use, and the one that the reading plan follows. */
        fun readingOrder(): String = if (ReadingOrder.isRandom()) ReadingOrder.RANDOM else ReadingOrder.PLANNED
        /**
         * The plan always follows PLANNED, even when readingOrder() is random.
         */
        fun planReadingOrder(): String = ReadingOrder.PLANNED
    }

    /** The app's screens that this library opens, by name. */
    private const val VERSE_POPUP_SCREEN = "lib.bible.pray.PraySearchResultPopupActivity"
    private const val PRAY_SCREEN = "lib.bible.pray.PrayActivity"
    private const val LANGUAGE_KEY = "app_language"

    /**
     * A screen opened from a notification is closing: when nothing of the app is behind it, the
     * main screen opens, so the close leads into the app.
     */
    fun handleNotificationFinish(activity: Activity) {
        // isTaskRoot means no other activity of the task is behind this one. The main screen is
        // started so closing does not leave the app.
        if (activity.isTaskRoot) activity.startActivity(Intent().setClassName(activity, "lib.bible.MainActivity"))
    }

    /** The verse popup's reference line, "title chapter:verse". */
    fun formatReference(bookTitle: String, chapter: Int, verse: Int): String = "$bookTitle $chapter:$verse"

    /** The verse popup's help text source (HelpContentManager). */
    fun getHelpSettings(): HelpSettings = HelpSettings
}
