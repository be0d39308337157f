/*
 * Turns the navigator's controls into chapter moves and keeps its title, progress, buttons and
 * slider in step with the loaded chapter. Prev, next and a long enough slider drag all go through
 * move, which asks the fragment to load the chapter and then starts SaveNextItemTask. The refresh
 * methods read ReadingState and open the primary Bible's database afresh on each call, so they
 * reflect the last load. One BibleRepository is shared by the save task and the floating pray
 * task.
 */
package lib.bible

import android.annotation.SuppressLint
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import lib.bible.aichat.AiChatActivity
import lib.bible.aichat.ui.dialog.AiJobBottomFragment
import lib.bible.aichat.ui.dialog.AiVerseBottomFragment
import lib.bible.pray.PrayActivity
import lib.page.core.BibleRepository
import lib.page.core.ContentDatabase
import lib.page.core.PrayBibleState
import lib.page.core.PrefUtil
import lib.page.core.ReadingState
import lib.page.core.BibleDbHelper

/**
 * The main screen's chapter navigation (prev, next, slider, title and progress) and the buttons
 * around the text: the emotion Bible, the easy Bible popup, the book content, the pray button, and
 * the intro messages.
 */
class MainNavigator(val mFragment: MainFragment) {
    private val repository = BibleRepository()
    /**
     * This is a getter, so each use reads the fragment's current binding instead of one captured
     * when the navigator was built; setup must therefore run after that binding exists.
     */
    private val binding get() = mFragment.binding.containerContent

    fun setup() {
        val navigator = binding.navigator
        navigator.sliderThumb.setImageResource(ThemeManager.getMainSlideThumb())
        navigator.containerSlider.setBackgroundResource(ThemeManager.getMainSlideBg())
        navigator.buttonPrev.setOnClickListener { move(ChapterMove.MoveDirection.PREV) }
        navigator.buttonNext.setOnClickListener { move(ChapterMove.MoveDirection.NEXT) }
        setupSlider()
        binding.buttonEmotionBible.setOnClickListener {
            mFragment.startActivity(Intent(mFragment.context, PrayActivity::class.java).putExtra("category_code", "500"))
        }
        binding.buttonEasyBible.setOnClickListener { showEasyPopup() }
        // Passes the current book with category 153, the same pair whose content refreshButtons
        // checks for the pray Bible button.
        binding.buttonContentBible.setOnClickListener {
            mFragment.startActivity(
                Intent(mFragment.context, PrayActivity::class.java)
                    .putExtra("content_book_id", ReadingState.book)
                    .putExtra("category_code", "153")
            )
        }
        binding.fieldPrayMother.setOnClickListener {
            mFragment.lifecycleScope.launch { PrayMotherFloatingTask(repository, this@MainNavigator).run() }
        }
        // The AI: pick a job first (saved for the chat), then the chat opens after the ad.
        binding.introMsgAi?.setOnClickListener {
            val activity = mFragment.activity as MainActivity
            AiJobBottomFragment.newInstance {
                activity.showNativeAd(AiChatActivity.AD_ACTION, onFinish = ShowNativeAdAfterWork(this))
            }.show(activity.supportFragmentManager, "ai_job")
            // The intro message is hidden right after the sheet opens, not after a job is picked.
            IntroMessageAiHider(this).run()
        }
        // A long press on the text selects verses of the chapter to ask the AI about.
        binding.containerMainContent1.textContent.setOnLongClickListener {
            val verses = mFragment.primaryContentSub.chapter.items
            if (verses.isNotEmpty()) {
                AiVerseBottomFragment.newInstance(verses).show((mFragment.activity as MainActivity).supportFragmentManager, "ai_verse")
            }
            // The long press is consumed even on an empty chapter, so no click follows it.
            true
        }
    }

    private fun move(direction: ChapterMove.MoveDirection) {
        mFragment.subscribeItem(direction)
        mFragment.lifecycleScope.launch { SaveNextItemTask(repository).run() }
    }

