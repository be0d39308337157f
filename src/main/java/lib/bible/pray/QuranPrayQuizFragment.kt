/*
 * Shows one quiz question from PrayViewModel with its answer choices, a hint button and lists of
 * Quran verses, and marks the user's answer. onCreateView builds the views and hint state, opens
 * the Arabic text database, then registers contentObserver and stepObserver. On each quiz table
 * that prayQuiz emits, contentObserver fills the question, calls setExType to place the choice
 * buttons in exlist, and loads the verse ids through getTypeData and getTypeDataArab. exlist
 * indexes line up with the five HintCheck flags used by the hint button. An answer click marks the
 * buttons and moves quizstep to 2, and step 1 resets the buttons for the next table.
 */
package lib.bible.pray

import android.animation.Animator
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.toBitmap
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Hashtable
import kotlinx.coroutines.launch
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.data.BookItem
import lib.bible.databinding.FragmentPrayQuizQuranBinding
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BibleDbHelper
import lib.page.core.BookNameResolver
import lib.page.core.ContentDatabase
import lib.page.core.HintCheck
import lib.page.core.TextSettings
import lib.page.core.VerseAnalytics
import lib.page.core.VerseSelectDialog
import lib.page.core.ChapterNameProvider
import lib.page.core.dpToPx
import lib.page.core.util.CLog
import lib.page.core.util.ViewExtensions

/**
 * Fragment that shares its PrayViewModel with the host activity through activityViewModels, so
 * quiz data and the quiz step are also visible to the activity.
 */
class QuranPrayQuizFragment : Fragment() {

    // 클래스 멤버 변수 선언
    private lateinit var baseDbHelper: BibleDbHelper
    /**
     * Opened once in onCreateView for ARAB_QURAN_VER_CODE and used only by getTypeDataArab;
     * baseDbHelper, by contrast, is replaced on every quiz emission.
     */
    private lateinit var arabQuranDbHelper: BibleDbHelper
    /**
     * Choice buttons of the current quiz in display order; index i pairs with hint flag i+1.
     * setExType clears and refills it, so it holds four or five buttons.
     */
    var exlist = ArrayList<AppCompatButton>()
    lateinit var binding: FragmentPrayQuizQuranBinding
    /**
     * Assigned only inside a choice click listener, just before it is read there.
     */
    lateinit var userSelectEX: AppCompatButton
    lateinit var category: Hashtable<String, String>
    lateinit var hintcheck: HintCheck
    val viewModel: PrayViewModel by activityViewModels()
    /**
     * Read once when the fragment object is built; a later change to the setting needs a new
     * fragment.
     */
    val userTextSize = TextSettings.contentSize().toFloat()
    /**
     * Set to true by performStep2 so the click path shows the marks without the animation and
     * moves straight to step 2; step 1 sets it back to false.
     */
    var skipLottie: Boolean = false

    companion object {
        /**
         * Version code that getbibleversion matches against database file names; it also serves as
         * the fallback for baseDbHelper when a quiz has no bible_version.
         */
        val ARAB_QURAN_VER_CODE: Int = 1004
    }

