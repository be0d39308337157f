/*
 * Runs one screen of the prayer quiz: it shows a question with its choices, marks the chosen
 * answer, then reveals related verses. Its view model is held in the host activity's store, so
 * prayQuiz, quizstep, quizList and verseCount are shared with that activity. Each new prayQuiz
 * table rebuilds the choice buttons in exlist and the hint flags. A click on a choice shows the
 * result and moves quizstep to 2, either at once or when the answer animation ends. stepObserver
 * then switches the layout between the asking state (step 1) and the answered state.
 */
package lib.bible.pray

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.toBitmap
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.data.BookItem
import lib.bible.databinding.FragmentPrayQuizBinding
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BibleDbHelper
import lib.page.core.ContentDatabase
import lib.page.core.HintCheck
import lib.page.core.LifecycleLauncher
import lib.page.core.PrefUtil
import lib.page.core.TextSettings
import lib.page.core.VerseSelectDialog
import lib.page.core.ViewAnimationHelper
import lib.page.core.dpToPx
import lib.page.core.ad.nativead.rect.NativeAdmobView
import lib.page.core.util.CLog
import lib.page.core.util.ViewExtensions.onThrottleClick
import java.util.Hashtable

class PrayQuizFragment():Fragment() {
    /**
     * Filled from the content database for each quiz's category code; stays unset until the first
     * quiz loads.
     */
    lateinit var category: Hashtable<String, String>
    /**
     * Built from the activity's store, factory and extras, so the fragment and its activity get
     * the same PrayViewModel instance.
     */
    val viewModel : PrayViewModel by createViewModelLazy(
        PrayViewModel::class, FragmentStoreSupplier(this), CreationExtrasSupplier(null, this), ViewModelFactorySupplier(this)
    )
    /**
     * Inflated in onCreateView; every method below and both listeners read it, so none may run
     * before that.
     */
    lateinit var binding : FragmentPrayQuizBinding
    /**
     * Read once when the fragment is constructed; initTextSize applies it to the question and all
     * nine choice buttons.
     */
    val userTextSize = TextSettings.contentSize()

    /**
     * Choice buttons of the current quiz in slot order, so index 0 is answer 1. setExType refills
     * it, and the hint button picks from it by index.
     */
    var exlist = ArrayList<AppCompatButton>()
    /**
     * Set from the quiz's bible_version each time a quiz table arrives; book names and verse rows
     * are read through it.
     */
    private lateinit var baseDbHelper : BibleDbHelper
    /**
     * One flag per choice slot; true means the hint button may still strike that slot out.
     */
    lateinit var hintcheck : HintCheck
    /**
     * The button clicked last; the marking code reads it after the click.
     */
    lateinit var userSelectEX : AppCompatButton

    /**
     * When true, an answer click skips the overlay animation and goes to step 2 at once.
     * performStep2 sets it; step 1 clears it.
     */
    var skipLottie : Boolean = false


