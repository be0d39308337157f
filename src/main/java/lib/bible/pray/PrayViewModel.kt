package lib.bible.pray

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Hashtable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import lib.page.core.ContentDatabase
import lib.page.core.DeliveryScheduler
import lib.page.core.PrayContainer
import lib.page.core.PrefUtil
import lib.page.core.util.CLog

/**
 * The state of the prayer screen, shared by PrayActivity and its pages: the content row shown
 * ([prayContent], read from the content database), the quiz list and the quiz shown, the steps of
 * the quiz and of the emotion counselling, the read-verse count, and the events that end a prayer
 * ([flowEvent]).
 */
class PrayViewModel : ViewModel() {

    /**
     * What [flowEvent] sends: the quiz progress and date updates, and (as [Event]) the ends of a
     * prayer that PrayActivity routes through PrayEventHandler.
     */
    sealed class PrayQuizState {
        /** The list-event code of the collectors that switch on it (UserViewModel); 0 otherwise. */
        open val state: Int get() = 0

        data class DateUpdated(val date: String) : PrayQuizState()

        /** Quiz [current] of [total] is shown. */
        data class ProgressState(val current: Int, val total: Int) : PrayQuizState()
    }

    /**
     * Events extend PrayQuizState so they travel on the same flow as the progress; collectors tell
     * them apart by type.
     */
    sealed class Event : PrayQuizState() {
        data class DateEvent(val date: String) : Event()

        /** One prayer of a daily group is done and another follows. */
        data class DeliveryEvent(val type: String, val subjectCode: String) : Event()

        /** The quiz is over: answered to the end, or skipped ([isSkip]). */
        data class AdEvent(val type: String, val subjectCode: String, val isSkip: Boolean) : Event()

        /** The prayer is done ([isComplete]), or closed without content. */
        data class FinishEvent(val isComplete: Boolean, val type: String, val subjectCode: String) : Event()
    }

    /**
     * A Hashtable holds no null keys or values, so a missing column is simply absent.
     */
    private val _prayContent = MutableLiveData<Hashtable<String, String>>()
    val prayContent: LiveData<Hashtable<String, String>> = _prayContent

    private val _datestr = MutableLiveData<String>()
    val datestr: LiveData<String> = _datestr

    private val _emotionstep = MutableLiveData<Int>()
    val emotionstep: LiveData<Int> = _emotionstep

    private val _quizstep = MutableLiveData<Int>()
    val quizstep: LiveData<Int> = _quizstep

    private val _prayQuiz = MutableLiveData<Hashtable<String, String>>()
    val prayQuiz: LiveData<Hashtable<String, String>> = _prayQuiz

    /** The emotion picked in step one of the counselling: a UNIT row of the content database. */
    val userSelectEmotion = MutableLiveData<Hashtable<String, String>?>()

    // The last state is replayed, so a page that starts collecting after its first quiz was
    // requested still shows the progress.
    private val _flowEvent = MutableSharedFlow<PrayQuizState>(replay = 1, extraBufferCapacity = 16)
    val flowEvent: SharedFlow<PrayQuizState> = _flowEvent

    /** The verses shown by the current page, counted into today's record when it is done. */
    var verseCount = 0

    /** Prev/next presses since the last move ad. */
    var nextOrPrevCount = 0

    /**
     * Setting it also updates datestr; LiveData.setValue must be called on the main thread.
     */
    var dateStr: String = ""
        set(value) {
            field = value
            _datestr.value = value
        }

    var quizList: ArrayList<Hashtable<String, String>>? = null
        private set
    /**
     * Points after the quiz shown; 0 before the first one.
     */
    private var quizIndex = 0

    /** The type of the last prayer end sent on [flowEvent] (the completion screen shows it). */
    var eventType: String = ""
        private set

    private var prayGroup: PrayContainer? = null
    /**
     * After loadPray this is the count of prayers of the group loaded so far.
     */
    private var prayGroupIndex = 0

    private val db: ContentDatabase?
        get() = ContentDatabase.instanceForLanguage