    // 성경학습 퀴즈 관찰
    fun contentObserver() {
        // The next quiz is requested before the observer is registered; the body below runs again
        // for every table that prayQuiz emits.
        viewModel.requestNextQuiz()
        viewModel.prayQuiz.observe(viewLifecycleOwner) { hashtable ->

            val catCode = hashtable["category_code"]
            // The host is cast to BaseActivity2, so this fragment can only live inside that
            // activity type.
            if (catCode != null) {
                (activity as BaseActivity2).preloadAd("delivery_pray_$catCode")
            }
            // Reset per quiz because each verse section below adds its found verses through
            // plusVerseCount.
            viewModel.verseCount = 0
            // 성경구절 번역본, 아럽어구절 번역본 설정

            var bookIdList = ArrayList<Int>()

            CLog.d("load PrayQuiz $hashtable")
            CLog.d("DEVTAG", "load PrayQuiz $hashtable")
            // finish only asks the activity to close; the rest of this block still runs for the
            // same table.
            if (hashtable.isEmpty()) {
                CLog.d("DEVTAG", "table empty")
                activity?.finish()
            }
            // The main verse text comes from the quiz's bible_version; without that key it uses
            // the same Arabic version code as arabQuranDbHelper.
            if (hashtable.containsKey("bible_version")) {
                val ver = hashtable["bible_version"]
                if (ver != null) {
                    baseDbHelper = BibleDbHelper(getbibleversion(ver), 1)
                }
            } else {
                baseDbHelper =
                    BibleDbHelper(getbibleversion(ARAB_QURAN_VER_CODE.toString()), 1)
            }

            // 본문 장수 세팅
            if (viewModel.quizList != null) {
                // The chapter title always comes from the first entry of quizList, not from the
                // emitted table.
                viewModel.quizList!!.getOrNull(0)?.get("book_chapter")?.let { chapterCount ->
                    binding.textQuizBible.text = ChapterNameProvider.instance
                        .getChapterName(chapterCount.toInt())
                }
            }

            // The question, choices and verses are built only when a language database instance
            // exists.
            if (ContentDatabase.instanceForLanguage != null) {
                try {
                    // A missing category_code makes the non-null assertion throw, and that, like
                    // any getCategory failure, closes the activity.
                    category = ContentDatabase.instanceForLanguage!!.getCategory(hashtable["category_code"]!!)

                    CLog.d("DEVTAG", "category - > $category")
                } catch (e: Exception) {
                    activity?.finish()
                }
                CLog.d("DEVTAG", "hashtable - > $hashtable")
                binding.textQuizQuestion.text = hashtable["question"]

                val typeText = hashtable["quiz_type"]
                // A missing quiz_type means type 1, the line layout; a non-numeric value throws
                // from toInt.
                val type = if (typeText != null) typeText.toInt() else 1

                // ex1 to ex3 fall back to an empty string while ex4 and ex5 stay nullable;
                // setExType hides a button whose text is null or empty.
                val ex1 = hashtable["ex1"] ?: ""

                val ex2 = hashtable["ex2"] ?: ""

                val ex3 = hashtable["ex3"] ?: ""

                val ex4 = hashtable["ex4"]

                val ex5 = hashtable["ex5"]

                setExType(type, ex1, ex2, ex3, ex4, ex5)

                // "result" holds the tag of the correct button ("1" to "5"). Clearing that hint
                // flag means the random hint can never strike out the right answer.
                val result = hashtable["result"]
                if (result != null) {
                    when (result) {
                        "1" -> hintcheck.setHint1(false)
                        "2" -> hintcheck.setHint2(false)
                        "3" -> hintcheck.setHint3(false)
                        "4" -> hintcheck.setHint4(false)
                        "5" -> hintcheck.setHint5(false)
                    }
                }

                // Level "2" shows the advanced label and any other value the common one; with no
                // level key the label keeps its earlier text.
                val level = hashtable["level"]

                if (level != null) {
                    if (level == "2") {
                        binding.textPrayLevel.text = resources.getString(R.string.quiz_level_advanced)
                    } else {
                        binding.textPrayLevel.text = resources.getString(R.string.quiz_level_common)
                    }
                }

                // verse1 text

                setTextViewcontent(binding.textPrayVerse1BottomTitle, null, "verse1_bottom_title", hashtable)


                // verse1_bottom holds comma-separated verse ids; each id is looked up in the main
                // database and in the Arabic one.
                if (hashtable.containsKey("verse1_bottom")) {

                    var verseList = ArrayList<BookItem?>()
                    var arabList = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse1Bottom.visibility = View.VISIBLE

                    var list: List<String>? = checkBottomverse(hashtable, "verse1_bottom")

                    list?.forEach {

                        // Both lookups return null on their own failures, so an id that is missing
                        // in one database only drops that side's verse.
                        try {
                            val verse = getTypeData(it)

                            if (verse != null) {
                                verseList.add(verse)
                                // bookIdList is shared by both sections, so it ends with the
                                // main-text ids of verse1 followed by those of verse2.
                                bookIdList.add(verse.id)
                            }

                            val arabVerse = getTypeDataArab(it)

                            if (arabVerse != null) {
                                arabList.add(arabVerse)
                            }
                        } catch (e: Exception) {

                        }

                    }

                    // The last argument is the number of ids in bookIdList from earlier sections:
                    // here it is always 0, since bookIdList starts empty and has only grown by
                    // verseList.size.
                    val tmp = PrayItemAdapterQuizQuran(verseList, arabList, bookIdList, bookIdList.size - verseList.size)
                    binding.recyclerPrayVerse1Bottom.adapter = tmp

                    CLog.d("DEVTAG", "recyclerview tmp.itemCount ${tmp.itemCount}")

                    // Only main-text verses count toward verseCount; Arabic verses are not added.
                    viewModel.plusVerseCount(verseList.size)



                } else {
                    // Without the key the list is hidden and its previous adapter is left in
                    // place.
                    binding.recyclerPrayVerse1Bottom.visibility = View.GONE
                }

                // verse2 text
                setTextViewcontent(binding.textPrayVerse2BottomTitle, null, "verse2_bottom_title", hashtable)
                if (hashtable.containsKey("verse2_bottom")) {

                    var verseList = ArrayList<BookItem?>()
                    var arabList = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse2Bottom.visibility = View.VISIBLE

                    var list: List<String>? = checkBottomverse(hashtable, "verse2_bottom")

                    list?.forEach {

                        try {
                            val verse = getTypeData(it)

                            if (verse != null) {
                                verseList.add(verse)
                                bookIdList.add(verse.id)
                            }

                            val arabVerse = getTypeDataArab(it)

                            if (arabVerse != null) {
                                arabList.add(arabVerse)
                            }

                        } catch (e: Exception) {

                        }

                    }

                    // Example: verse1 found 3 verses and verse2 found 2, so bookIdList holds 5 ids
                    // and this adapter gets 5 - 2 = 3, the position of its first id in bookIdList.
                    binding.recyclerPrayVerse2Bottom.adapter =
                        PrayItemAdapterQuizQuran(verseList, arabList, bookIdList, bookIdList.size - verseList.size)
                    viewModel.plusVerseCount(verseList.size)

                } else {
                    binding.recyclerPrayVerse2Bottom.visibility = View.GONE
                }

                // The popup button appears only when at least one main-text verse loaded across
                // both sections.
                if (viewModel.verseCount > 0) {
                    binding.popupBtn.visibility = View.VISIBLE
                    binding.popupBtn.setOnClickListener { v ->

                        val b = Bundle()
                        b.putInt("idx", 0)
                        b.putString("search_word", "배달")
                        // The popup gets every collected id in section order, starting at index 0,
                        // along with a fixed search word.
                        b.putSerializable("list", bookIdList)

                        AppSettingsHolder.showVersePopup(b)
                    }


                } else {
                    binding.popupBtn.visibility = View.GONE
                }
            }

        }

    }

