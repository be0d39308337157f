package lib.bible.pray

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import lib.bible.R
import lib.bible.data.BookItem
import lib.bible.databinding.ActivityPrayContentPopupBinding
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2

/**
 * Base of the verse popups: one verse of [mContentList] (verse ids) at [mIndex], with previous and
 * next buttons. A subclass fills the list in its own onCreate and shows the verse in
 * [updateContent]; the verse is shown once onCreate is done (onPostCreate), so the list is never
 * read before it is filled.
 */
abstract class PrayContentPopupActivity : BaseActivity2() {

    lateinit var binding: ActivityPrayContentPopupBinding

    var mIndex: Int = 0
    val mContentList: MutableList<Int?> = ArrayList()
    var mCurrentItem: BookItem? = null
    lateinit var mBibleDataManager: BibleDataManager

    /** The content language; "ar" in Quran mode. */
    var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pray_content_popup)
        type = AppSettingsHolder.getSettings().getLanguage()
        mBibleDataManager = BibleDataManager.forCurrentMode()

        binding.buttonPrev.setOnClickListener {
            if (mIndex > 0) {
                mIndex--
                updateContent()
            }
        }
        binding.buttonNext.setOnClickListener {
            if (mIndex < mContentList.size - 1) {
                mIndex++
                updateContent()
            }
        }
        binding.buttonClose.setOnClickListener { finish() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        updateContent()
    }

    /** Shows the verse at [mIndex]; closes the popup when there is none. */
    abstract fun updateContent()

    abstract fun updateTitle()

    /** No previous button on the first verse, no next button on the last. */
    open fun updateVisiblePreNextButton() {
        binding.buttonPrev.visibility = if (mIndex > 0) View.VISIBLE else View.INVISIBLE
        binding.buttonNext.visibility = if (mIndex < mContentList.size - 1) View.VISIBLE else View.INVISIBLE
    }

    /** Keeps the shown position in the intent, so a recreated popup opens at the same verse. */
    fun setVerseIndex() {
        intent.putExtra("idx", mIndex)
    }
}
