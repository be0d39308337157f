/*
 * Shows one delivered item, which may be a prayer, a quiz, a chapter summary or the
 * emotion-counselling flow, chosen from the launching intent's extras, and lets the user finish it
 * or slide to close the app. onCreate reads the extras and passes the choice to PrayViewModel. The
 * ViewModel's prayContent LiveData drives the observer in initView, which looks up the category,
 * sets the background and swaps the fragment in container_pray. The emotionstep and quizstep
 * values move the emotion and quiz flows forward as the two check buttons are pressed, and
 * flowEvent values go to PrayEventHandler through launchWithMemo. Fields such as isQuran, fromBox,
 * afterAd and category are set early and read by later handlers.
 */
package lib.bible.pray

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Hashtable
import lib.bible.LockScreenActivity2
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.complete.DeliveryCompleteActivity
import lib.bible.complete.DeliveryCompleteDialog
import lib.bible.databinding.ActivityPrayBinding
import lib.bible.tutorial.BibleSelectActivity
import lib.bible.userdelivery.MyMemoDeliverySettingActivity
import lib.page.core.AdsConst
import lib.page.core.ChapterEvents
import lib.page.core.AppSettingsHolder
import lib.page.core.ContentDatabase
import lib.page.core.MemoBinder
import lib.page.core.PrayCategoryRepository
import lib.page.core.PrayContainer
import lib.page.core.PrefUtil
import lib.page.core.RecordBonus
import lib.page.core.SlideCallback
import lib.page.core.TodayRecord
import lib.page.core.UserProfile
import lib.page.core.animateFadeIn
import lib.page.core.animateFadeOut
import lib.page.core.animateSlideIn
import lib.page.core.animateSlideOut
import lib.page.core.ad.OpenAdConfig
import lib.page.core.ad.interstitial.AdDialog
import lib.page.core.ui.slidetounlock.SlideLayout
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ToastUtil2
import lib.page.core.util.Utils
import lib.page.core.util.ViewExtensions.onThrottleClick

/**
 * The back key does nothing on this screen. It closes through finish(), completeLottieAndFinish,
 * the ad callbacks, or the slider's finishAffinity.
 */
class PrayActivity : LockScreenActivity2() {

    /**
     * Assigned in onCreate before initView, initNavigator and initListener, which all read it.
     */
    lateinit var binding:ActivityPrayBinding
    /**
     * Created in onCreate before initView, so the prayContent observer is registered before any of
     * the intent branches ask the ViewModel for content.
     */
    lateinit var viewModel: PrayViewModel
    /**
     * Set to true only in the daily_praies branch. The "8"/"51" category branch reads it and
     * resets it, so the emotion step is set up once for that load.
     */
    var isEmotionOk: Boolean = false
    /**
     * Set to true for book_id or content_book_id launches, for category 500 with is_icon, and for
     * chapter summaries carrying delivery_pray_152_icon.
     */
    var isIconAd : Boolean = false
    /**
     * Holds the delayed blink coroutine started by cycleEmotionBtn. removeEmotionAni cancels it,
     * which stops the blink if the 4 s delay has not passed yet.
     */
    var cycleJob : Job? = null

    /**
     * Recomputed on every onSlide as alpha > 0.7. onSlideEnd reads it to choose between closing
     * the app and resetting the slider.
     */
    var bFinish = false
    var bPreFinish = false

    /**
     * Set to true when launched from a prayer or emotion notification. It is passed on to
     * DeliveryCompleteActivity as is_noti.
     */
    var isNoti = false
    /**
     * Stays "not" unless onCreate takes the chapter_summary_Start branch ("start") or the
     * chapter_summary_End branch ("end").
     */
    var startOrEnd = "not"
    /**
     * Computed in onCreate before initView and initListener, because both of them and most later
     * branches pick Quran-specific resources by it.
     */
    var isQuran = false

    /**
     * A category row from ContentDatabase, keyed by column name. This file reads category_code,
     * category_name and type from it. It is first filled by the prayContent observer, so readers
     * outside that observer check isInitialized first.
     */
    lateinit var category: Hashtable<String, String>

    // 감정 상담소 마지막 단계 바로 끝날 때 플래그
    var emotionFinish = false

    companion object {

        /**
         * Some values here are equal: FLOWER and TYPE_SUMMARY are both 7, ANSWER and TYPE_QUIZ are
         * both 6, and Setting and RESULT_CODE_SLIDE are both 100. A comparison against one of
         * these also matches its twin.
         */
        val TODAY_PRAY = 1
        val MORNING = 2 // 아침기도
        val EVENING = 3 // 저녁기도
        val START_PRAY = 4 // 시작문
        val END_PRAY = 5
        val ANSWER = 6 //대답기도
        val FLOWER = 7
        val TYPE_SUMMARY = 7
        val Setting = 100
        val TYPE_QUIZ = 6
        val TYPE_QUIZ_QURAN = 52
        val RESULT_CODE_SLIDE = 100

        // 말풍선 가이드 설문 종료 키
        val DELIVERY_GUIDE_COMPLETE_KEY = "delivery_complete"
        /**
         * Set to true when the user taps the other-delivery guide. initView hides the guide on
         * every later launch once it is true.
         */
        val KEY_FLOATING_OTHER_BOOLEAN = "KEY_FLOATING_OTHER_BOOLEAN_NEW"
        /**
         * Counts the launches that show the guide image. onCreate explains the limit.
         */
        val PRAY_GUIDE_IMAGE_COUNT = "pray_guide_image_count"

        // 말풍선 Ani Text
        val KEY_GUIDE_DELIVERY_BOOLEAN = "KEY_GUIDE_DELIVERY_BOOLEAN"

        // Pigeon Setting 버튼 Ani Text
        val KEY_GUIDE_PIGEON_BTN_BOOLEAN = "KEY_GUIDE_PIGEON_BTN_BOOLEAN"

        // The main screen's delivery-settings banner, once dismissed, and its delivery tooltip,
        // once seen.
        val settingBannerKey = "KEY_DELIVERY_SETTING_BANNER_BOOLEAN"
        val tooltipShownKey = "KEY_DELIVERY_TOOLTIP_BOOLEAN"
    }

