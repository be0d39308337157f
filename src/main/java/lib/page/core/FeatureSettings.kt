/*
 * Reads two on/off switches from PrefUtil through one shared instance, and each getter reads the
 * stored value again on every access.
 */
package lib.page.core

/** The chapter-event screens that the main screen may open. */
class FeatureSettings private constructor() {
    val isSummaryEnabled: Boolean
        get() = PrefUtil.getBoolean(SUMMARY_KEY, true)

    val isQuizEnabled: Boolean
        get() = PrefUtil.getBoolean(QUIZ_KEY, true)

    companion object {
        // A missing entry counts as enabled, since both getters default to true.
        const val SUMMARY_KEY = "FEATURE_SUMMARY"
        const val QUIZ_KEY = "FEATURE_QUIZ"
        private val instance = FeatureSettings()

        fun getInstance(): FeatureSettings = instance
    }
}