    /** A drag of the thumb past a fifth of the track moves to the next (right) or previous (left) chapter. */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupSlider() {
        val navigator = binding.navigator
        // The press position lives in the setup closure and carries over from ACTION_DOWN to the
        // later events.
        var downX = 0f
        // The limit is read on each event from the track's measured width: a 500 px track gives
        // 100, so a drag of 130 px is held at 100. Returning true keeps the following move and up
        // events coming here.
        navigator.containerSlider.setOnTouchListener { _, event ->
            val limit = navigator.layoutSlider.measuredWidth * 0.2f
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downX = event.x
                MotionEvent.ACTION_MOVE -> {
                    val offset = (event.x - downX).coerceIn(-limit, limit)
                    navigator.sliderThumb.translationX = offset
                    navigator.layoutSlider.setOffset(offset)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // The release reads the last clamped offset from the thumb, not the up event's
                    // x. On that track an offset of 100 equals the limit and moves to the next
                    // chapter, while 90 only snaps back.
                    val offset = navigator.sliderThumb.translationX
                    navigator.sliderThumb.translationX = 0f
                    navigator.layoutSlider.setOffset(0f)
                    // The limit > 0 check stops a tap on an unmeasured track, where limit and
                    // offset are both 0, from moving.
                    if (limit > 0 && offset >= limit) move(ChapterMove.MoveDirection.NEXT)
                    else if (limit > 0 && offset <= -limit) move(ChapterMove.MoveDirection.PREV)
                }
            }
            true
        }
    }

    private fun showEasyPopup() {
        // The text is looked up by the current book's number as a string; a missing database or
        // row leaves the text empty.
        val content = ContentDatabase.instanceForLanguage?.findContentByBook(ReadingState.book.toString())
        binding.fieldContent.text = content?.get("content1") ?: ""
        binding.fieldContent.visibility = View.VISIBLE
        binding.fieldEasy.visibility = View.VISIBLE
        binding.fieldInnerCover?.visibility = View.VISIBLE
        mFragment.binding.fieldCover.visibility = View.VISIBLE
    }

    fun hideMenu() {
        val menu = listOf(binding.fieldMylist, binding.fieldMynote, binding.fieldWish, binding.fieldTodo)
        if (menu.none { it.visibility == View.VISIBLE }) return
        val fade = AlphaAnimation(1f, 0f).apply { duration = FADE_MS }
        fade.setAnimationListener(CoordinatorFrameHideListener(this))
        // One animation is shared by the four views; whatever happens when the fade ends is left
        // to the listener.
        menu.forEach { it.startAnimation(fade) }
    }

    fun hidePopup() {
        if (binding.fieldEasy.visibility != View.VISIBLE) return
        val fade = AlphaAnimation(1f, 0f).apply { duration = FADE_MS }
        fade.setAnimationListener(EasyCoverHideListener(this))
        binding.fieldEasy.startAnimation(fade)
    }

    fun refreshTitle() {
        mFragment.mActionBar.refresh()
        // The action bar refreshes even on an empty chapter; the progress tasks need a first verse
        // and are skipped without one.
        val item = mFragment.primaryContentSub.chapter.items.firstOrNull() ?: return
        val db = BibleDbHelper(PrimaryContentSub.primaryDbName(), 1)
        val books = db.getBooks().map { it.book }
        val count = db.getChapterCount(item.book)
        BookProgressUiTask(item.chapter.toFloat(), count.toFloat(), item.bookName, this, mFragment.getString(R.string.reading_plan)).run()
        // Counts the chapters that come before this one in the database's book order. With books
        // of 50 and 40 chapters, chapter 10 of the second book gives 50 before, so total progress
        // is 60 of 90.
        val before = books.takeWhile { it != item.book }.sumOf { db.getChapterCount(it) }
        TotalProgressUiTask((before + item.chapter).toFloat(), books.sumOf { db.getChapterCount(it) }.toFloat(), this).run()
    }

    fun refreshButtons() {
        val db = BibleDbHelper(PrimaryContentSub.primaryDbName(), 1)
        val books = db.getBooks().map { it.book }
        val book = ReadingState.book
        val chapter = ReadingState.chapter
        // Mirrors ChapterMove: prev is possible inside the book or when a book comes before it,
        // and next is possible inside the book or when a book follows it.
        binding.navigator.buttonPrev.isEnabled = chapter > 1 || books.indexOf(book) > 0
        binding.navigator.buttonNext.isEnabled = chapter < db.getChapterCount(book) || books.indexOf(book) < books.size - 1
        val content = ContentDatabase.instanceForLanguage
        PrayBibleButtonVisibilityTask(PrayBibleState(content?.hasBookContent153(book.toString()) == true), this).run()
        EmotionBibleButtonVisibilityTask(content?.hasCategory500() == true, this).run()
    }

    fun refreshSlider() {
        val db = BibleDbHelper(PrimaryContentSub.primaryDbName(), 1)
        val count = db.getChapterCount(ReadingState.book)
        // Chapter 5 of 50 gives 0.1; a count of 0 gives 0 rather than dividing by zero.
        binding.navigator.layoutSlider.updateProgress(if (count > 0) ReadingState.chapter.toFloat() / count else 0f)
    }

    /** The floating pray button is shown unless the user turned it off. */
    fun isPrayMotherShown(): Boolean = PrefUtil.getBoolean(PRAY_MOTHER_KEY, true)

    fun showIntroMessage() {
        binding.introMsg.visibility = View.VISIBLE
    }

    companion object {
        const val PRAY_MOTHER_KEY = "PRAY_MOTHER_SHOWN"
        private const val FADE_MS = 300L
    }
}
