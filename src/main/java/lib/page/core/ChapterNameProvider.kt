package lib.page.core

import lib.bible.R

/** Chapter (surah) number to its name; "Chapter n" for a number outside the list. */
class ChapterNameProvider {

    fun getChapterName(chapter: Int): String {
        val resources = BaseApplication2.getAppContext().resources
        val names = resources.getStringArray(R.array.quran_chapter_names)
        // Chapter 1 is index 0. Zero, negative numbers and numbers past the end get the numbered
        // label.
        return names.getOrNull(chapter - 1) ?: resources.getString(R.string.quran_chapter_label, chapter)
    }

    companion object {
        val instance: ChapterNameProvider by lazy { ChapterNameProvider() }
    }
}