    /**
     * Installs the answer handler on one choice button: it compares the button's tag with the
     * quiz's result, shows the animation overlay, marks the right and wrong choices, and disables
     * every choice.
     */
    fun exBtnLinstener(btn: AppCompatButton) {
        btn.setOnClickListener { v ->
            userSelectEX = btn
            // The quiz is read at click time, so the handler always judges against the current
            // table.
            val hashtable: Hashtable<String, String>? = viewModel.prayQuiz.value

            hashtable?.let {
                it["result"]?.let { choice ->

                    if (skipLottie) {
                        binding.layoutQuizLottie.visibility = View.GONE
                    } else {
                        binding.layoutQuizLottie.visibility = View.VISIBLE
                    }

                    // The tag is compared as a string with result, which holds "1" to "5".
                    if (choice == btn.tag.toString()) {
                        binding.lottieQuiz.setAnimation(R.raw.quiz_correct_answer)
                        binding.layoutQuizLottie.setBackgroundColor(
                            resources.getColor(
                                R.color.opacity_50_pray_correct,
                                null
                            )
                        )
                        binding.textQuizLottie.setText(resources.getString(R.string.right_answer))
                    } else {

                        binding.lottieQuiz.setAnimation(R.raw.quiz_wrong_answer)
                        binding.layoutQuizLottie.setBackgroundColor(
                            resources.getColor(
                                R.color.opacity_50_pray_wrong,
                                null
                            )
                        )
                        binding.textQuizLottie.setText(resources.getString(R.string.wrong_answer))
                    }



                    // With skipLottie the step moves to 2 at once; otherwise onAnimationEnd below
                    // does it once the animation finishes.
                    if (skipLottie) {
                        viewModel.setQuizStep(2)
                    } else {
                        binding.lottieQuiz.playAnimation()
                    }


                    // One listener at a time: the previous answer's listener is removed first.
                    binding.lottieQuiz.removeAllAnimatorListeners()
                    // Added right after playAnimation starts, still in the same click, so it is in
                    // place before the animation can end.
                    binding.lottieQuiz.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            viewModel.setQuizStep(2)
                            binding.layoutQuizLottie.visibility = View.INVISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}

                    })



                    // Type 1 (also when quiz_type is missing) marks answers with a right-side
                    // compound drawable on the button. Other types set an icon in the matching
                    // imageQuizRow slot instead.
                    viewModel.prayQuiz.value?.let { hashtable ->
                        hashtable["result"]?.let {
                            // The type is read from the same table again here, and a missing
                            // quiz_type is again treated as "1".
                            if (it == (userSelectEX.tag.toString())) {
                                userSelectEX.setBackgroundResource(R.drawable.round_layout_quiz_correct)
                                val type = hashtable["quiz_type"] ?: "1"

                                if (type.equals("1")) {
                                    userSelectEX.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        resources.getDrawable(R.drawable.quiz_ok_icon, null),
                                        null
                                    )
                                } else {
                                    // For other types the tick goes into the row image slot
                                    // numbered by the result.
                                    exbtnBackground(it.toInt(), true)
                                }
                            } else {
                                // A wrong pick gets the wrong background, and the loop below finds
                                // the correct button by tag to highlight it.
                                userSelectEX.setBackgroundResource(R.drawable.round_layout_quiz_wrong)

                                for (exBtn in exlist) {
                                    if (exBtn.tag.toString() == it) {

                                        exBtn.setBackgroundResource(R.drawable.round_layout_quiz_correct)

                                        val type = hashtable["quiz_type"] ?: "1"

                                        if (type.equals("1")) {
                                            // In the line layout the picked button gets a cross
                                            // icon and the correct one a tick, both at the right
                                            // edge.
                                            userSelectEX.setCompoundDrawablesWithIntrinsicBounds(
                                                null,
                                                null,
                                                resources.getDrawable(R.drawable.quiz_no_icon, null),
                                                null
                                            )

                                            exBtn.setCompoundDrawablesWithIntrinsicBounds(
                                                null,
                                                null,
                                                resources.getDrawable(R.drawable.quiz_ok_icon, null),
                                                null
                                            )
                                        } else {
                                            // In the row layout the cross goes into the picked
                                            // button's slot and the tick into the correct button's
                                            // slot.
                                            exbtnBackground(
                                                userSelectEX.tag.toString().toInt(),
                                                false
                                            )
                                            exbtnBackground(exBtn.tag.toString().toInt(), true)
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }

            // Every choice loses its listener and is disabled, so a quiz takes only one answer.
            // Step 1 enables the buttons again, but their listeners come back only when setExType
            // runs for the next quiz.
            for (exBtn in exlist) {
                exBtn.setOnClickListener(null)
                exBtn.isEnabled = false

            }

        }
    }

    /**
     * Positions 1 to 4 map to imageQuizRow1 to imageQuizRow4; any other position, such as 5,
     * changes nothing.
     */
    fun exbtnBackground(position: Int, correct: Boolean) {
        val icon: Drawable =
            if (correct) resources.getDrawable(R.drawable.quiz_ok_icon, null)
            else resources.getDrawable(R.drawable.quiz_no_icon, null)
        when (position) {
            1 -> binding.imageQuizRow1.setImageBitmap(icon.toBitmap())
            2 -> binding.imageQuizRow2.setImageBitmap(icon.toBitmap())
            3 -> binding.imageQuizRow3.setImageBitmap(icon.toBitmap())
            4 -> binding.imageQuizRow4.setImageBitmap(icon.toBitmap())
        }
    }

    /**
     * Returns null when the key is absent. The parts are not trimmed, so "12, 13" yields " 13",
     * which toInt cannot parse and the lookup then returns null.
     */
    fun checkBottomverse(table: Hashtable<String, String>, checkKey: String): List<String>? {

        if (table.containsKey(checkKey)) {

            val verses = table[checkKey]

            return verses?.split(",")

        } else {
            return null
        }
    }

    /**
     * Reads the verse with the given integer id from baseDbHelper and converts the first row. It
     * returns null when there is no row or when anything throws, including an uninitialised helper
     * or a non-numeric id.
     */
    fun getTypeData(itemid: String): BookItem? {
        var data: BookItem? = null
        try {
            val cursor = baseDbHelper.getVerseCursor(itemid.toInt())
            if (cursor.count > 0) {
                cursor.moveToFirst()
                data = BookItem.fromCursor(cursor)
            }
            cursor.close()
        } catch (throwable: Throwable) {
        }
        return data
    }

    /**
     * Same lookup as getTypeData, but against the Arabic database opened in onCreateView.
     */
    fun getTypeDataArab(itemid: String): BookItem? {
        var data: BookItem? = null
        try {
            val cursor = arabQuranDbHelper.getVerseCursor(itemid.toInt())

            if (cursor.count > 0) {
                cursor.moveToFirst()
                data = BookItem.fromCursor(cursor)
            }
            cursor.close()
        } catch (throwable: Throwable) {
        }
        return data
    }

    /**
     * Scans every version list in dbMap and takes each list's first file name. The version is the
     * text between the first underscore and the next dot, so "quran_1004.db" gives "1004". A later
     * match overwrites an earlier one, and no match returns an empty name. A name without an
     * underscore throws.
     */
    fun getbibleversion(version: String): String {
        var resultDbname = ""

        AppSettingsHolder.getBibleSettings().dbMap.let { versionMap ->
            for ((_, versionList) in versionMap) {
                val dbName = versionList[0]
                val versionFromDb = dbName.split("_")[1].split(".")[0]
                if (versionFromDb == version) {
                    resultDbname = dbName
                }
            }
        }

        CLog.d("DEVTAG", "resultDbname - ? $resultDbname")
        return resultDbname
    }

    /**
     * Shows the table's value for the key and makes the text, plus the optional layout, visible; a
     * missing key hides both. The calls here all pass null for the layout.
     */
    fun setTextViewcontent(
        text: TextView,
        layout: LinearLayout?,
        data: String,
        table: Hashtable<String, String>
    ) {
        if (table.containsKey(data)) {

            text.text = table[data]

            if (layout != null) {
                layout.visibility = View.VISIBLE
            }
            text.visibility = View.VISIBLE
        } else {
            if (layout != null) {
                layout.visibility = View.GONE
            }
            text.visibility = View.GONE

        }
    }

    /**
     * Removes the marks left by the previous answer: the compound icons on the five line buttons
     * and the images in the four row slots.
     */
    fun initExBtn() {

        binding.btnQuizLine1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding.btnQuizLine2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding.btnQuizLine3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding.btnQuizLine4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding.btnQuizLine5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        binding.imageQuizRow1.setImageBitmap(null)
        binding.imageQuizRow2.setImageBitmap(null)
        binding.imageQuizRow3.setImageBitmap(null)
        binding.imageQuizRow4.setImageBitmap(null)
    }

    /**
     * The Kotlin textSize setter calls setTextSize(float), so the stored size is applied in sp to
     * the question and to all nine choice buttons.
     */
    fun initTextSize() {
        binding.textQuizQuestion.textSize = userTextSize
        binding.btnQuizLine1.textSize = userTextSize
        binding.btnQuizLine2.textSize = userTextSize
        binding.btnQuizLine3.textSize = userTextSize
        binding.btnQuizLine4.textSize = userTextSize
        binding.btnQuizLine5.textSize = userTextSize

        binding.btnQuizRow1.textSize = userTextSize
        binding.btnQuizRow2.textSize = userTextSize
        binding.btnQuizRow3.textSize = userTextSize
        binding.btnQuizRow4.textSize = userTextSize
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The binding is created before any other setup, because every step below reads views from
        // it.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_pray_quiz_quran,
            container,
            false
        )

        binding.lifecycleOwner = this
        initTextSize()
        setTheme()
        startQuizFlag()
        // Must exist before contentObserver runs, since that observer clears hint flags for the
        // answer and setExType clears hint 5.
        hintcheck = HintCheck(true, true, true, true, true)
        viewModel.verseCount = 0 // 성경구절 수 초기화
        // Opened before contentObserver so that getTypeDataArab has a helper when the first quiz
        // arrives.
        arabQuranDbHelper = BibleDbHelper(getbibleversion(ARAB_QURAN_VER_CODE.toString()), 1)
        with(ViewExtensions) {
            // Throttled clicks on the top button scroll the page back to its top.
            binding.btnTop.onThrottleClick {
                binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
            }
        }
        // The top button is visible only while the page is scrolled away from its top.
        binding.layoutPrayScroll.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY != 0) {
                binding.btnTop.visibility = View.VISIBLE
            } else {
                binding.btnTop.visibility = View.GONE
            }
        }

        // ViewModel의 진행 이벤트 수집
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so collection stops with the view. Only
            // ProgressState is handled; for example current 3 and total 10 set the bar and show
            // "3/10".
            viewModel.flowEvent.collect { event ->
                if (event is PrayViewModel.PrayQuizState.ProgressState) {
                    binding.progressbarQuiz.max = event.total
                    binding.progressbarQuiz.progress = event.current
                    binding.textQuizStep.text = "${event.current}/${event.total}"
                }
            }
        }