    /**
     * Registered as a property initializer so it runs while the activity is being constructed,
     * before it is started, which registerForActivityResult requires. Whatever result comes back
     * from the settings screen opened by the guide, it calls bubbleSetting.
     */
    val resultDeliveryGuide = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        bubbleSetting()
    }

    /**
     * Used by the delivery-settings button. On any return it refreshes the header text through
     * initdeliveryTime, and a category_code that is not a number makes toInt throw there.
     */
    private val activityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        //category가 초기화 되어있을때만 실행
        if (this::category.isInitialized) {
            initdeliveryTime(category["category_code"]?.toInt() ?: 0)
        }
    }

    /**
     * Read from the from_box extra. When it is true and afterAd is false, the emotion postpone
     * path finishes without an ad, and initView and observeEmotionStep preload no ads.
     */
    var fromBox = false
    var deliveryPressed = false
    /**
     * True only when from_box is set and the KEY_BOX_AFTER_AD preference is false. That preference
     * defaults to true, so an unset preference gives false. While this is true, every ad here uses
     * AdsConst.DELIVERY_BOX_AGAIN.
     */
    var afterAd = false // 광고 클릭할 수 있도록 건너뛰었을 경우 send 광고

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CLog.d("Pray onCreate")
        // The binding must exist before anything below touches views. The order after that matters
        // too: isQuran and the ViewModel have to be set before initView reads them.
        binding = DataBindingUtil.setContentView(this,R.layout.activity_pray)
        isQuran = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()
        viewModel = ViewModelProvider(this)[PrayViewModel::class.java]
        //로틀링클릭리스너 설정 해놓음
        initView()
        // Wires the slide-to-close control and the memo field of the today-record bubble.
        initNavigator()
        initListener()

        // In Quran mode the rope image is shown and the delivery icon is swapped. Otherwise the
        // rope is hidden.
        if (isQuran){
            binding.ropeQuran.visibility = View.VISIBLE
            binding.imagePrayDelivery.setImageResource(R.drawable.delivery_icon_quran)
        }else{
            binding.ropeQuran.visibility = View.GONE
        }

        // The counter starts at 1 when unset and is incremented until it reads 5. Launches one to
        // four read 1, 2, 3 and 4 and store 2 to 5. From the fifth launch on it reads 5, hides the
        // image at once and no longer changes.
        val currentImageCount = PrefUtil.getInt(PRAY_GUIDE_IMAGE_COUNT,1)
        if (currentImageCount == 5){
            binding.imagePrayGuide.visibility = View.GONE
        }else{
            PrefUtil.putInt(PRAY_GUIDE_IMAGE_COUNT,currentImageCount+1)
        }

        // The guide image is hidden after 3000 ms even when it was shown. The lifecycleScope
        // coroutine is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            delay(3000)
            withContext(Dispatchers.Main) {
                binding.imagePrayGuide.visibility = View.GONE
            }
        }


        // collectLatest drops the handling of an earlier event when a newer one arrives. The ends
        // of a prayer go through PrayEventHandler; the quiz progress is the pages' own.
        lifecycleScope.launch {
            // Values that are not PrayViewModel.Event are ignored, and each event gets a fresh
            // PrayEventHandler. The coroutine started inside launchWithMemo is a separate job in
            // lifecycleScope, so a newer event does not cancel one that has already started.
            viewModel.flowEvent.collectLatest { event ->
                if (event is PrayViewModel.Event) {
                    launchWithMemo {
                        PrayEventHandler(this@PrayActivity).handle(event)
                    }
                }
            }
        }


        // Any exception while reading these extras is swallowed, leaving isNoti, fromBox and
        // afterAd at their defaults. For example, category_code "500" from a prayer notification
        // also logs "user_click_noti_pray_500".
        try {
            if(intent.hasExtra("is_noti_pray")){
                isNoti = true
                EventLogger.sendEventLog("user_click_noti_pray")
                if (intent.hasExtra("category_code")){
                    EventLogger.sendEventLog("user_click_noti_pray_${intent.getStringExtra("category_code")}")
                }
            }else if (intent.hasExtra("is_noti_emotion")){
                isNoti = true
                EventLogger.sendEventLog("user_click_noti_emotion")
            }
            fromBox = intent.getBooleanExtra("from_box",false)
            // For example, from_box=true with KEY_BOX_AFTER_AD stored as false gives afterAd =
            // true. With from_box=false it is always false.
            afterAd = (fromBox && !PrefUtil.getBoolean(AdsConst.KEY_BOX_AFTER_AD, true))
        }catch (e:Exception){

        }

        when {
            // Only the first matching extra is handled. An intent carrying both category_code and
            // quiz_id takes the category path. Here the JSON container is handed to the ViewModel,
            // and the intent is then set to null. That makes the intent checks in finish() and in
            // the check button's summary branch all see no intent.
            intent.hasExtra("daily_praies") -> {
                val prayContainer = Gson().fromJson(
                        intent.getStringExtra("daily_praies"),
                        PrayContainer::class.java
                )
                viewModel.initPrayGroup(prayContainer)
                intent = null
                isEmotionOk = true
            }

            // Passes the whole intent so selectCategory can look for book_id, content_book_id and
            // is_icon.
            intent.hasExtra("category_code") -> {
                val categoryCode = intent.getStringExtra("category_code")
                CLog.e("ssss", "ssss $categoryCode")
                selectCategory(categoryCode!!, intent)
            }

            // The quiz fragment is attached, and quizstep set to 1, before the quiz loads. The
            // skip button replaces the slider for quizzes.
            intent.hasExtra("quiz_chapter") && intent.hasExtra("book_id") -> {
                CLog.d("Pray onCreate bookId : ${intent.getIntExtra("book_id", 0)}, quiz_chapter : ${intent.getIntExtra("quiz_chapter", 0)}")
                EventLogger.sendEventLog("delivery_quiz_by_user")
                initQuizFragment()
                viewModel.loadQuiz(intent.getIntExtra("quiz_chapter", 0), intent.getIntExtra("book_id", 0))
                visibleSkipBtn()
            }

            // Same flow as above, but the quiz is looked up by id alone.
            intent.hasExtra("quiz_id") -> {
                CLog.d("Pray onCreate quiz_id ${intent.getIntExtra("quiz_id", 0)}")
                EventLogger.sendEventLog("delivery_quiz_by_auto")
                initQuizFragment()
                viewModel.loadQuiz(intent.getIntExtra("quiz_id", 0))
                visibleSkipBtn()
            }

            // Loads category "152" content for the given summary id and book id. The emptiness
            // check reads prayContent synchronously, so it finishes only if jumpPrayContent has
            // already stored an empty map. A value that is still null lets the screen stay.
            intent.hasExtra("chapter_summary_id") -> {
                EventLogger.sendEventLog("delivery_chapter_summary_by_user")
                CLog.d("DEVTAG", "PraySummaryFragment")
                viewModel.jumpPrayContent("152", intent.getIntExtra("chapter_summary_id", 0), intent.getIntExtra("book_id", 0))
                if (intent.hasExtra("delivery_pray_152_icon")){
                    isIconAd = true
                }

                val prayContent = viewModel.prayContent.value
                if(prayContent != null && prayContent.isEmpty()){
                    finish()
                }
            }

            intent.hasExtra("chapter_summary_Start") -> {
                CLog.d("DEVTAG", "성경 요약 -장시작")
                startOrEnd = "start"
                EventLogger.sendEventLog("delivery_chapter_start_summary_by_auto")
                // A missing or non-string extra gives an empty book id.
                val bookId = intent.getStringExtra("chapter_summary_Start") ?: ""
                viewModel.jumpPrayContent(bookId)

                val prayContent = viewModel.prayContent.value
                if(prayContent != null && prayContent.isEmpty()){
                    finish()
                }
            }

            intent.hasExtra("chapter_summary_End") -> {
                CLog.d("DEVTAG", "성경 요약 -장끝남")
                startOrEnd = "end"
                EventLogger.sendEventLog("delivery_chapter_End_summary_by_auto")
                val bookId = intent.getStringExtra("chapter_summary_End") ?: ""
                viewModel.jumpPrayContent(bookId)

                val prayContent = viewModel.prayContent.value
                if(prayContent != null && prayContent.isEmpty()){
                    finish()
                }
            }
        }

    }

    /**
     * Only category_code intents are handled here. The activity's own intent is not replaced, so
     * finish() and the check button still read the intent that first started the screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("category_code")) {
            val categoryCode = intent.getStringExtra("category_code")
            selectCategory(categoryCode!!,intent)
        }
    }

    override fun finish() {
        // AppSettingsHolder.handleNotificationFinish is called only for open_type 3, and only while
        // "only_rectangle" is off.
        if(!PrefUtil.getBoolean("only_rectangle", false)){
            if (this.intent != null && this.intent.hasExtra("open_type") && this.intent.getIntExtra("open_type", 0) == 3) {
                AppSettingsHolder.handleNotificationFinish(this)
            }
        }
        // Each call through this override reports RESULT_OK with delivery_done set to true,
        // including calls made from the ad callbacks and completeLottieAndFinish.
        val intent = Intent()
        intent.putExtra("delivery_done",true)
        setResult(Activity.RESULT_OK,intent)
        super.finish()
    }

    fun initListener(){

        binding.btnPrayDelivery.onThrottleClick {
            // REORDER_TO_FRONT brings an existing settings activity forward instead of stacking a
            // new one. The return is handled by activityResult.
            val intent = Intent(this, PraySettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activityResult.launch(intent)
        }

        // Both skip buttons do the same thing. visibleSkipBtn shows only the one that matches the
        // language.
        binding.btnPraySkip.onThrottleClick {

            viewModel.skipQuiz(false)

        }

        binding.btnQuranSkip.onThrottleClick {

            viewModel.skipQuiz(false)

        }


        // On a quiz page, step 1 moves to step 2 and the fragment reveals its answer. Any other
        // step, including a null step, asks for the next quiz. On a summary page, doNext() returns
        // true while there is more to show, and the button turns into a fading "done" button. When
        // doNext() returns false, the matching ChapterEvents summary field is cleared, the verse
        // count is recorded and the prayer is completed. Any other fragment records the verse
        // count and completes at once.
        binding.btnPrayCheck.onThrottleClick {
            //when activity is now quiz activity
            val currentFragment = supportFragmentManager.findFragmentById(R.id.container_pray)
            CLog.d("DEVTAG","currentfragment $currentFragment")
            if(currentFragment is PrayQuizFragment ||currentFragment is QuranPrayQuizFragment){
                if(viewModel.quizstep.value == 1){
                    viewModel.setQuizStep(2)
                    performStep2()
                }else{
                    viewModel.requestNextQuiz()
                }
                //when activity is normal pray action, quiz was corrected
            }else {
                //when activity is summary fragment and quiz fragment
                if(currentFragment is PraySummaryFragment){
                    if (currentFragment.doNext()) {
                        binding.lottieBtnCheck.clearAnimation()
                        binding.txtBtnCheck.text = getString(R.string.str_done)
                        binding.lottieBtnCheck.visibility = View.GONE
                        val animation: Animation = AnimationUtils.loadAnimation(this@PrayActivity, R.anim.ani_emotion_alpha)
                        binding.btnPrayCheck.startAnimation(animation)
                    } else{
                        // this.intent may be null after a daily_praies launch, so both checks
                        // guard it.
                        if (this.intent != null && this.intent.hasExtra("chapter_summary_Start")) {
                            ChapterEvents.summaryStart = null
                        } else if (this.intent != null && this.intent.hasExtra("chapter_summary_End")) {
                            ChapterEvents.summaryEnd = null
                        }
                        TodayRecord.recordVerseCount(viewModel.verseCount)
                        viewModel.donePray()
                    }
                }else{
                    TodayRecord.recordVerseCount(viewModel.verseCount)
                    viewModel.donePray()
                }
            }
        }

        binding.emotionBtnCheck.onThrottleClick {
            binding.emotionBtnCheck.animate().cancel()
            binding.emotionBtnCheck.clearAnimation()

            // 상담 중 감정상담소 erase 수행하고 종료시
            if(viewModel.prayContent.value == null && viewModel.emotionstep.value == 1){
                emotionFinish = true
                removeEmotionAni()
                val bibleType = PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId)
                val postfix = if (bibleType == BibleSelectActivity.cckValue) "cck" else ""
                val tagEmotionSkip = if (postfix.isBlank()) {
                    "delivery_pray_500_postpone"
                } else {
                    "delivery_pray_500_postpone_$postfix"
                }
                EventLogger.sendEventLog("delivery_emotion_postpone")

                // The Quran and other branches differ only in the completion type and the
                // animation resources. Both check in this order: only_rectangle goes to the
                // completion activity, afterAd shows the box-again ad, fromBox finishes without an
                // ad, and otherwise the postpone ad is shown. Each ad callback ends with finish().
                if (isQuran){

                    if (PrefUtil.getBoolean("only_rectangle",false)){
                        completeLottieAndFinish("skip_quran","",
                            R.raw.quran_skip_start, R.raw.quran_skip_repeat)
                        return@onThrottleClick
                    }

                    if (afterAd){
                        showNativeAd(AdsConst.DELIVERY_BOX_AGAIN,
                            R.raw.quran_skip_start, R.raw.quran_skip_repeat,
                            "") { finish() }
                    }else{
                        if (fromBox){
                            finish()
                        }else{
                            showNativeAd(tagEmotionSkip,
                                R.raw.quran_skip_start, R.raw.quran_skip_repeat,
                                "") { finish() }
                        }
                    }
                }else {

                    if (PrefUtil.getBoolean("only_rectangle",false)){
                        completeLottieAndFinish("4","",R.raw.delivery_pigeon)
                        return@onThrottleClick
                    }

                    if (afterAd){
                        showNativeAd(AdsConst.DELIVERY_BOX_AGAIN,
                            R.raw.delivery_pigeon, null,
                            "") { finish() }
                    }else{
                        if (fromBox){
                            finish()
                        }else{
                            showNativeAd(tagEmotionSkip,
                                R.raw.delivery_pigeon, null,
                                "") { finish() }
                        }
                    }
                }
            }else{

                // Any step other than 2 stops the button animation and completes the emotion
                // prayer. This covers step 3, a null step, and step 1 when prayContent is set.
                // Step 2 moves to step 3, which the observer turns into the "done" button.
                when {
                    viewModel.emotionstep.value != 2 -> {
                        removeEmotionAni()

                        emotionFinish = true
                        viewModel.donePrayEmotion()
                        CLog.d("DEVTAG","끝남")
                    }
                    else -> viewModel.setEmotionStep(3)
                }
            }
        }
    }

    /**
     * lottieText, end and endLoop are not read here. The completion activity only gets the type,
     * the category's name (once a category was shown), verse count and notification flag.
     */
    fun completeLottieAndFinish(type:String,lottieText: String,end: Int,endLoop:Int = -1){
        val intent = Intent(this, DeliveryCompleteActivity::class.java)
        intent.putExtra("type",type)
        if (this::category.isInitialized) intent.putExtra("category_name", category["category_name"])
        intent.putExtra("verseCount", viewModel.verseCount)
        intent.putExtra("is_noti",isNoti)
        startActivity(intent)
        // The completion activity is started before finish(), so the caller still gets this
        // screen's RESULT_OK and delivery_done result.
        finish()

    }

    /**
     * Shows the emotion-selection ad, then moves the flow to step 2 in the ad's callback. The
     * observer in observeEmotionStep turns step 2 into the step-two fragment. For the cckValue
     * bible type the tag is "delivery_pray_500_select_cck".
     */
    fun emotionAd() {
        val bibleType = PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId)
        val postfix = if (bibleType == BibleSelectActivity.cckValue) "cck" else ""
        val tagEmotionSelect = if (!postfix.isBlank()) {
            "delivery_pray_500_select_$postfix"
        } else {
            "delivery_pray_500_select"
        }
        Log.d("DEVTAG", tagEmotionSelect)
        // This uses the same Quran-mode test as isQuran in onCreate, so resultText follows
        // isQuran.
        val resultText = if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) {
            resources.getString(R.string.emotion_result_quran)
        } else {
            resources.getString(R.string.emotion_result)
        }
        // The start and repeat animations follow isQuran, just as the result text does.
        val startRaw = if (isQuran) R.raw.emotion_start_quran else R.raw.emotion_start
        val repeatRaw = if (isQuran) R.raw.emotion_repeat_quran else R.raw.emotion_repeat
        showNativeAd(tagEmotionSelect, startRaw, repeatRaw, resultText) {
            viewModel.setEmotionStep(2)
        }
    }

    // 사용자 정보를 갱신해 저장한 뒤 메인 스레드에서 action 실행
    private fun launchWithMemo(action: () -> Unit) {
        // When the memo preference is on, which is the default, the profile is loaded on
        // Dispatchers.Default and stored as JSON before the action runs on the main thread. A null
        // profile stores nothing, but the action still runs. When the preference is off, the
        // action runs at once on the caller's thread.
        if (PrefUtil.getBoolean(AdDialog.memoKey, true)) {
            lifecycleScope.launch(Dispatchers.Default) {
                val userProfile: UserProfile? = userRepository.loadUserProfile()
                if (userProfile != null) {
                    PrefUtil.putString(DeliveryCompleteDialog.userProfileKey, Gson().toJson(userProfile))
                }
                withContext(Dispatchers.Main) {
                    action()
                }
            }
        } else {
            action()
        }
    }

    /** The ad units of the ad places (the rectangle ads of the quiz and emotion pages). */
    fun getOpenAdConfig(): OpenAdConfig? = OpenAdConfig.get()

    /**
     * Stops the emotion button's view animation and cancels a pending blink, so no animation
     * starts after the emotion flow ends.
     */
    fun removeEmotionAni(){
        binding.emotionBtnCheck.clearAnimation()
        binding.emotionBtnCheck.animate().cancel()
        cycleJob?.cancel()
    }

    /**
     * The cast is chosen by isQuran. initQuizFragment also picks the fragment by isQuran, and
     * btnPrayCheck calls this only while a quiz fragment is present, so the cast matches what is
     * in the container.
     */
    fun performStep2(){
        if (isQuran){
            val currentFragment = supportFragmentManager.findFragmentById(R.id.container_pray)
             (currentFragment as QuranPrayQuizFragment).performStep2()
        }else{
            val currentFragment = supportFragmentManager.findFragmentById(R.id.container_pray)
            (currentFragment as PrayQuizFragment).performStep2()
        }
    }

    //슬라이더 관련 기능 부여하는 부분
    fun initNavigator() {
        // The slider closes the whole app when released past the threshold. Otherwise it springs
        // back. The today-record bubble is shown during the drag.
        val container = binding.layoutSlider
        val thumbLayout = binding.sliderThumb
        val thumb = binding.imgSliderThumb
        val btnCircle = binding.bgSliderThumb


        thumb.clearColorFilter()

        container.setBackgroundResource(R.drawable.quiz_slide_bg_light)
        btnCircle.setBackgroundResource(R.drawable.review_slide_thumb)

        // MEMO : init Memo

        MemoBinder.bind(
                binding.bubbleTodayRecord.fieldMyMemo,
                PrefUtil.getBoolean(MyMemoDeliverySettingActivity.memoKey, true),
                mUserContent
        )
        // The order of calls is onSlideStart, then onSlide any number of times, then onSlideEnd.
        // bFinish carries the last onSlide result into onSlideEnd.
        container.slideCallback = object : SlideCallback {


            override fun onSlide(slider: SlideLayout, alpha: Float) {

                // For example, alpha 0.8 sets bFinish to true, while exactly 0.7 leaves it false.
                bFinish = alpha > 0.7
                bPreFinish = bFinish

            }

            override fun onSlideStart(slider: SlideLayout) {
                // The restrict-mode banner is hidden while dragging, and onSlideEnd shows it again
                // if overlay permission is still missing.
                binding.fieldRestrictMode.root.visibility = View.GONE

                btnCircle.isPressed = true
                // MEMO : UPDATE Today Record

                val recordVerse = TodayRecord.getTodayRecord()
                val bonusVerse = RecordBonus.getBonus()
                // The bubble shows today's recorded verses plus the bonus. For example, a record
                // of 12 and a bonus of 3 show "15".
                binding.bubbleTodayRecord.textBubbleTodayRecord.text = (recordVerse.toInt() + bonusVerse).toString()

                animateShowTodayRecord()

            }

            override fun onSlideEnd(slider: SlideLayout, willClose: Boolean) {


                val overlay = Utils.hasOverlay(this@PrayActivity)
                if (!overlay) {
                    binding.fieldRestrictMode.root.visibility = View.VISIBLE
                }
                btnCircle.isPressed = false

                // Before the task's activities are finished, a quiz in progress is stored and the
                // result is set to RESULT_CANCELED.
                if (bFinish) {

                    val currentFragment = supportFragmentManager.findFragmentById(R.id.container_pray)
                    // When the slide closes the app on a quiz, the quiz is stored first.
                    if(currentFragment is PrayQuizFragment || currentFragment is QuranPrayQuizFragment) {
                        viewModel.storeQuiz()
                    }

                    setResult(Activity.RESULT_CANCELED)
                    ActivityCompat.finishAffinity(this@PrayActivity)
                } else {
                    // A release short of the threshold returns the thumb to its start.
                    container.reset()
                }

                // Runs for both outcomes of the slide.
                animateDisappearTodayRecord()

            }

        }
    }


    /**
     * quizstep is set to 1 before the fragment transaction is committed. The commit is
     * asynchronous, so the fragment attaches after onCreate goes on to loadQuiz.
     */
    fun initQuizFragment(){
        binding.textPrayDelivery.text = resources.getString(R.string.header_setting)

        if (isQuran){
            binding.bgField.setImageResource(R.drawable.pray_type_quran_quiz)
            binding.ropeQuran.setImageResource(R.drawable.rope_quranv_quiz)
            viewModel.setQuizStep(1)
            supportFragmentManager.beginTransaction().replace(R.id.container_pray, QuranPrayQuizFragment(),"quiz").commit()
        }else{
            binding.bgField.setImageResource(R.drawable.pray_type_6)
            viewModel.setQuizStep(1)
            supportFragmentManager.beginTransaction().replace(R.id.container_pray, PrayQuizFragment(),"quiz").commit()
        }

    }

    /**
     * Applies the same summary layout as the type "7" branch in initView: the slider is hidden,
     * and the check button shows the animated "open" label.
     */
    fun initSummaryFragment(){
        binding.bgField.setImageResource(R.drawable.pray_type_5)
        supportFragmentManager.beginTransaction().replace(R.id.container_pray, PraySummaryFragment(),"main").commit()
        CLog.d("DEVTAG","PraySummaryFragment")
        binding.textPrayDelivery.text = resources.getString(R.string.header_setting)
        binding.imgBtnCheck.visibility = View.GONE
        binding.layoutSlider.visibility = View.GONE
        binding.lottieBtnCheck.visibility = View.VISIBLE
        binding.txtBtnCheck.text = getString(R.string.summary_open)
    }



    fun initView(){

        if (isQuran){
            binding.btnPrayCheck.setBackgroundResource(R.drawable.button_primary_theme29)
        }else{
            binding.btnPrayCheck.setBackgroundResource(ThemeManager.getPrimaryButtonIcon())
        }

        // Runs for each prayContent value that has a category code, and does nothing if
        // ContentDatabase has no instance. The ad preload tag is built from the code. For example,
        // category "3" gives "delivery_pray_3" for the chrId bible type and "delivery_pray_3_cck"
        // for any other.
        viewModel.prayContent.observe(this) {
            if (it["category_code"] == null) return@observe
            val contentData = ContentDatabase.getInstance() ?: return@observe
            val categoryCode = it["category_code"] ?: return@observe
            if (afterAd){
                preloadAd(AdsConst.DELIVERY_BOX_AGAIN)
            }else{
                if (!fromBox){
                    val bibleType = PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId)
                    if (bibleType == BibleSelectActivity.chrId) {
                        preloadAd("delivery_pray_$categoryCode")
                    } else {
                        preloadAd("delivery_pray_${categoryCode}_cck")
                    }
                }
            }
            // Assigned here before initdeliveryTime and the type switch. Later readers of category
            // depend on this first assignment.
            category = contentData.getCategory(categoryCode)

            CLog.d("DEVTAGc", "category table -> ${it}")
            CLog.d("DEVTAGc", "category code -> $categoryCode")
            initdeliveryTime(it["category_code"]?.toInt() ?: 0)


            // The category's type picks the background and the fragment that replaces whatever
            // container_pray held. Types "1" to "4" use PrayMainFragment, and "1" and "3" also set
            // the amen label. "5" and "12" use the etc fragment, "50" and "53" use the Quran
            // fragments, "7" uses the summary fragment, and "8" and "51" start the emotion flow.
            when (category["type"]) {
                "1" -> {
                    binding.txtBtnCheck.text = getString(R.string.amen)
                    setEmotionBtn(false)
                    binding.bgField.setImageResource(R.drawable.pray_type_1)
                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, PrayMainFragment(),"main").commit()

                }

                "2" -> {
                    setEmotionBtn(false)
                    binding.bgField.setImageResource(R.drawable.pray_type_2)
                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, PrayMainFragment(),"main").commit()
                }

                "3" -> {
                    binding.txtBtnCheck.text = getString(R.string.amen)
                    setEmotionBtn(false)
                    binding.bgField.setImageResource(R.drawable.pray_type_3)
                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, PrayMainFragment(),"main").commit()

                }

                "4" -> {
                    setEmotionBtn(false)
                    binding.bgField.setImageResource(R.drawable.pray_type_4)
                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, PrayMainFragment(),"main").commit()
                }

                "5" , "12" -> {
                    setEmotionBtn(false)
                    binding.bgField.setImageResource(R.drawable.pray_type_5)
                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, PrayEtcFragment(),"main").commit()
                }

                "8","51" -> {

                    // Only a daily_praies launch sets isEmotionOk, so otherwise these types leave
                    // the container as it is.
                    if(isEmotionOk){
                        // 마지막 감정상담소 화면 보여줄때 항상 초기화 하도록 함
                        observeEmotionStep()
                        viewModel.setEmotionStep(1)
                        setEmotionBtn(true)
                        isEmotionOk = false
                    }
                }

                "50" -> {
                    quranSetting()

                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, QuranPrayBasicFragment(),"main").commit()
                }

                "53" -> {
                    quranSetting()
                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, QuranPrayEtcFragment(),"main").commit()
                }


                "7" ->{
                    setEmotionBtn(false)
                    binding.bgField.setImageResource(R.drawable.pray_type_5)
                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, PraySummaryFragment(),"main").commit()
                    binding.textPrayDelivery.text = resources.getString(R.string.header_setting)
                    binding.bgField.setImageResource(R.drawable.pray_type_5)
                    binding.imgBtnCheck.visibility = View.GONE
                    binding.layoutSlider.visibility = View.GONE
                    binding.lottieBtnCheck.visibility = View.VISIBLE
                    binding.txtBtnCheck.text = getString(R.string.summary_open)
                    binding.btnPrayCheck.clearAnimation()
                }
                else -> {
                    ToastUtil2.messageTop("tqtqtqttqt", 0)
                }
            }

        }

        // The guide is shown only to users who have opened the delivery box before and have not
        // yet tapped this guide.
        if(!PrefUtil.getBoolean(KEY_FLOATING_OTHER_BOOLEAN,false) &&
                PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX",false)){
            EventLogger.sendEventLog("deliv_setting_guide_shown")
            binding.fieldOtherDeliveryGuide?.root?.visibility = View.VISIBLE
        }else{
            binding.fieldOtherDeliveryGuide?.root?.visibility = View.GONE
        }

        binding.fieldOtherDeliveryGuide?.root?.setOnClickListener {

            EventLogger.sendEventLog("deliv_setting_guide_enter")
            // The flag is stored before opening settings, so the guide stays hidden on later
            // launches even if settings is left at once.
            PrefUtil.putBoolean(KEY_FLOATING_OTHER_BOOLEAN,true)
            binding.fieldOtherDeliveryGuide?.root?.visibility = View.GONE
            val intent = Intent(this, PraySettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            resultDeliveryGuide.launch(intent)

        }

    }

    /**
     * Scans every category and sets the header to the matching one's subtitle, or to its title
     * when the subtitle is null or empty. If several ids match, the last one wins, and no match
     * leaves the header unchanged. The fallback code 0 from callers matches only an id of "0".
     */
    fun initdeliveryTime(categoryCode : Int){
        for (prayCategory in PrayCategoryRepository.getInstance().prayCategory) {
            if(prayCategory.id.toInt() == categoryCode){
                if(prayCategory.subtitle.isNullOrEmpty()){
                    binding.textPrayDelivery.text = prayCategory.title
                }else{
                    binding.textPrayDelivery.text = prayCategory.subtitle
                }
            }
        }
    }

    //감정상담소 기능
    fun observeEmotionStep(){

        // Ad preloading follows the same afterAd and fromBox rules as initView, with fixed emotion
        // tags instead of the category tag.
        if (afterAd){
            preloadAd(AdsConst.DELIVERY_BOX_AGAIN)
        }else{
            if (!fromBox){
                val bibleType = PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId)
                if (bibleType == BibleSelectActivity.chrId) {
                    preloadAd("delivery_pray_500_select")
                    preloadAd("delivery_pray_500_postpone")
                } else {
                    preloadAd("delivery_pray_500_select_cck")
                    preloadAd("delivery_pray_500_postpone_cck")
                }
            }
        }

        // selectCategory and the "8"/"51" branch can both call this: the earlier observer goes first.
        viewModel.emotionstep.removeObservers(this)
        // Step 1 shows the step-one fragment with Quran or normal visuals. Step 2 plays the lottie
        // and shows the step-two fragment. Any other value shows "done" and schedules one blink
        // through cycleEmotionBtn.
        viewModel.emotionstep.observe(this){
            when (it) {
                1 -> {
                    binding.emotionTextCheck.text = resources.getString(R.string.next_do)
                    supportFragmentManager.beginTransaction().replace(R.id.container_pray, PrayEmotionStepOneFragment(),"main").commit()
                    if (isQuran){
                        CLog.d("DEVTAG","감정상담소임 쿠란")
                        binding.emotionBtnCheck.setBackgroundResource(R.drawable.button_primary_theme29)
                        binding.bgField.setImageResource(R.drawable.pray_type_quran)
                        binding.layoutAllPrayData.setBackgroundResource(R.drawable.bg_pattern_qq)
                    }else{
                        binding.bgField.setImageResource(R.drawable.pray_type_5)
                    }

                }
                2 -> {
                    CLog.d("DEVTAG","ObserveEmotionStep -> 2")
                    if (binding.emotionBtnCheck.animate() != null) {
                        binding.emotionBtnCheck.animate().cancel()
                        binding.emotionBtnCheck.animate()
                        binding.emotionBtnCheck.clearAnimation()
                        binding.lottieBtnCheckOnlyEmotion.playAnimation()
                        binding.lottieBtnCheckOnlyEmotion.visibility = View.VISIBLE
                    }
                    binding.emotionTextCheck.text = resources.getString(R.string.pray_step_2_done)

                    if (isQuran){
                        supportFragmentManager.beginTransaction().replace(R.id.container_pray, QuranEmotionStepTwoFragment(),"main").commit()
                    }else{
                        supportFragmentManager.beginTransaction().replace(R.id.container_pray, PrayEmotionStepTwoFragment(),"main").commit()
                    }

                }
                else -> {
                    if (binding.emotionBtnCheck.animate() != null) {
                        binding.emotionBtnCheck.animate().cancel()
                        binding.emotionBtnCheck.animate()
                        binding.emotionBtnCheck.clearAnimation()
                        cycleEmotionBtn()
                        binding.lottieBtnCheckOnlyEmotion.clearAnimation()
                        binding.lottieBtnCheckOnlyEmotion.visibility = View.GONE
                    }
                    binding.emotionTextCheck.text = resources.getString(R.string.str_done)
                }
            }
        }
    }

    fun cycleEmotionBtn(){
        // Loads the alpha animation, waits 4000 ms and then starts it once on the main thread.
        // Exceptions from starting it are reported to Crashlytics instead of being thrown.
        cycleJob = lifecycleScope.launch(Dispatchers.Default){
            val animation = AnimationUtils.loadAnimation(this@PrayActivity, R.anim.ani_emotion_alpha)

                delay(4000)
                try{
                    withContext(Dispatchers.Main) {
                        binding.emotionBtnCheck.startAnimation(animation)
                    }
                } catch (e : Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

        }
    }

    /**
     * true hides the slider and the normal check button and shows the emotion button. false shows
     * the check button and hides the emotion button, and leaves the slider's visibility as it is.
     */
    fun setEmotionBtn(isEmotion:Boolean){

        if(isEmotion){

            CLog.d("DEVTAG","감정상담소임")
            binding.layoutSlider.visibility = View.GONE
            binding.btnPrayCheck.visibility = View.GONE
            binding.emotionBtnCheck.visibility = View.VISIBLE
        }else{
            CLog.d("DEVTAG","감정상담소 아님")
            binding.btnPrayCheck.visibility = View.VISIBLE
            binding.emotionBtnCheck.visibility = View.GONE
        }

    }

    //대답기도, 대요약 퀴즈정답버튼
    fun setQuizStepBtn(isQuiz:Boolean){

        // true shows the "next" label with its arrow. false changes to the "complete" label and
        // hides the arrow only when the quiz index has reached the list size. A null quizList
        // never matches, so in that case only the text colour changes.
        if(isQuiz){

            binding.txtBtnCheck.text = resources.getString(R.string.check_btn_next)
            binding.imgBtnCheck.visibility = View.VISIBLE
        }else{

            //퀴즈답이 끝난 버튼 경우
            if(viewModel.quizList?.size == viewModel.getQuizIndex()) {
                binding.txtBtnCheck.text = resources.getString(R.string.check_btn_complete)
                binding.imgBtnCheck.visibility = View.GONE
            }

            binding.txtBtnCheck.setTextColor(resources.getColor(R.color.white,null))
        }
    }

    /**
     * Checks in this order: book_id, then content_book_id, then category 500, which starts the
     * emotion flow directly, then a plain category load. For example, code "500" logs
     * "delivery_500_by_user". A book extra that is not an int is read as -1 and passed as "-1".
     */
    fun selectCategory(categoryCode: String, intent: Intent) {
        CLog.d("DEVTAG", "categorycode 메인에서 넘어옴 -> $categoryCode")
        EventLogger.sendEventLog("delivery_${categoryCode}_by_user")
        if (intent.hasExtra("book_id")) {
            val bookId = intent.getIntExtra("book_id", -1)
            viewModel.initWithBookId(categoryCode, bookId.toString())
            isIconAd = true
        } else if (intent.hasExtra("content_book_id")) {
            val contentBookId = intent.getIntExtra("content_book_id", -1)
            viewModel.initWithBookIdToContent(categoryCode, contentBookId.toString())
            isIconAd = true
        } else {
            if (categoryCode == "500") {
                CLog.d("DEVTAG", "실행됨")
                if (intent.hasExtra("is_icon")) {
                    isIconAd = true
                }
                observeEmotionStep()
                viewModel.setEmotionStep(1)
                setEmotionBtn(true)
            } else {
                viewModel.initWithCategoryCode(categoryCode)
            }
        }
    }

    //대요약 정보 보여주는 부분
    fun visibleDelivery(isShow:Boolean){
        if(isShow) binding.textPrayDelivery.visibility = View.VISIBLE
        else binding.textPrayDelivery.visibility = View.GONE
    }

    /**
     * Uses the same language test as isQuran to pick the skip button. INVISIBLE keeps the slider's
     * layout space while hiding it, and the thumb background is disabled.
     */
    fun visibleSkipBtn() {
        if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) {
            binding.btnQuranSkip.visibility = View.VISIBLE
            binding.btnQuranSkip.isEnabled = true
        } else {
            binding.btnPraySkip.visibility = View.VISIBLE
            binding.btnPraySkip.isEnabled = true
        }
        binding.layoutSlider.visibility = View.INVISIBLE
        binding.bgSliderThumb.isEnabled = false
    }

    /**
     * Called for Quran categories "50" and "53". It hides the emotion button, applies Quran
     * visuals and hides the slider thumb.
     */
    fun quranSetting(){
        setEmotionBtn(false)
        binding.btnPrayCheck.setBackgroundResource(R.drawable.button_primary_theme29)
        binding.bgField.setImageResource(R.drawable.pray_type_quran)
        binding.layoutAllPrayData.setBackgroundResource(R.drawable.bg_pattern_qq)
        binding.sliderThumb.visibility = View.GONE
    }

    /**
     * super is not called, so the system back action never runs here.
     */
    override fun onBackPressed() {
        //백키 입력 차단
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun bubbleSetting(){
    }

    override fun onResume() {
        super.onResume()

        // nextStep is true when the app lacks the overlay permission. Then the restrict banner is
        // shown unless a one-time pass is stored.
        val nextStep = !Utils.hasOverlay(this)
        CLog.e("nextStep : $nextStep, oneTimePass : ${PrefUtil.getBoolean("ONETIME_FREE_PASS", false)}")
        if(nextStep) {
            // A stored pass is consumed on the first resume outside a running permission request,
            // so the resume after that shows the banner again.
            if (PrefUtil.getBoolean("ONETIME_FREE_PASS", false)) {
                // 다른 앱 위에 그리기 체크하지 않음 선택한 경우
                if (isRunningReqPermission()) return
                PrefUtil.putBoolean("ONETIME_FREE_PASS", false)
            } else {
                EventLogger.sendEventLog("show_restrict")
                binding.fieldRestrictMode.root.visibility = View.VISIBLE
                // A remaining permission count of exactly 1 picks the single-permission text. Any
                // other count picks the two-permission text.
                binding.fieldRestrictMode.textDesc.text = getString(
                        if (Utils.remainPermissionCount(this) == 1)
                            R.string.txt_limit_mode_desc
                        else
                            R.string.txt_limit_mode_two_desc
                )
                // These listeners are set again on every resume that shows the banner, replacing
                // the earlier ones.
                binding.fieldRestrictMode.root.onThrottleClick {
                    EventLogger.sendEventLog("click_restrict")

                    startPermissionRequest(MainActivity::class.java.name)
                }
                binding.fieldRestrictMode.btnClose.onThrottleClick {
                    // Closing stores the one-time pass before starting the permission request, so
                    // the banner is skipped on the resume that follows.
                    PrefUtil.putBoolean("ONETIME_FREE_PASS", true)
                    EventLogger.sendEventLog("click_restrict_close")
                    binding.fieldRestrictMode.root.visibility = View.GONE
                    startPermissionRequest(MainActivity::class.java.name)
                }
            }
        } else{
            // With overlay permission granted the banner stays hidden.
            binding.fieldRestrictMode.root.visibility = View.GONE
        }
    }

    /**
     * Makes the bubble visible first, so the slide and fade helpers animate a shown view.
     */
    private fun animateShowTodayRecord() {
        binding.bubbleTodayRecord.root.visibility = View.VISIBLE
        animateSlideIn(binding.bubbleTodayRecord.containerBubbleToday, 0L)
        animateFadeIn(binding.bubbleTodayRecord.fieldMyMemo, 0L)
    }

    private fun animateDisappearTodayRecord() {
        binding.bubbleTodayRecord.root.visibility = View.VISIBLE
        animateSlideOut(binding.bubbleTodayRecord.containerBubbleToday, 0L)
        animateFadeOut(binding.bubbleTodayRecord.fieldMyMemo, 0L)
    }


}