    fun plusVerseCount(count: Int) {
        verseCount += count
    }

    fun plusBtnCount() {
        nextOrPrevCount++
    }

    fun initBtnCount() {
        nextOrPrevCount = 0
    }

    fun setprayContent(table: Hashtable<String, String>) {
        // A row without "date" keeps the previous date.
        table["date"]?.let { dateStr = it }
        _prayContent.value = table
    }

    fun setEmotionStep(step: Int) {
        _emotionstep.value = step
    }

    fun setQuizStep(step: Int) {
        _quizstep.value = step
    }

    /** The position after the quiz shown; it equals the list size on the last quiz. */
    fun getQuizIndex(): Int = quizIndex

    /** The category's next content after the one whose box was closed last. */
    fun initWithCategoryCode(categoryCode: String) {
        val database = db ?: return
        // The closed content is passed so the content after it is loaded.
        val closed = DeliveryScheduler.getInstance().getClosedContent(categoryCode)
        setprayContent(database.getNextContentInCategory(categoryCode, null, closed))
    }

    /** The content of the category for one book (e.g. the book introduction). */
    fun initWithBookId(categoryCode: String, bookId: String) {
        val database = db ?: return
        setprayContent(database.getContentByBookAndCategory(bookId, categoryCode))
    }

    fun initWithBookIdToContent(categoryCode: String, contentBookId: String) {
        initWithBookId(categoryCode, contentBookId)
    }

    /** The next counsel of the emotion: each pick of the same emotion shows the following one. */
    fun initWithCategoryCodeOnlyEmotion(categoryCode: String, emotion: Hashtable<String, String>) {
        val database = db ?: return
        val unitCode = emotion["unit_code"] ?: return
        val key = EMOTION_LAST_KEY + unitCode
        // The last content_index shown is stored per unit code; the first pick of an emotion
        // passes null.
        val table = database.getNextInUnit(categoryCode, PrefUtil.getString(key, null), unitCode)
        // Stored only when the row has a content_index, so an empty result keeps the last one.
        table["content_index"]?.let { PrefUtil.putString(key, it) }
        setprayContent(table)
    }

    /** A daily group of prayers: they are shown one after the other. */
    fun initPrayGroup(container: PrayContainer) {
        prayGroup = container
        // Reset before loading so the group starts at its first prayer.
        prayGroupIndex = 0
        loadPray()
    }

    /** The next prayer: the next one of the daily group, or the next content of the category. */
    fun loadPray() {
        val database = db ?: return
        val group = prayGroup
        if (group != null) {
            // Past the end of the group nothing loads and the content shown stays.
            val pray = group.praies.getOrNull(prayGroupIndex) ?: return
            // Incremented before loading; donePray compares it with the group size.
            prayGroupIndex++
            verseCount = 0
            setprayContent(database.getNextContentInCategory(pray.category_code, pray.date, null))
        } else {
            // Outside a group the next content follows the shown one, by its id, in the same
            // category; with nothing shown nothing loads.
            val current = prayContent.value ?: return
            val code = current["category_code"] ?: return
            verseCount = 0
            setprayContent(database.getNextContentInCategory(code, null, current["id"]))
        }
    }

    /** A chapter's summary of the category (152). */
    fun jumpPrayContent(categoryCode: String, chapter: Int, book: Int) {
        val database = db ?: return
        setprayContent(database.getChapterContents(chapter, book, categoryCode))
    }

    /** The chapter summary with that content id (the start and end summaries of a chapter). */
    fun jumpPrayContent(contentId: String) {
        val database = db ?: return
        setprayContent(database.getPrayerById(contentId))
    }

    /** The quizzes of one chapter, from its first. */
    fun loadQuiz(chapter: Int, book: Int) {
        // Without a database the list becomes null, and requestNextQuiz then shows an empty quiz.
        quizList = db?.getQuizzesByChapter(chapter, book)
        quizIndex = 0
    }