        // The hint handler reads exlist and hintcheck at click time, so it can be installed before
        // any quiz arrives.
        sethintClick()

        contentObserver()

        stepObserver()

        // Sets the chapter title at once; contentObserver sets it again for each quiz.
        if (viewModel.quizList != null) {
            viewModel.quizList!!.getOrNull(0)?.get("book_chapter")?.let { chapterCount ->
                binding.textQuizBible.text = ChapterNameProvider.instance
                    .getChapterName(chapterCount.toInt())
            }
        }
        // Opens a verse picker at the first quiz entry's book and chapter, starting at verse 1. If
        // book_id or book_chapter is missing, the click does nothing.
        binding.buttonQuizBible.setOnClickListener { v ->
            val quizData = viewModel.quizList
            quizData?.let {
                val hashtable = it.getOrNull(0)
                hashtable?.let { hashMap ->
                    val bookId = hashMap["book_id"] ?: return@setOnClickListener
                    val book = BookNameResolver.getBookName(bookId)
                    val chapter = hashMap["book_chapter"] ?: return@setOnClickListener

                    try {
                        val dialog = VerseSelectDialog()

                        dialog.setListener(object : VerseSelectDialog.Listener {
                            override fun onVerseSelected(book: Int, chapter: Int, verse: Int?) {
                                // Logs the verse count of the current quiz, then loads quizzes for
                                // the chosen chapter and book before requesting the next one.
                                VerseAnalytics.logVerseCount(viewModel.verseCount)
                                viewModel.loadQuiz(chapter, book)
                                viewModel.requestNextQuiz()
                            }
                        })
                        dialog.load(book, chapter.toInt(), 1, bookId)
                        dialog.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }

        return binding.root
    }

    /**
     * Answers automatically by clicking the button whose tag equals result, with skipLottie set so
     * the marks appear without the animation. If the user already answered, the listeners are gone
     * and callOnClick does nothing.
     */
    fun performStep2() {
        val hashtable: Hashtable<String, String>? = viewModel.prayQuiz.value
        hashtable?.let {


            for (exBtn in exlist) {
                if (exBtn.tag.toString() == hashtable["result"]) {
                    skipLottie = true
                    exBtn.callOnClick()
                }
            }
        }
    }

    /**
     * Greys out, disables and strikes through a choice; step 1 reverses each of these changes.
     */
    fun setHintLayout(btn: AppCompatButton) {
        btn.setBackgroundResource(R.drawable.round_layout_gray)
        btn.isEnabled = false
        btn.setTextColor(
            btn.resources.getColor(
                R.color.opacity_50_pray_content,
                null
            )
        )
        btn.paintFlags = btn.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * Type 1 uses the line buttons: the first four always enter exlist, even when button 4 is
     * hidden, and button 5 only when ex5 has text. Any other type uses the four row buttons, which
     * all enter exlist even when row 3 or 4 is hidden.
     */
    fun setExType(
        type: Int,
        ex1: String,
        ex2: String,
        ex3: String,
        ex4: String?,
        ex5: String?
    ) {

        // Cleared first so buttons from the previous quiz's layout do not stay in the list.
        exlist.clear()

        if (type == 1) {

            // Type 1 shows only the layoutQuizLine4 container and hides the row containers 2 and
            // 3.
            binding.layoutQuizLine2.visibility = View.GONE
            binding.layoutQuizLine4.visibility = View.VISIBLE
            binding.layoutQuizLine3.visibility = View.GONE

            binding.btnQuizLine1.text = ex1
            binding.btnQuizLine2.text = ex2
            binding.btnQuizLine3.text = ex3
            if (ex4 == null || ex4.isEmpty()) {
                binding.btnQuizLine4.visibility = View.GONE
            } else {
                binding.btnQuizLine4.text = ex4
                binding.btnQuizLine4.visibility = View.VISIBLE
            }

            exlist.add(binding.btnQuizLine1)
            exlist.add(binding.btnQuizLine2)
            exlist.add(binding.btnQuizLine3)
            exlist.add(binding.btnQuizLine4)

            if (ex5 == null || ex5.isEmpty()) {
                binding.btnQuizLine5.visibility = View.GONE
            } else {
                exlist.add(binding.btnQuizLine5)
                binding.btnQuizLine5.text = ex5
                binding.btnQuizLine5.visibility = View.VISIBLE
            }


        } else {
            // Other types show the row containers 2 and 3 and hide the layoutQuizLine4 container.
            binding.layoutQuizLine2.visibility = View.VISIBLE
            binding.layoutQuizLine4.visibility = View.GONE
            binding.layoutQuizLine3.visibility = View.VISIBLE
            binding.btnQuizRow1.text = ex1
            binding.btnQuizRow2.text = ex2

            if (ex3.isEmpty()) {
                binding.btnQuizRow3.visibility = View.GONE
            } else {
                binding.btnQuizRow3.text = ex3
                binding.btnQuizRow3.visibility = View.VISIBLE
            }

            if (ex4 == null || ex4.isEmpty()) {
                binding.btnQuizRow4.visibility = View.GONE
            } else {
                binding.btnQuizRow4.text = ex4
                binding.btnQuizRow4.visibility = View.VISIBLE
            }


            exlist.add(binding.btnQuizRow1)
            exlist.add(binding.btnQuizRow2)
            exlist.add(binding.btnQuizRow3)
            exlist.add(binding.btnQuizRow4)
        }
        // Listeners are installed again for each quiz, because answering removes them.
        for (exBtn in exlist) {
            exBtnLinstener(exBtn)
        }
        // Hint 5 needs a fifth choice: with four, exlist has no index 4.
        if (exlist.size < 5) hintcheck.setHint5(false)


    }

    /**
     * Tints layer 1 of the progress bar's LayerDrawable with the theme's primary colour in SRC_IN
     * mode; the cast requires the progress drawable to be a LayerDrawable.
     */
    fun setTheme() {
        val progress = binding.progressbarQuiz.progressDrawable as LayerDrawable
        progress.getDrawable(0)
        progress.getDrawable(1).setColorFilter(
            PorterDuffColorFilter(
                ThemeManager.getThemePrimaryColor(),
                PorterDuff.Mode.SRC_IN
            )
        )
    }

    /**
     * Each click picks a random number from 1 to 5. If that hint flag is still set, it clears the
     * flag and greys out exlist at that number minus one; if not, it clicks itself again until it
     * hits a set flag. Example: with only flags 2 and 4 set, a roll of 1 re-clicks and a later 4
     * greys exlist[3]. The outer check stops the clicks once all flags are cleared.
     */
    fun sethintClick() {
        binding.btnQuizHint.setOnClickListener { v ->
            if (hintcheck.isHint1() || hintcheck.isHint2() || hintcheck.isHint3() || hintcheck.isHint4() || hintcheck.isHint5()) {
                val randomHint = (1..5).random()

                when (randomHint) {
                    1 -> {
                        if (hintcheck.isHint1()) {
                            hintcheck.setHint1(false)
                            setHintLayout(exlist.get(0))
                        } else {
                            binding.btnQuizHint.callOnClick()
                        }
                    }

                    2 -> {
                        if (hintcheck.isHint2()) {
                            hintcheck.setHint2(false)
                            setHintLayout(exlist.get(1))
                        } else {
                            binding.btnQuizHint.callOnClick()
                        }
                    }

                    3 -> {
                        if (hintcheck.isHint3()) {
                            hintcheck.setHint3(false)
                            setHintLayout(exlist.get(2))
                        } else {
                            binding.btnQuizHint.callOnClick()
                        }

                    }

                    4 -> {
                        if (hintcheck.isHint4()) {
                            hintcheck.setHint4(false)
                            setHintLayout(exlist.get(3))
                        } else {
                            binding.btnQuizHint.callOnClick()
                        }
                    }

                    5 -> {
                        // setExType turns hint 5 off when exlist has only four buttons. Any
                        // other exception is recorded instead of crashing.
                        try {
                            if (hintcheck.isHint5()) {
                                hintcheck.setHint5(false)
                                setHintLayout(exlist.get(4))
                            } else {
                                binding.btnQuizHint.callOnClick()
                            }
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays two animations loaded from resources, one on the flag background and one on the flag
     * text; when the background animation ends, both views are hidden.
     */
    fun startQuizFlag() {
        val flagBg = binding.bgField
        val flagIcon = binding.textField

        val anim =
            AnimationUtils.loadAnimation(requireContext(), R.anim.ani_flag_wide1)

        val flagFade =
            AnimationUtils.loadAnimation(requireContext(), R.anim.ani_flag_alpha1)

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                flagBg.visibility = View.GONE
                flagIcon.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        flagBg.startAnimation(anim)
        flagIcon.startAnimation(flagFade)
    }

    // 퀴즈 단계에 따른 UI 변경
    fun stepObserver() {
        // Step 1 is the open-question state, and any other step is the answered state with the
        // phrase area shown.
        viewModel.quizstep.observe(viewLifecycleOwner) { step ->
            val quiztext = binding.textQuizQuestion
            val quizParam = quiztext.layoutParams as ConstraintLayout.LayoutParams

            val exLayoutParam = binding.layoutQuizEx.layoutParams as ConstraintLayout.LayoutParams

            when (step) {
                // Step 1 also tells the host, cast to PrayActivity, to turn its step button on;
                // the else branch turns it off.
                1 -> {
                    skipLottie = false // Lottie 생략 플래그 해제
                    binding.leafQuiz.visibility = View.VISIBLE
                    binding.btnQuizHint.visibility = View.VISIBLE
                    binding.buttonQuizBible.visibility = View.VISIBLE
                    binding.layoutQuizPhrase.visibility = View.GONE
                    // New questions start at the top of the page.
                    binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)

                    initExBtn()
                    // Reverses both the answer marks and setHintLayout: background, enabled state,
                    // strike-through flag, text colour and raised elevation.
                    for (btn in exlist) {
                        btn.setBackgroundResource(R.drawable.round_layout_quiz)
                        btn.isEnabled = true
                        btn.paintFlags = (btn.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
                        btn.setTextColor(resources.getColor(R.color.pray_content, null))
                        btn.elevation = 5f
                    }

                    exLayoutParam.topMargin = 0
                    (activity as PrayActivity).setQuizStepBtn(true)

                    // While the phrase is hidden, the choices block is anchored to the bottom of
                    // the container with a 20dp margin.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.layoutQuizConst)
                    constraintSet.connect(
                        R.id.layout_quiz_ex,
                        ConstraintSet.BOTTOM,
                        R.id.layout_quiz_const,
                        ConstraintSet.BOTTOM,
                        dpToPx(20)
                    )
                    constraintSet.applyTo(binding.layoutQuizConst)
                }

                else -> {
                    (activity as PrayActivity).setQuizStepBtn(false)
                    // Answered choices lie flat.
                    for (btn in exlist) btn.elevation = 0f

                    binding.btnQuizHint.visibility = View.GONE
                    binding.layoutQuizPhrase.visibility = View.VISIBLE
                    binding.btnQuizLine4.setTextColor(resources.getColor(R.color.pray_content, null))

                    // The choices block is anchored above the phrase area so the phrase appears
                    // under it.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.layoutQuizConst)
                    constraintSet.connect(
                        R.id.layout_quiz_ex,
                        ConstraintSet.BOTTOM,
                        R.id.layout_quiz_phrase,
                        ConstraintSet.TOP,
                        0
                    )
                    constraintSet.applyTo(binding.layoutQuizConst)

                    exLayoutParam.topMargin = dpToPx(12)
                    // A fresh HintCheck gives the next quiz all five hints; contentObserver and
                    // setExType then clear the ones that must stay unused.
                    hintcheck = HintCheck(true, true, true, true, true)
                }
            }
        }
    }


}