    /**
     * Wires one choice button. A click compares the button's tag with the quiz's result, shows the
     * right or wrong overlay, and moves to step 2. It then marks the chosen button, and on a wrong
     * answer also the correct one, and last disables every choice so a quiz takes one answer.
     * Example: with result "3", a click on the button tagged "1" marks button 1 wrong and button 3
     * right.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun exBtnListener(btn : AppCompatButton){
        btn.setOnClickListener {
            userSelectEX = btn
            viewModel.prayQuiz.value?.let{ pray ->
                pray["result"]?.let{ result ->
                    binding.layoutQuizLottie.visibility = if(skipLottie){
                        View.GONE
                    }else{
                        View.VISIBLE
                    }

                    if(result==btn.tag.toString()){
                        binding.lottieQuiz.setAnimation(R.raw.quiz_correct_answer)
                        binding.layoutQuizLottie.setBackgroundColor(resources.getColor(R.color.opacity_50_pray_correct,null))
                        binding.textQuizLottie.text = resources.getString(R.string.right_answer)
                    }else{
                        binding.lottieQuiz.setAnimation(R.raw.quiz_wrong_answer)
                        binding.layoutQuizLottie.setBackgroundColor(resources.getColor(R.color.opacity_50_pray_wrong,null))
                        binding.textQuizLottie.text = resources.getString(R.string.wrong_answer)
                    }


                    // With skipLottie the animation is not played, so the listener added below
                    // never fires for this answer.
                    if(skipLottie) viewModel.setQuizStep(2) else binding.lottieQuiz.playAnimation()
                    // The listener of the previous answer goes first, so one animation end sets
                    // step 2 once.
                    binding.lottieQuiz.removeAllAnimatorListeners()
                    binding.lottieQuiz.addAnimatorListener(LottieEndListener(this))




                    // Reads the quiz table again and marks the buttons, in the same click, after
                    // the overlay is set up.
                    viewModel.prayQuiz.value?.let { pray ->
                        pray["result"]?.let { result ->
                            if(result==userSelectEX.tag.toString()){
                                userSelectEX.setBackgroundResource(R.drawable.round_layout_quiz_correct)
                                // Type "1", also when quiz_type is absent, uses the line layout,
                                // where marks are drawn on the button's right side; other types
                                // use the row image views, picked by the 1-based answer number.
                                if((pray["quiz_type"] ?: "1").equals("1")){
                                    userSelectEX.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        resources.getDrawable(R.drawable.quiz_ok_icon,null),
                                        null
                                    )
                                }else{
                                    // result.toInt() picks the row image; a result of "5" has no
                                    // row image, so nothing is drawn.
                                    exbtnBackground(result.toInt(),true)
                                }
                            }else{
                                userSelectEX.setBackgroundResource(R.drawable.round_layout_quiz_wrong)
                                // Only a button whose tag equals result gets the correct style.
                                for(button in exlist){
                                    if(button.tag.toString()==result){
                                        button.setBackgroundResource(R.drawable.round_layout_quiz_correct)
                                        if((pray["quiz_type"] ?: "1").equals("1")){
                                            userSelectEX.setCompoundDrawablesWithIntrinsicBounds(
                                                null,
                                                null,
                                                resources.getDrawable(R.drawable.quiz_no_icon,null),
                                                null
                                            )
                                            button.setCompoundDrawablesWithIntrinsicBounds(
                                                null,
                                                null,
                                                resources.getDrawable(R.drawable.quiz_ok_icon,null),
                                                null
                                            )
                                        }else{
                                            // In the row layout, the wrong and right marks go to
                                            // the image views of the chosen slot and the correct
                                            // slot.
                                            exbtnBackground(userSelectEX.tag.toString().toInt(),false)
                                            exbtnBackground(button.tag.toString().toInt(),true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs on every click, even when the quiz table or its result is missing, so the
            // choices are locked after one click.
            exlist.forEach{
                it.setOnClickListener(null)
                it.isEnabled = false
            }
        }
    }

    /**
     * Splits a comma-separated id list stored under checkKey, so "12,15" gives ["12", "15"].
     * Returns null when the key is absent. An empty value gives one empty string, which
     * getTypeData turns into null.
     */
    fun checkBottomverse(table: Hashtable<String, String>, checkKey : String) : List<String>?{
        return if(table.containsKey(checkKey)){
            val verse = table.get(checkKey)
            verse?.split(",")
        }else{
            null
        }
    }


