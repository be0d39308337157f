package lib.bible.tutorial

/**
 * The Bible selection keys: which Bible source (the 1077 "chr" list or the 1076 "cck" list) and
 * whether the content comes from the Bible-mode database.
 */
class BibleSelectActivity {
    companion object {
        /** The stored source; [chrId] (the default) or [cckValue]. */
        const val prefKey = "bible_select_type"
        /**
         * chrId and cckValue are the values stored under prefKey, not indexes.
         */
        const val chrId = 1077
        const val cckValue = 1076

        private const val MODE_KEY = "bible_select_mode"
        private const val BIBLE_MODE = 1

        /**
         * The mode is stored under this key; compare it with getBibleMode.
         */
        fun getModeKey(): String = MODE_KEY

        /** The stored mode equal to this value selects the Bible-mode content database. */
        fun getBibleMode(): Int = BIBLE_MODE
    }
}