    /** The quizzes of the chapter of that quiz, from that quiz on. */
    fun loadQuiz(quizId: Int) {
        val result = db?.getQuizListWithIndex(quizId)
        quizList = result?.list
        // The position of that quiz in its chapter's list, so requestNextQuiz shows it first.
        quizIndex = result?.index ?: 0
    }

    /**
     * Shows the next quiz of the list at step 1 and sends the progress. After the last one the
     * quiz is over; an empty list gives an empty quiz, which closes the screen.
     */
    fun requestNextQuiz() {
        val list = quizList
        if (list.isNullOrEmpty()) {
            _prayQuiz.value = Hashtable()
            return
        }
        if (quizIndex < list.size) {
            // quizIndex is incremented before the progress is sent, so it counts from 1: the first
            // of 5 sends ProgressState(1, 5).
            _prayQuiz.value = list[quizIndex]
            quizIndex++
            setQuizStep(1)
            _flowEvent.tryEmit(PrayQuizState.ProgressState(quizIndex, list.size))
        } else {
            // Here quizIndex equals the list size; each further call sends the end again.
            sendEvent(Event.AdEvent(quizType(), quizCode(), false))
        }
    }

    /** Ends the quiz without answering the rest; with [store] the quiz shown is kept first. */
    fun skipQuiz(store: Boolean) {
        // Stored before the event, so the id kept is that of the quiz still shown.
        if (store) storeQuiz()
        sendEvent(Event.AdEvent(quizType(), quizCode(), true))
    }

    /** Keeps the id of the quiz shown, so the quiz can be taken up again. */
    fun storeQuiz() {
        // Only a quiz with an id is kept; otherwise the stored id stays as it was.
        prayQuiz.value?.get("id")?.let { PrefUtil.putString(STORED_QUIZ_KEY, it) }
    }

    /** The prayer shown is done: the next one of a daily group follows, or the prayer ends. */
    fun donePray() {
        val table = prayContent.value
        val code = table?.get("category_code")
        // Without content or category code the prayer ends as not complete, with empty type and
        // code.
        if (code == null) {
            sendEvent(Event.FinishEvent(false, "", ""))
            return
        }
        val type = categoryType(code)
        val group = prayGroup
        // Fewer prayers loaded than the group holds means another follows: after 2 of 3, 2 < 3
        // sends a DeliveryEvent.
        if (group != null && prayGroupIndex < group.praies.size) {
            sendEvent(Event.DeliveryEvent(type, code))
        } else {
            sendEvent(Event.FinishEvent(true, type, code))
        }
    }

    /** The emotion counselling is done. */
    fun donePrayEmotion() {
        // Falls back to the emotion category when the content has no code.
        val code = prayContent.value?.get("category_code") ?: EMOTION_CATEGORY
        sendEvent(Event.FinishEvent(true, categoryType(code), code))
    }

    private fun sendEvent(event: Event) {
        // eventType is set before emitting, so a collector reading it sees this event's type; a
        // DateEvent leaves it.
        when (event) {
            is Event.DeliveryEvent -> eventType = event.type
            is Event.AdEvent -> eventType = event.type
            is Event.FinishEvent -> eventType = event.type
            is Event.DateEvent -> {}
        }
        CLog.d("PrayViewModel", "event $event")
        // tryEmit never suspends; it returns false if the buffer of 16 is full behind a slow
        // collector.
        _flowEvent.tryEmit(event)
    }

    /**
     * Empty without a database, a category row or its "type".
     */
    private fun categoryType(code: String): String =
        db?.getCategory(code)?.get("type") ?: ""

    private fun quizCode(): String = prayQuiz.value?.get("category_code") ?: ""

    private fun quizType(): String =
        prayQuiz.value?.get("category_code")?.let { categoryType(it) }?.ifEmpty { null }
            ?: PrayActivity.TYPE_QUIZ.toString()

    companion object {
        const val STORED_QUIZ_KEY = "pray_stored_quiz_id"
        private const val EMOTION_LAST_KEY = "pray_emotion_last_"
        // The same code as the emotion category of PrayEmotionStepOneFragment.
        private const val EMOTION_CATEGORY = "500"
    }
}
