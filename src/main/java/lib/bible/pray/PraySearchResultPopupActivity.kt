/*
 * Shows one verse at a time out of a list of verse ids passed in the launching intent, colouring
 * the searched word inside the verse text. onCreate reads the index, search word and id list into
 * mIndex, mSearchWord and mContentList. updateContent then uses them to load the current BookItem,
 * fill the reference and help text, and refresh the title and the previous/next buttons. Labels
 * for the neighbouring verses are fetched on the IO dispatcher and written back on the main
 * thread.
 */
package lib.bible.pray

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.data.BookItem
import lib.page.core.AppSettingsHolder
import lib.page.core.ChapterNameProvider
import lib.page.core.HelpContentManager
import lib.page.core.PrefUtil
import lib.page.core.util.CLog
import java.util.Locale

class PraySearchResultPopupActivity : PrayContentPopupActivity() {

    private fun initialize() {
        parsingData()
    }

    private var mSearchWord: String? = null

    private fun parsingData() {
        // A missing "idx" falls back to 0 and is not range-checked here; updateContent's getOrNull
        // covers an index outside the list.
        mIndex = intent.getIntExtra("idx", 0)
        mSearchWord = intent.getStringExtra("search_word")

        mContentList.clear()
        // Replaces the list on each parse so repeated calls do not append duplicates. A missing
        // list leaves it empty, and updateContent then closes the popup.
        val list = intent.getSerializableExtra("list") as? MutableList<Int>
        list?.let {
            mContentList.addAll(it)
        }
    }

    /**
     * When mSearchWord is null nothing is assigned, so textMainContent keeps whatever text it
     * already had.
     */
    private fun setSnippetKeyWord (item: BookItem) {
        val content = item.content
        mSearchWord?.let { word ->
            val startIndex = content.lowercase(Locale.getDefault()).indexOf(word.lowercase(Locale.getDefault()), 0, false)
            if (startIndex >= 0){
                val endIndex = startIndex + word.length
                val ssb = SpannableString(content)
                val keywordColor = ThemeManager.getThemePrimaryColor()
                ssb.setSpan(ForegroundColorSpan(keywordColor), startIndex, endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.textMainContent.text = ssb
            }else {
                binding.textMainContent.text = item.content
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    override fun updateContent() {
        var currentItem : BookItem? = null
        // getOrNull yields null for an out-of-range index, for example mIndex 5 with 3 ids, which
        // leaves currentItem null and ends in finish below.
        val verseId = mContentList.getOrNull(mIndex)

        verseId?.let { id ->
            mCurrentItem = mBibleDataManager.getBookItem(id)
            currentItem = mCurrentItem
        }

        var isLoaded = false
        currentItem?.let {
            // Only the default mode shows the chapter-name line and the help text; any other mode
            // shows a plain "title chapter:verse" line and hides the help.
            if (AppSettingsHolder.getModeSettings().getCurrentMode() == AppSettingsHolder.getModeSettings().getDefaultMode()) {
                val bookName = ChapterNameProvider.instance.getChapterName(it.chapter)
                binding.textBookInfo.text = "$bookName\n" + AppSettingsHolder.formatReference(it.bookTitle, it.chapter, it.verse)

                binding.textHelpContent.visibility = View.VISIBLE

                CLog.d("GHLEE", "susu 111")
                // Help is shown only when a help source is set, type is "ar" and the stored
                // preference is on. If getHelpText returns null, the view stays visible with its
                // earlier text.
                if ((AppSettingsHolder.getHelpSettings().getHelpSource().length > 0) && (type == "ar")) {
                    if (PrefUtil.getBoolean(HelpContentManager.getPrefKey(), HelpContentManager.getPrefDefault())) {
                        CLog.d("GHLEE", "susu 22")
                        HelpContentManager.getInstance()?.let {
                            it.getHelpText(mContentList[mIndex]!!)?.let { helpText ->
                                binding.textHelpContent.text = helpText
                            }
                        }
                    } else {
                        binding.textHelpContent.visibility = View.GONE
                    }
                } else {
                    binding.textHelpContent.visibility = View.GONE
                }
            } else {
                binding.textHelpContent.visibility = View.GONE

                binding.textBookInfo.text = it.bookTitle + " " + it.chapter + ":" + it.verse
            }
            // The snippet, title, buttons and verse index are refreshed only after a verse has
            // loaded.
            setSnippetKeyWord(it)
            updateTitle()
            updateVisiblePreNextButton()
            setVerseIndex()
            isLoaded = true
        }
        if (!isLoaded) {
            CLog.e("Error Index is not correct????")
            finish()
        }
    }

    fun updatePreNextButtonInfo() {
        // Neighbouring verses are loaded off the main thread
        lifecycleScope.launch(Dispatchers.IO) {

            val maxCount = mContentList.size

            // With zero or one id there are no neighbours, so the button labels are not touched.
            if (maxCount > 1) {
                val currentIndex = mIndex
                // The last position has no next verse and the first has no previous one; that
                // button keeps its earlier label.
                val nextItem: BookItem? = if (currentIndex == maxCount - 1) {
                    null
                } else {
                    mBibleDataManager.getBookItem(mContentList[currentIndex + 1]!!)
                }

                val prevItem: BookItem? = if (currentIndex == 0) {
                    null
                } else {
                    mBibleDataManager.getBookItem(mContentList[currentIndex - 1]!!)
                }

                prevItem?.let { item ->
                    updateUiForPreNextButtonInfo(binding.buttonPrev, item)
                }
                nextItem?.let { item ->
                    updateUiForPreNextButtonInfo(binding.buttonNext, item)
                }
            }
        }
    }

    suspend fun updateUiForPreNextButtonInfo(button:Button, item:BookItem) {
        // Views may only be changed on the main thread, so this hops back from the IO coroutine.
        withContext(Dispatchers.Main) {
            val bookName: String? = item.bookName
            if (bookName == null) {
                button.text = "" + item.chapter + ":" + item.verse
            } else {
                button.text = bookName  + " " + item.chapter + ":" + item.verse
            }
        }
    }

    override fun updateTitle() {
        // The title shows a 1-based position: mIndex 2 in a list of 7 is formatted as 3 and 7.
        val showIndex = mIndex + 1
        binding.textTitle.text = String.format(getString(R.string.title_search_result), showIndex, mContentList.size)
    }

    override fun updateVisiblePreNextButton() {
        // The parent sets the button visibility first; the labels are filled in afterwards.
        super.updateVisiblePreNextButton()
        updatePreNextButtonInfo()
    }
}