    /**
     * Asks the view model for the next quiz and observes prayQuiz. For each table it preloads an
     * ad, opens the Bible database for the table's version, and fills the title, question,
     * choices, hint flags and level. It then loads the two optional verse lists and shows the
     * popup button only when at least one verse was found.
     */
    @SuppressLint("SetTextI18n")
    fun contentObserver(){
        viewModel.requestNextQuiz()
        viewModel.prayQuiz.observe(viewLifecycleOwner) { table ->

            if (PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) == BibleSelectActivity.chrId) {
                // When the value stored under prefKey equals chrId, a category code such as "7"
                // preloads "delivery_pray_7"; otherwise it preloads "delivery_pray_7_cck".
                table["category_code"]?.let {
                    (activity as BaseActivity2).preloadAd("delivery_pray_$it")
                }
            } else {
                table["category_code"]?.let {
                    (activity as BaseActivity2).preloadAd("delivery_pray_${it}_cck")
                }
            }

            // Reset for each quiz; the two verse lists add to it below, and the popup button shows
            // only if it ends above zero.
            viewModel.verseCount = 0
            // Collects the verse ids of both lists in order, so the popup receives the verse 1
            // ids, then the verse 2 ids.
            val shareList = ArrayList<Int>()
            CLog.d("load PrayQuiz $table")
            CLog.d("QUIZDBG","load PrayQuiz $table")
            // An empty table closes the host activity.
            if (table.isEmpty()) {
                CLog.d("QUIZDBG","table empty")
                activity?.finish()
            }

            // Must run before the book name and verse lookups below, which read through
            // baseDbHelper.
            table["bible_version"]?.let { version ->
                baseDbHelper = BibleDbHelper(getbibleversion(version),1)
            }

            table["book_id"]?.let { bookid ->
                try {
                    val bookName: String = baseDbHelper.getBookName(bookid)
                    // The title is built from the book name and book_chapter, with an empty
                    // chapter when that key is missing.
                    binding.textQuizBible.text =  getString(R.string.quiz_title,bookName,table.get("book_chapter")?:"")
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            // All of the remaining filling runs only when a content database for the language
            // exists.
            ContentDatabase.instanceForLanguage?.let{
                try{
                    // A missing category_code makes !! throw, which is caught here and closes the
                    // activity.
                    category = it.getCategory(table.get("category_code")!!)
                    CLog.d("QUIZDBG","category - > $category")
                }catch (e : java.lang.Exception){
                    activity?.finish()
                }


                CLog.d("QUIZDBG","hashtable - > $table")

                binding.textQuizQuestion.text = table["question"]

                // A missing quiz_type counts as 1, the line layout; a non-numeric value throws
                // from toInt.
                val quizType = table["quiz_type"]?.toInt()?:1

                // The first three choices default to empty text; ex4 and ex5 stay nullable so
                // setExType can hide those slots.
                val ex1 = table["ex1"]?:""
                val ex2 = table["ex2"]?:""
                val ex3 = table["ex3"]?:""
                val ex4 = table["ex4"]
                val ex5 = table["ex5"]

                setExType(quizType,ex1,ex2,ex3,ex4,ex5)

                // The slot of the correct answer is cleared so the hint button never strikes out
                // the right choice; so is the fifth slot of a quiz without a fifth option.
                table["result"]?.let { result ->
                    when(result){
                        "1" -> hintcheck.setHint1(false)
                        "2" -> hintcheck.setHint2(false)
                        "3" -> hintcheck.setHint3(false)
                        "4" -> hintcheck.setHint4(false)
                        "5" -> hintcheck.setHint5(false)
                    }
                }
                if (exlist.size < 5) hintcheck.setHint5(false)

                // Level "2" shows the advanced label and any other value shows the common one;
                // with no level key the text is left as it was.
                table["level"]?.let{ level ->
                    if(level=="2"){
                        binding.textPrayLevel.text = resources.getString(R.string.quiz_level_advanced)
                    }else{
                        binding.textPrayLevel.text = resources.getString(R.string.quiz_level_common)
                    }
                }

                // Shows the verse 1 heading and its layout only when the table has
                // verse1_bottom_title.
                setTextViewcontent(binding.textPrayVerse1BottomTitle,binding.layoutPrayVerse1BottomTitle,"verse1_bottom_title",table)

                //성경구절1
                if(table.containsKey("verse1_bottom")){
                    val verseList = ArrayList<BookItem>()
                    binding.recyclerPrayVerse1Bottom.visibility = View.VISIBLE

                    val verse1List = checkBottomverse(table,"verse1_bottom")
                    // Ids that do not parse or have no row are skipped, so verseList may be
                    // shorter than the id list.
                    verse1List?.forEach {
                        try {
                            getTypeData(it)?.let { data ->
                                verseList.add(data)
                                shareList.add(data.id)
                            }
                        }catch (e : Exception){
                        }
                    }
                    // The third argument counts the ids that come before this list in shareList.
                    // It is 0 here because shareList was empty before this list.
                    binding.recyclerPrayVerse1Bottom.adapter = PrayItemAdapter(verseList,shareList,shareList.size - verseList.size)
                    viewModel.plusVerseCount(verseList.size)
                }else{
                    binding.recyclerPrayVerse1Bottom.visibility = View.GONE
                }



                // Shows the verse 2 heading and its layout only when the table has
                // verse2_bottom_title.
                setTextViewcontent(binding.textPrayVerse2BottomTitle,binding.layoutPrayVerse2BottomTitle,"verse2_bottom_title",table)


                //성경구절2
                if(table.containsKey("verse2_bottom")){
                    val verseList = ArrayList<BookItem>()
                    binding.recyclerPrayVerse2Bottom.visibility = View.VISIBLE
                    val verse2List = checkBottomverse(table,"verse2_bottom")
                    verse2List?.forEach {

                        try {
                            getTypeData(it)?.let { data ->
                                verseList.add(data)
                                shareList.add(data.id)
                            }
                        }catch (e : Exception){
                        }

                    }
                    // Example: three verses in list 1 and two here give a shareList size of 5 and
                    // a verseList size of 2, so the offset is 3.
                    binding.recyclerPrayVerse2Bottom.adapter = PrayItemAdapter(verseList, shareList,shareList.size - verseList.size)
                    viewModel.plusVerseCount(verseList.size)
                }else{
                    binding.recyclerPrayVerse2Bottom.visibility = View.GONE
                }


                // The popup gets all ids of both lists, starting at index 0.
                if(viewModel.verseCount>0){
                    binding.popupBtn.visibility = View.VISIBLE
                    binding.popupBtn.setOnClickListener {
                        val bundle = Bundle().apply {
                            putInt("idx", 0)
                            putString("search_word","배달")
                            putSerializable("list",shareList)
                        }
                        AppSettingsHolder.showVersePopup(bundle)
                    }
                }else{
                    binding.popupBtn.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Reads the first row for a numeric verse id through baseDbHelper. Returns null when the id is
     * not a number, no row matches, or any throwable occurs.
     */
    fun getTypeData(itemid : String) : BookItem? {
        var item: BookItem? = null

        try {
            val verseId: Int = itemid.toInt()
            val cursor = baseDbHelper.getVerseCursor(verseId)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                item = BookItem.fromCursor(cursor)
            }
            cursor.close()
        } catch (e: Throwable) {
        }

        return item
    }

    /**
     * Finds the database name whose version part matches version. A first entry such as
     * "name_3.db" splits to "3.db" and then to "3", so it matches version "3". The last matching
     * entry wins; with no match the result is an empty string.
     */
    fun getbibleversion(version : String) : String{
        var resultDbname = ""
        for (dbNames in AppSettingsHolder.getBibleSettings().dbMap.values) {
            val versionName = dbNames[0]
            val parts = versionName.split("_".toRegex()).toTypedArray()
            // Needs an "_" in every version name, or parts[1] throws.
            val versionPart = parts[1]
            if (versionPart.split("\\.".toRegex()).toTypedArray()[0] == version) resultDbname = versionName
        }
        CLog.d("QUIZDBG","resultDbname - ? $resultDbname")
        return resultDbname
    }



    /**
     * 전체 버튼 초기화 설정
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun initExBtn(){
        // Removes the right-side marks from the five line buttons and the mark images from the
        // four row slots; step 1 calls this before a new quiz is answered.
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

    fun initTextSize(){
        // The float textSize setter takes sp, so the same user size applies to the question and
        // all nine choice buttons.
        binding.textQuizQuestion.textSize = userTextSize.toFloat() //question
        binding.btnQuizLine1.textSize = userTextSize.toFloat()
        binding.btnQuizLine2.textSize = userTextSize.toFloat()
        binding.btnQuizLine3.textSize = userTextSize.toFloat()
        binding.btnQuizLine4.textSize = userTextSize.toFloat()
        binding.btnQuizLine5.textSize = userTextSize.toFloat()
        binding.btnQuizRow1.textSize = userTextSize.toFloat()
        binding.btnQuizRow2.textSize = userTextSize.toFloat()
        binding.btnQuizRow3.textSize = userTextSize.toFloat()
        binding.btnQuizRow4.textSize = userTextSize.toFloat()
    }

    /**
     * Inflates the layout, then sets up in order: text size, theme color, the intro flag
     * animation, fresh hint flags, the progress collector, the hint button, and the quiz and step
     * observers. hintcheck is created before contentObserver because its observer writes the hint
     * flags.
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pray_quiz, container, false)
        binding.lifecycleOwner = this
        initTextSize()
        setTheme()


        startQuizFlag()

        hintcheck = HintCheck(true,true,true,true,true)
        // Reset here as well as for each table, since the activity-scoped view model outlives the
        // fragment's view.
        viewModel.verseCount = 0
        LifecycleLauncher.repeatOnStarted(this) {
            // Each ProgressState from flowEvent updates the progress bar and the step text through
            // QuizStateCollector.
            viewModel.flowEvent.collect(QuizStateCollector(this@PrayQuizFragment))
        }

        sethintClick()
        contentObserver()
        stepObserver()

        binding.btnTop.onThrottleClick {
            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
        }

        // The top button is hidden while the scroll view is at its very top.
        binding.layoutPrayScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.btnTop.visibility = if (scrollY == 0) View.GONE else View.VISIBLE
        })



        // Opens a verse picker at verse 1 of the first quiz's book and chapter; picking a verse
        // loads a quiz for that chapter through BibleSelectListener. A missing book_id or
        // book_chapter does nothing.
        binding.buttonQuizBible.setOnClickListener {
            viewModel.quizList?.let{
                val first = it.getOrNull(0)
                first?.let {
                    val bookId = it.get("book_id")?: return@setOnClickListener
                    val bookChapter = it.get("book_chapter")?: return@setOnClickListener
                    try {
                        VerseSelectDialog().apply {
                            setListener(BibleSelectListener(this@PrayQuizFragment))
                            // A non-numeric chapter, or a database not yet set up, throws here,
                            // and the exception is only printed.
                            load(baseDbHelper.getBookName(bookId),bookChapter.toInt(),1,bookId)
                            show()
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }
        }



        // The native ad view stays hidden unless the config, its interstitionNativeAd, the
        // delivery_quiz_mid key and the ad load all succeed.
        val config = (activity as PrayActivity).getOpenAdConfig()
        config?.let{
            it.interstitionNativeAd?.let{ config ->
                config.keyset?.get("delivery_quiz_mid")?.let{ id ->
                    binding.rectNativeAdView.loadAd("delivery_quiz_mid",id,object : NativeAdmobView.AdLoadListener{
                        override fun onFail() {
                            binding.rectNativeAdView.visibility = View.GONE
                        }

                        override fun onLoaded() {
                            binding.rectNativeAdView.visibility = View.VISIBLE
                        }

                    })
                }?: run {
                    binding.rectNativeAdView.visibility = View.GONE
                }
            }?: run {
                binding.rectNativeAdView.visibility = View.GONE
            }
        }?: run {
            binding.rectNativeAdView.visibility = View.GONE
        }


        binding.btnTop.onThrottleClick {
            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
        }

        binding.layoutPrayScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.btnTop.visibility = if (scrollY == 0) View.GONE else View.VISIBLE
        })

        return binding.root
    }

    /**
     * Reveals the answer without the overlay. It sets skipLottie and clicks the button whose tag
     * equals result, which runs the normal marking and moves to step 2. If no tag matches, nothing
     * happens and skipLottie stays false.
     */
    fun performStep2(){
        viewModel.prayQuiz.value?.let{ map ->
            exlist.forEach{ view ->
                if(view.tag.toString() == map["result"]){
                    skipLottie = true
                    view.callOnClick()
                }
            }
        }
    }

    /**
     * Draws the ok mark when state is true and the no mark otherwise into the row image of slot
     * type. Only slots 1 to 4 have an image, so other values draw nothing.
     */
    fun exbtnBackground(type: Int, state: Boolean) {
        val drawable: Drawable =
            if (state) resources.getDrawable(R.drawable.quiz_ok_icon,null) else resources.getDrawable(R.drawable.quiz_no_icon,null)
        if (type == 1) {
            binding.imageQuizRow1.setImageBitmap(drawable.toBitmap())
        } else if (type == 2) {
            binding.imageQuizRow2.setImageBitmap(drawable.toBitmap())
        } else if (type == 3) {
            binding.imageQuizRow3.setImageBitmap(drawable.toBitmap())
        } else if (type == 4) {
            binding.imageQuizRow4.setImageBitmap(drawable.toBitmap())
        }
    }

    /**
     * Clears and refills exlist for the quiz layout and attaches the click handler to each button.
     * Type 1 uses the five line buttons; any other type uses the four row buttons. An empty ex4
     * hides slot 4, and an empty ex5 hides slot 5, which is then left out of exlist.
     */
    fun setExType(type : Int, ex1 : String, ex2 : String, ex3 : String, ex4 : String?, ex5 : String?){
        exlist.clear()
        if(type==1){
            binding.layoutQuizLine2.visibility =View.GONE
            binding.layoutQuizLine4.visibility =View.VISIBLE
            binding.layoutQuizLine3.visibility =View.GONE
            binding.btnQuizLine1.text = ex1
            binding.btnQuizLine2.text = ex2
            binding.btnQuizLine3.text = ex3

            if(ex4.isNullOrEmpty()){
                binding.btnQuizLine4.visibility = View.GONE
            }else{
                binding.btnQuizLine4.text = ex4
                binding.btnQuizLine4.visibility = View.VISIBLE
            }

            // Line buttons 1 to 4 are added even when slot 4 is hidden, so indexes keep matching
            // slot numbers.
            exlist.add(binding.btnQuizLine1)
            exlist.add(binding.btnQuizLine2)
            exlist.add(binding.btnQuizLine3)
            exlist.add(binding.btnQuizLine4)

            if(ex5.isNullOrEmpty()){
                binding.btnQuizLine5.visibility = View.GONE
            }else{
                exlist.add(binding.btnQuizLine5)
                binding.btnQuizLine5.text = ex5
                binding.btnQuizLine5.visibility = View.VISIBLE
            }
        }else{
            binding.layoutQuizLine2.visibility =View.VISIBLE
            binding.layoutQuizLine4.visibility =View.GONE
            binding.layoutQuizLine3.visibility =View.VISIBLE
            binding.btnQuizRow1.text = ex1
            binding.btnQuizRow2.text = ex2
            if(ex3.isEmpty()){
                binding.btnQuizRow3.visibility = View.GONE
            }else{
                binding.btnQuizRow3.text = ex3
                binding.btnQuizRow3.visibility = View.VISIBLE
            }
            if(ex4.isNullOrEmpty()){
                binding.btnQuizRow4.visibility = View.GONE
            }else{
                binding.btnQuizRow4.text = ex4
                binding.btnQuizRow4.visibility = View.VISIBLE
            }

            // All four row buttons are added, so in this layout exlist holds four entries and hint
            // slot 5 is cleared.
            exlist.add(binding.btnQuizRow1)
            exlist.add(binding.btnQuizRow2)
            exlist.add(binding.btnQuizRow3)
            exlist.add(binding.btnQuizRow4)
        }

        // Handlers are set again for every quiz because each answer click removes them.
        exlist.forEach{
            exBtnListener(it)
        }
    }

    /**
     * Shows the text and its optional layout with the table's value under data, or hides both when
     * the key is absent; a null layout is skipped.
     */
    fun setTextViewcontent(text : TextView, layout : LinearLayout?, data : String, table : Hashtable<String, String>){
        if(table.containsKey(data)){
            text.text = table[data]
            layout?.visibility = View.VISIBLE
            text.visibility = View.VISIBLE
        }else{
            layout?.visibility = View.GONE
            text.visibility = View.GONE
        }
    }

    fun setTheme(){
        // Tints layer 1 of the progress drawable with the theme's primary color, so the drawable
        // must be a LayerDrawable with at least two layers. SRC_IN keeps the layer's shape and
        // replaces its color.
        val progressBarLayerDrawable = binding.progressbarQuiz.progressDrawable as LayerDrawable
        val topProgressDrawable = progressBarLayerDrawable.getDrawable(1)
        topProgressDrawable.colorFilter = PorterDuffColorFilter(ThemeManager.getThemePrimaryColor(), PorterDuff.Mode.SRC_IN)
    }


    /**
     * Greys out a choice struck by a hint with disabled state, faded text and a strike-through
     * flag; step 1 clears these again.
     */
    fun setHintLayout(btn : AppCompatButton){
        btn.setBackgroundResource(R.drawable.round_layout_gray)
        btn.isEnabled = false
        btn.setTextColor(btn.resources.getColor(R.color.opacity_50_pray_content,null))
        btn.paintFlags = btn.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * Each press strikes out one random slot still flagged in hintcheck. When the drawn slot is
     * already used, the handler calls itself to draw again. This ends because it only runs while
     * at least one flag is true. Example: with only slot 2 left, draws of 1, 3, 4 or 5 repeat
     * until 2 comes up.
     */
    fun sethintClick(){
        binding.btnQuizHint.setOnClickListener {
            if(hintcheck.isHint1()||hintcheck.isHint2()||hintcheck.isHint3()||hintcheck.isHint4()||hintcheck.isHint5()){
                when((1..5).random()) {
                    1 -> {
                        if(hintcheck.isHint1()){
                            hintcheck.setHint1(false)
                            setHintLayout(exlist[0])
                        }else{
                            binding.btnQuizHint.callOnClick()
                        }
                    }
                    2 -> {
                        if(hintcheck.isHint2()){
                            hintcheck.setHint2(false)
                            setHintLayout(exlist[1])
                        }else{
                            binding.btnQuizHint.callOnClick()
                        }
                    }
                    3 -> {
                        if(hintcheck.isHint3()){
                            hintcheck.setHint3(false)
                            setHintLayout(exlist[2])
                        }else{
                            binding.btnQuizHint.callOnClick()
                        }
                    }
                    4 -> {
                        if(hintcheck.isHint4()){
                            hintcheck.setHint4(false)
                            setHintLayout(exlist[3])
                        }else{
                            binding.btnQuizHint.callOnClick()
                        }
                    }
                    5 -> {
                        // Kept in a try because a quiz may have fewer than five buttons in exlist;
                        // a failure is reported to Crashlytics.
                        try{
                            if(hintcheck.isHint5()){
                                hintcheck.setHint5(false)
                                setHintLayout(exlist[4])
                            }else{
                                binding.btnQuizHint.callOnClick()
                            }
                        }catch (e : Exception){
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays the intro flag: the background widens while the text fades, and when the widening ends
     * FlagAnimationListener hides both views. It needs binding, so it runs after inflation.
     */
    fun startQuizFlag(){
        val flagWide = AnimationUtils.loadAnimation(requireContext(), R.anim.ani_flag_wide1)
        val flagAlpha = AnimationUtils.loadAnimation(requireContext(), R.anim.ani_flag_alpha1)
        val bgField = binding.bgField
        val textField = binding.textField
        flagWide.setAnimationListener(FlagAnimationListener(bgField,textField))
        bgField.startAnimation(flagWide)
        textField.startAnimation(flagAlpha)
    }

    /**
     * Switches the layout on each quizstep value. Step 1 restores the asking state: hint and Bible
     * buttons shown, phrase hidden, choice styles and marks reset, and the choice box anchored 20
     * dp above the container's bottom. Any other value shows the answered state: phrase visible,
     * choice box anchored above it, fresh hint flags, and a scroll to the phrase.
     */
    fun stepObserver(){
        viewModel.quizstep.observe(viewLifecycleOwner) {
            val textLayoutParams: ConstraintLayout.LayoutParams  = binding.textQuizQuestion.layoutParams as ConstraintLayout.LayoutParams
            val exLayoutParams: ConstraintLayout.LayoutParams  = binding.layoutQuizEx.layoutParams as ConstraintLayout.LayoutParams
            when (it) {
                1 -> {
                    skipLottie = false
                    binding.leafQuiz.visibility = View.VISIBLE
                    binding.btnQuizHint.visibility = View.VISIBLE
                    binding.buttonQuizBible.visibility = View.VISIBLE
                    binding.layoutQuizPhrase.visibility = View.GONE
                    binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
                    initExBtn()
                    exlist.forEach {
                        it.setBackgroundResource(R.drawable.round_layout_quiz)
                        it.isEnabled = true
                        // Clears only the strike-through bit that a hint set and keeps the other
                        // paint flags.
                        it.paintFlags = it.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        it.setTextColor(resources.getColor(R.color.pray_content,null))
                        it.elevation = 5f
                    }
                    textLayoutParams.topMargin = dpToPx(60)
                    exLayoutParams.topMargin = 0
                    (activity as PrayActivity).setQuizStepBtn(true)
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.layoutQuizConst)
                    constraintSet.connect(R.id.layout_quiz_ex,ConstraintSet.BOTTOM,R.id.layout_quiz_const,ConstraintSet.BOTTOM,dpToPx(20))
                    constraintSet.applyTo(binding.layoutQuizConst)
                    textLayoutParams.topMargin = dpToPx(60)
                }
                else -> {
                    (activity as PrayActivity).setQuizStepBtn(false)
                    exlist.forEach {
                        it.elevation = 0f
                    }
                    binding.leafQuiz.visibility = View.GONE
                    binding.btnQuizHint.visibility = View.GONE
                    binding.buttonQuizBible.visibility = View.GONE
                    binding.layoutQuizPhrase.visibility = View.VISIBLE
                    // Line button 4 gets the normal text color in the answered state, even if a
                    // hint faded it.
                    binding.btnQuizLine4.setTextColor(resources.getColor(R.color.pray_content,null))
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.layoutQuizConst)
                    constraintSet.connect(R.id.layout_quiz_ex,ConstraintSet.BOTTOM,R.id.layout_quiz_phrase,ConstraintSet.TOP,0)
                    constraintSet.applyTo(binding.layoutQuizConst)
                    textLayoutParams.topMargin = dpToPx(20)
                    exLayoutParams.topMargin = dpToPx(12)
                    // Rebuilt here so the next quiz starts with all five slots available;
                    // contentObserver then clears the answer slot.
                    hintcheck = HintCheck(true,true,true,true,true)
                    // The scroll waits 100 ms on a background dispatcher and then runs on the main
                    // thread, so it starts after the layout changes above.
                    activity?.lifecycleScope?.launch(Dispatchers.IO) {
                        delay(100)
                        withContext(Dispatchers.Main) {
                            ViewAnimationHelper.scrollToView(binding.layoutPrayScroll, binding.layoutQuizPhrase)
                        }
                    }
                }
            }
        }
    }
}
