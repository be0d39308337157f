/*
 * Renders one prayer-content table, a Hashtable of string fields published through the shared
 * PrayViewModel's prayContent, as a scrolling summary screen. The observer set up in initView
 * rebuilds every title, text block and verse list from that table. It looks verse ids up in a
 * BibleDbHelper opened for the table's bible_version, and appends each shown text to copybuffer,
 * which the copy button later puts on the clipboard. The next and previous buttons fetch a
 * neighbouring table from ContentDatabase and hand it to setprayContent; when the view model's
 * nextOrPrevCount reaches 2 they also show a native ad. Download and share run export coroutines
 * and then call goneViewForScreen(false) to bring back the buttons that capture hides.
 */
package lib.bible.pray

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.R
import lib.bible.data.BookItem
import lib.bible.databinding.FragmentPraySummaryBinding
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BibleDbHelper
import lib.page.core.ContentDatabase
import lib.page.core.PrefUtil
import lib.page.core.QuizPopup
import lib.page.core.TextFormatUtil
import lib.page.core.dpToPx
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ViewExtensions

/**
 * Implements View.OnClickListener so a single onClick can serve the toggle, next, previous and
 * copy buttons, telling them apart by identity comparison with the binding's views.
 */
class PraySummaryFragment : Fragment(), View.OnClickListener {

    /**
     * Scoped to the activity through activityViewModels, so this fragment and its host activity
     * share the same prayContent, datestr, verse counter and button counter.
     */
    val viewModel: PrayViewModel by activityViewModels()
    /**
     * Replaced with a new helper each time an observed table carries bible_version. A table
     * without one keeps the previous helper.
     */
    private lateinit var baseDbHelper: BibleDbHelper
    lateinit var binding: FragmentPraySummaryBinding //프레그먼트 바인딩 객체
    /**
     * Tracks whether layoutToggle is open. Both doNext and the toggle branch of onClick keep it in
     * step with the visibility and the icon.
     */
    private var isToggled = false
    /**
     * Loaded from ContentDatabase in the prayContent observer. The datestr observer checks
     * isInitialized before reading it, because datestr may arrive before any table has been shown.
     */
    lateinit var category:Hashtable<String, String>
    /**
     * Plain-text mirror of everything shown on screen, built up in display order by
     * setTextViewcontent, the verse loops and the bottom-title branches.
     */
    private var copybuffer = ""
    /**
     * Read once when the fragment is built. It is true when the stored summary status is
     * STARTSUMMARY (the default), and it picks which ad place ids are preloaded.
     */
    private var isStartSummary = PrefUtil.getInt(STARTCHAPTER, STARTSUMMARY) == STARTSUMMARY

    /**
     * Splits the comma-separated verse-id list stored under checkKey, and returns null when the
     * key is absent. For example "12,15" gives ["12","15"], while an empty value gives [""], which
     * gettypeData then turns into null.
     */
    fun checkBottomverse(table:Hashtable<String, String>, checkKey:String) : List<String>? {
        var ver:List<String>? = null
        if (table.containsKey(checkKey)) {
            val list = table[checkKey]?.split(",")
            if (list != null) { ver = list }
        }

        return ver
    }

    /**
     * Opens the collapsed section and returns true only when layoutToggle is currently GONE. If it
     * is already visible or invisible, it returns false and changes nothing.
     */
    fun doNext(): Boolean {
        if (binding.layoutToggle.visibility != View.GONE) {
            return false
        }
        binding.layoutToggle.visibility = View.VISIBLE
        binding.textToggle.text = resources.getString(R.string.summary_down)
        binding.imgToggle.setImageResource(R.drawable.page_hide)
        isToggled = true
        // Runs in the activity's lifecycleScope rather than the view's, and sets layoutToggle
        // visible a second time on the main thread after a 100 ms wait.
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main){

            }
            delay(100L)
            withContext(Dispatchers.Main) {
                binding.layoutToggle.visibility = View.VISIBLE
            }
        }
        return true
    }

    /**
     * Waits one second off the main thread, then allocates an ARGB_8888 bitmap the size of the
     * scroll view's first child, so the whole content is captured and not only the visible part.
     * At 4 bytes per pixel, a 1080 x 4000 child needs 17,280,000 bytes.
     */
    suspend fun getBitmapFromView(view: View, width: Int, height: Int): Bitmap? {
        var result: Bitmap? = null
        withContext(Dispatchers.IO) {
            delay(1000L)
            val bitmap = Bitmap.createBitmap(binding.layoutPrayScroll.getChildAt(0).width, binding.layoutPrayScroll.getChildAt(0).height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val bgDrawable = view.background
            // Fills the background first, so transparent areas of the content come out as the
            // view's own background, or as plain white when it has none.
            if (bgDrawable != null) {
                bgDrawable.draw(canvas)
            } else {
                canvas.drawColor(Color.WHITE)
            }
            // Drawing a view must happen on the UI thread, so only the draw step and the hand-off
            // of the result switch back to Main.
            withContext(Dispatchers.Main) {
                binding.layoutPrayScroll.getChildAt(0).draw(canvas)
                result = bitmap
            }
        }
        return result
    }

    /**
     * Scans every configured database entry and takes the text between the first underscore and
     * the next dot of its file name as the version name; for example "bible_kjv.db" gives "kjv".
     * It returns the file name of the last match in iteration order, or an empty string when
     * nothing matches.
     */
    fun getbibleversion(version:String):String{
        var result = ""
        for ((_, value) in AppSettingsHolder.getBibleSettings().dbMap) {
            val dbFileName = value[0]
            // A file name with no underscore makes the index 1 lookup throw here.
            val versionName = dbFileName.split("_")[1].split(".")[0]
            if(versionName == version){
                result = dbFileName
            }
        }
        CLog.d("GHLEE","resultDbname - ? $result")
        return result
    }

    /**
     * Parses the id as an Int and reads the first row of the verse cursor into a BookItem. Any
     * Throwable, such as a non-numeric id or a helper not yet set, is swallowed and the result is
     * null.
     */
    fun gettypeData(itemid:String): BookItem?{
        var item: BookItem? = null
        try{
            val cursor = baseDbHelper.getVerseCursor(itemid.toInt())
            if (cursor.count > 0) {
                cursor.moveToFirst()
                item = BookItem.fromCursor(cursor)
            }
            cursor.close()
        }catch (e:Throwable){
        }
        return item
    }


    // 캡처용으로 로고와 버튼을 표시하거나 숨긴 뒤 스크롤 내용을 비트맵으로 가져오는 함수
    suspend fun goneViewForScreen(ok:Boolean) : Bitmap? {
        // True shows the category name and logo, hides the action buttons and captures. False
        // does the reverse and returns null without a capture.
        if(ok){
            // These five visibilities set the capture layout. The else branch restores the normal
            // screen layout.
            binding.prayCategoryName.visibility = View.VISIBLE
            binding.btnPrayDownload.visibility = View.INVISIBLE
            binding.btnPrayShare.visibility = View.INVISIBLE
            binding.btnPrayCopy.visibility = View.INVISIBLE
            binding.imagePrayLogo.visibility = View.VISIBLE
        }else{
            binding.prayCategoryName.visibility = View.GONE
            binding.imagePrayLogo.visibility = View.INVISIBLE
            binding.btnPrayDownload.visibility = View.VISIBLE
            binding.btnPrayShare.visibility = View.VISIBLE
            binding.btnPrayCopy.visibility = View.VISIBLE
        }
        // The capture runs in a coroutine of its own and completes this deferred; await suspends
        // the caller until the bitmap, or null, is ready.
        val deferred = CompletableDeferred<Bitmap?>()

        // This is a standalone scope on Main, not the fragment's lifecycleScope, so cancelling the
        // caller does not stop a capture that has already started.
        CoroutineScope(Dispatchers.Main).launch {
            //스크린샷을 가져온다.
            deferred.complete(if (ok) getBitmapFromView(binding.layoutPrayScroll, binding.layoutPrayScroll.getChildAt(0).height, binding.layoutPrayScroll.getChildAt(0).height) else null)
        }

        // With false the deferred is completed with null straight away, so callers that only want
        // to restore the buttons return without waiting a second.
        return deferred.await()
    }
    /**
     * Wires the scroll-to-top button, scroll tracking and all tap handlers. It must run after
     * binding is inflated.
     */
    fun initClickListner() {
        with(ViewExtensions) {
            // The throttled click from ViewExtensions guards against repeated taps while the
            // scroll to top is still running.
            binding.btnTop.onThrottleClick{
                binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
            }
        }
        // The top button is shown only while the content is scrolled away from y = 0.
        binding.layoutPrayScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.btnTop.visibility = if(scrollY == 0) View.GONE else View.VISIBLE
        })


        binding.btnToggle.setOnClickListener(this)
        binding.btnPrayCopy.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.btnPre.setOnClickListener(this)

        // Logs the tap with the current category code, using "101" when the table has none, and
        // then exports the view. The export coroutine has the clicked view passed to it.
        binding.btnPrayDownload.setOnClickListener {
            context?.let { ctx ->
                viewModel.prayContent.value?.let { table ->
                    val code = table["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_download_$code")
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                ExportViewClickCoroutine(this@PraySummaryFragment, it).run()
                // Runs after the export coroutine returns, putting the download, share and copy
                // buttons back and hiding the logo again.
                goneViewForScreen(false)
            }
        }
        // Mirrors the download handler, using the share event name and the share coroutine.
        binding.btnPrayShare.setOnClickListener {
            context?.let { ctx ->
                viewModel.prayContent.value?.let { table ->
                    val code = table["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_share_$code")
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                ShareViewClickCoroutine(this@PraySummaryFragment, it).run()
                goneViewForScreen(false)
            }
        }
    }


    /**
     * Sets today's date as yyyy-MM-dd and then installs the two observers that overwrite it.
     */
    fun initView() {
        val simpleDate: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        binding.textDate.text = simpleDate.format(Date())

        // The date string is applied only before any category has loaded, or when the category
        // code does not start with "152". Otherwise the index text written by the content observer
        // stays.
        viewModel.datestr.observe(viewLifecycleOwner, { datestr ->
            if(!::category.isInitialized || !category["category_code"]!!.startsWith("152")){
                binding.textDate.text =  datestr
            }
        })


        // Each emitted table rebuilds the whole screen from scratch. The order of steps matters
        // because copybuffer and intentList fill up in the order the blocks are visited.
        viewModel.prayContent.observe(viewLifecycleOwner){ table->
            val categoryCode = table["category_code"]
            if(categoryCode!=null){
                // With category "101" at the start summary, the preloaded place ids are
                // delivery_pray_101 and delivery_pray_101_move. At the end summary both ids get a
                // _cck suffix.
                if(isStartSummary){
                    (activity as BaseActivity2).preloadAd("delivery_pray_$categoryCode")
                    (activity as BaseActivity2).preloadAd("delivery_pray_${categoryCode}_move")
                }else{
                    (activity as BaseActivity2).preloadAd("delivery_pray_${categoryCode}_cck")
                    (activity as BaseActivity2).preloadAd("delivery_pray_${categoryCode}_move_cck")
                }
            }

            // The verse counter is reset before the blocks add to it through plusVerseCount, so
            // the popup decision further down counts only this table's verses.
            viewModel.verseCount = 0

            val version = table["bible_version"]
            if(version!=null){
                baseDbHelper = BibleDbHelper(getbibleversion(version), 1)
            }

            //마지막에 팝업으로 띄워줄 구절 리스트
            val intentList: MutableList<Int> = ArrayList()


            // A new table always starts at the top of the scroll view.
            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)

            if (ContentDatabase.getInstance() != null) {
                CLog.d("GHLEE","table - > $table")
                // category_code is force-unwrapped, so a table without it throws here.
                category = ContentDatabase.getInstance()!!.getCategory(table["category_code"]!!)
                CLog.d("GHLEE","category - > $category")
                // Restarts the copy text with the category name, dropping the text of the previous
                // table.
                copybuffer = category["category_name"].toString()

                binding.textPrayTitle.text = category["category_name"]
                binding.prayCategoryName.text = category["category_name"]

                val bookId = table["book_id"]
                if(bookId != null){
                    // A failure to resolve the book name is reported to Crashlytics and leaves the
                    // quiz title as it was.
                    try{
                        binding.textQuizBible.setText(
                            getString(
                                R.string.quiz_title, baseDbHelper.getBookName(bookId), table["book_chapter"] ?: ""
                            )
                        )
                    }catch (e:Exception){
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                }
                // When no database is available this is null. The last-item check below then compares the index
                // against the text "null".
                val categoryTotalCount = ContentDatabase.getInstance()?.countByCategory(table["category_code"] ?: "")

                // Navigation is offered only for categories whose moving flag starts with "1".
                // Otherwise both buttons are hidden and disabled.
                if(category["moving"]!!.startsWith("1")){
                    if(table["content_index"]!!.startsWith("1")){
                        binding.btnPre.visibility = View.INVISIBLE
                        binding.btnPre.isEnabled = false
                    }else{
                        binding.btnPre.visibility = View.VISIBLE
                        binding.btnPre.isEnabled = true
                    }

                    // The index is compared as text, so content_index "30" with a total of 30
                    // matches "30" and hides the next button.
                    if(table["content_index"]==categoryTotalCount.toString()){
                        binding.btnNext.visibility = View.INVISIBLE
                        binding.btnNext.isEnabled = false
                    }else{
                        binding.btnNext.visibility = View.VISIBLE
                        binding.btnNext.isEnabled = true
                    }
                }else{
                    binding.btnNext.visibility = View.INVISIBLE
                    binding.btnNext.isEnabled = false
                    binding.btnPre.visibility = View.INVISIBLE
                    binding.btnPre.isEnabled = false
                }

                if(category["category_code"]!=null){
                    // Replaces the date with a position such as "3 / 30" whenever the category has
                    // a code.
                    binding.textDate.text = "${table["content_index"]} / $categoryTotalCount"
                }

                // Reads prayContent again at tap time rather than using the table captured here.
                // When the quiz reports back, it republishes that same table, which re-renders the
                // screen.
                binding.buttonQuizBible.setOnClickListener { v ->
                    viewModel.prayContent.value?.let { table ->
                        val book = table["book_id"] ?:return@setOnClickListener

                        val bookName = baseDbHelper.getBookName(book)
                        val chapter = table["book_chapter"] ?: return@setOnClickListener
                        CLog.d("GHLEE","table -> $table")
                        try{
                            val fragment = QuizPopup()
                            fragment.setOnQuizListener { viewModel.setprayContent(table) }
                            // A non-numeric chapter throws inside the try and is only printed, so
                            // no quiz is shown.
                            fragment.setQuiz(bookName, chapter.toInt(), 1,book)
                            fragment.show()
                        }catch (exception: Exception){
                            exception.printStackTrace()
                        }
                    }
                }

                // Top verses come first, so their ids head intentList, the list the verse popup
                // later receives.
                setTextViewcontent(binding.textPrayVerse1TopTitle, "verse1_top_title", table)
                if (table.containsKey("verse1_top")) {

                    binding.recyclerPrayVerse1Top.visibility = View.VISIBLE
                    val data:ArrayList<BookItem> = ArrayList<BookItem>()
                    //테이블에 있는 데이터만 슬라이스 해주는부분임
                    checkBottomverse(table,"verse1_top")?.let {
                        for (item in it) {

                            try{
                                val bookItem = gettypeData(item)
                                bookItem?.let {
                                    data.add(bookItem)
                                    intentList.add(bookItem.id)
                                    copybuffer = "${
                                        copybuffer}\n ${bookItem.bookName} ${bookItem.chapter}:${bookItem.verse} \n ${bookItem.content} "
                                }
                            }catch (e:Exception){

                            }
                        }
                    }

                    //적립되는 베이스 갯수만들때
                    viewModel.plusVerseCount(data.size)

                    binding.recyclerPrayVerse1Top.layoutManager = LinearLayoutManager(activity)
                    // The last argument is the offset of this block's first id within intentList.
                    // The list is still empty before this block, so the offset is always 0 here.
                    binding.recyclerPrayVerse1Top.adapter = PrayItemAdapter(data, intentList, intentList.size-data.size)
                }else{
                    binding.recyclerPrayVerse1Top.visibility = View.GONE
                }

                setTextViewcontent(binding.textPrayContent1Title, "content1_title", table)
                setTextViewcontent(binding.textPrayContent1, "content1", table)

                // The image name from the table is loaded as a .webp file through Glide. Glide is
                // given the application context, so the load is not tied to the fragment's
                // lifecycle.
                if (table.containsKey("content1_image")) {
                    binding.content1ImageField.visibility = View.VISIBLE
                    activity?.applicationContext?.let {
                        Glide.with(it).load("https://assets.example/bible/datas/"+table["content1_image"].toString()+".webp").into(binding.content1ImageField)
                    }

                }else{
                    binding.content1ImageField.visibility = View.GONE
                }
                setTextViewcontent(binding.textPrayContent2Title, "content2_title", table)
                setTextViewcontent(binding.textPrayContent2, "content2", table)
                setTextViewcontent(binding.textPrayContent3Title, "content3_title", table)
                setTextViewcontent(binding.textPrayContent3, "content3", table)
                setTextViewcontent(binding.textPrayContent4Title, "content4_title", table)
                setTextViewcontent(binding.textPrayContent4, "content4", table)
                setTextViewcontent(binding.textPrayContent5Title, "content5_title", table)
                setTextViewcontent(binding.textPrayContent5, "content5", table)

            }
            // Only this first bottom title goes through TextFormatUtil for both display and copy
            // text. Titles 2 to 10 are set and copied as raw strings.
            if (table.containsKey("verse1_bottom_title")) {
                binding.textPrayVerse1BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse1BottomTitle.text = TextFormatUtil.toStyledText(table["verse1_bottom_title"] ?: "")
                binding.textPrayVerse1ContentBottomTitle.visibility = View.GONE
                copybuffer += "\n ${TextFormatUtil.toPlainText(table["verse1_bottom_title"]?:"")}"
            } else {
                binding.textPrayVerse1BottomTitle.visibility = View.GONE
                binding.textPrayVerse1ContentBottomTitle.visibility = View.GONE
            }
            // The recycler is passed as a lambda, so bottomVerseBlock looks up the binding view
            // only when it uses it.
            bottomVerseBlock(table, intentList, "verse1_bottom") { binding.recyclerPrayVerse1Bottom }

            if (table.containsKey("verse2_bottom_title")) {
                binding.textPrayVerse2BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse2BottomTitle.text = table["verse2_bottom_title"]
                copybuffer += "\n ${table["verse2_bottom_title"]}"
            } else {
                binding.textPrayVerse2BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse2_bottom") { binding.recyclerPrayVerse2Bottom }

            if (table.containsKey("verse3_bottom_title")) {
                binding.textPrayVerse3BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse3BottomTitle.text = table["verse3_bottom_title"]
                copybuffer += "\n ${table["verse3_bottom_title"]}"
            } else {
                binding.textPrayVerse3BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse3_bottom") { binding.recyclerPrayVerse3Bottom }

            if (table.containsKey("verse4_bottom_title")) {
                binding.textPrayVerse4BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse4BottomTitle.text = table["verse4_bottom_title"]
                copybuffer += "\n ${table["verse4_bottom_title"]}"
            } else {
                binding.textPrayVerse4BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse4_bottom") { binding.recyclerPrayVerse4Bottom }

            if (table.containsKey("verse5_bottom_title")) {
                binding.textPrayVerse5BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse5BottomTitle.text = table["verse5_bottom_title"]
                copybuffer += "\n ${table["verse5_bottom_title"]}"
            } else {
                binding.textPrayVerse5BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse5_bottom") { binding.recyclerPrayVerse5Bottom }

            if (table.containsKey("verse6_bottom_title")) {
                binding.textPrayVerse6BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse6BottomTitle.text = table["verse6_bottom_title"]
                copybuffer += "\n ${table["verse6_bottom_title"]}"
            } else {
                binding.textPrayVerse6BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse6_bottom") { binding.recyclerPrayVerse6Bottom }

            if (table.containsKey("verse7_bottom_title")) {
                binding.textPrayVerse7BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse7BottomTitle.text = table["verse7_bottom_title"]
                copybuffer += "\n ${table["verse7_bottom_title"]}"
            } else {
                binding.textPrayVerse7BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse7_bottom") { binding.recyclerPrayVerse7Bottom }

            if (table.containsKey("verse8_bottom_title")) {
                binding.textPrayVerse8BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse8BottomTitle.text = table["verse8_bottom_title"]
                copybuffer += "\n ${table["verse8_bottom_title"]}"
            } else {
                binding.textPrayVerse8BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse8_bottom") { binding.recyclerPrayVerse8Bottom }

            if (table.containsKey("verse9_bottom_title")) {
                binding.textPrayVerse9BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse9BottomTitle.text = table["verse9_bottom_title"]
                copybuffer += "\n ${table["verse9_bottom_title"]}"
            } else {
                binding.textPrayVerse9BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse9_bottom") { binding.recyclerPrayVerse9Bottom }

            if (table.containsKey("verse10_bottom_title")) {
                binding.textPrayVerse10BottomTitle.visibility = View.VISIBLE
                binding.textPrayVerse10BottomTitle.text = table["verse10_bottom_title"]
                copybuffer += "\n ${table["verse10_bottom_title"]}"
            } else {
                binding.textPrayVerse10BottomTitle.visibility = View.GONE
            }
            bottomVerseBlock(table, intentList, "verse10_bottom") { binding.recyclerPrayVerse10Bottom }

            // The cast requires the button layout's parent to be a LinearLayout; any other parent
            // type makes it throw.
            val layoutParams = binding.layoutPrayBtnlayout.layoutParams
            val mLayoutParams = layoutParams as LinearLayout.LayoutParams

            // The verse popup button appears only when at least one verse loaded, and the top
            // margin changes with it, 15 dp when shown and 25 dp when hidden.
            if (viewModel.verseCount > 0) {
                binding.popupBtn.visibility = View.VISIBLE
                mLayoutParams.topMargin = dpToPx(15)


                binding.popupBtn.setOnClickListener { v->
                    val bundle = Bundle()
                    bundle.putInt("idx", 0)
                    bundle.putString("search_word", "배달")
                    // intentList is an ArrayList, which is what allows it to be passed as
                    // Serializable. It holds every verse id from the top and bottom blocks in
                    // screen order.
                    bundle.putSerializable("list", intentList as java.io.Serializable)
                    AppSettingsHolder.showVersePopup(bundle)
                }
            } else {
                mLayoutParams.topMargin = dpToPx(25)
                binding.popupBtn.visibility = View.GONE
            }

            // For the start and end summaries, the title set from the category name is replaced
            // with a fixed string; other values of startOrEnd keep the category name.
            if((activity as PrayActivity).startOrEnd=="start"){
                binding.textPrayTitle.text = resources.getString(R.string.setting_summary_text_one)
            }else if((activity as PrayActivity).startOrEnd=="end"){
                binding.textPrayTitle.text = resources.getString(R.string.setting_summary_text_two)
            }
        }
    }



    /**
     * Loads the comma-separated verse ids under key into the given recycler, appends each id to
     * list and each verse to copybuffer, and adds the number loaded to the view model's counter.
     * It hides the recycler when the key is absent.
     */
    private fun bottomVerseBlock(table: Hashtable<String, String>, list: MutableList<Int>, key: String, recycler:()->RecyclerView) {
        if (table.containsKey(key)) {
            val data:ArrayList<BookItem> = ArrayList<BookItem>()
            recycler().visibility = View.VISIBLE
            checkBottomverse(table,key)?.let {
                for (item in it) {
                    try {
                        val bookItem = gettypeData(item)
                        bookItem?.let {
                            data.add(bookItem)
                            list.add(bookItem.id)
                            copybuffer = "${
                                copybuffer}\n ${bookItem.bookName} ${bookItem.chapter}:${bookItem.verse} \n ${bookItem.content} "
                        }
                    }catch (e:Exception){

                    }

                }
            }
            // The offset is list.size minus data.size. For example, 3 top verses followed by 2
            // here make the list size 5 and the offset 3.
            recycler().adapter = PrayItemAdapter(data, list, list.size-data.size)
            //적립되는 베이스 갯수만들때
            viewModel.plusVerseCount(data.size)

        }else{
            recycler().visibility = View.GONE
        }
    }



    /**
     * Views are matched by reference, so only the exact binding instances wired in
     * initClickListner are handled.
     */
    override fun onClick(view: View) {
        if (view === binding.btnToggle) {
            if (isToggled) {
                binding.textToggle.text = resources.getString(R.string.summary_open)
                binding.imgToggle.setImageResource(R.drawable.page_open)
                binding.layoutToggle.visibility = View.GONE
                isToggled = false
            } else {
                binding.textToggle.text = resources.getString(R.string.summary_down)
                binding.imgToggle.setImageResource(R.drawable.page_hide)
                binding.layoutToggle.visibility = View.VISIBLE
                isToggled = true
            }

        } else if (view === binding.btnNext) {
            // The counter is raised before the check below, so the ad shows on the press that
            // brings it to 2, and the counter is reset right after.
            viewModel.plusBtnCount()
            CLog.d("GHLEE", "plusBtnCount  ${viewModel.nextOrPrevCount}")
            val table = viewModel.prayContent.value
            table?.let {
                val categoryCode = it["category_code"] ?:"101"
                EventLogger.sendEventLog("delivery_${categoryCode}_btn_next")
                if(viewModel.nextOrPrevCount == 2){
                    val status = PrefUtil.getInt(STARTCHAPTER, STARTSUMMARY)
                    //종료일때 cck 붙이는 부분
                    var suffix = if(status==ENDSUMMARY)"cck" else ""

                    // For category 205 at the end summary this gives delivery_pray_205_move_cck.
                    // The callback passed to showNativeAd preloads the same place id again.
                    var adPlaceId = if(suffix.isBlank())"delivery_pray_${categoryCode}_move" else "delivery_pray_${categoryCode}_move_$suffix"
                    val prayActivity = activity as PrayActivity
                    prayActivity.showNativeAd(adPlaceId, R.raw.delivery_pigeon) {
                        prayActivity.preloadAd(adPlaceId)
                    }
                    viewModel.initBtnCount()
                }

                var nextTable: Hashtable<String, String>? = null
                val contentDatabase = ContentDatabase.getInstance()
                if (contentDatabase != null) {
                    // A missing category code or index falls back to 1, and a non-numeric value
                    // throws. When no database or no next table is found, the screen stays as it
                    // is.
                    nextTable = contentDatabase.getNextContent(it["category_code"]?.toInt() ?:1, it["content_index"]?.toInt() ?:1)
                }
                if (nextTable != null) {
                    viewModel.setprayContent(nextTable)
                }
            }
        } else if (view === binding.btnPre) {
            // Mirrors the next branch, using the prev event name and getPreviousContent.
            viewModel.plusBtnCount()
            CLog.d("GHLEE", "plusBtnCount  ${viewModel.nextOrPrevCount}")
            val table = viewModel.prayContent.value
            table?.let {
                val categoryCode = it["category_code"] ?: "101"
                EventLogger.sendEventLog("delivery_${categoryCode}_btn_prev")
                if(viewModel.nextOrPrevCount == 2){
                    val status = PrefUtil.getInt(STARTCHAPTER, STARTSUMMARY)
                    var suffix = if(status==ENDSUMMARY)"cck" else ""
                    var adPlaceId = if(suffix.isBlank())"delivery_pray_${categoryCode}_move" else "delivery_pray_${categoryCode}_move_$suffix"

                    val prayActivity = activity as PrayActivity
                    prayActivity.showNativeAd(adPlaceId, R.raw.delivery_pigeon) {
                        prayActivity.preloadAd(adPlaceId)
                    }
                    viewModel.initBtnCount()
                }

                var prevTable: Hashtable<String, String>? = null
                val contentDatabase = ContentDatabase.getInstance()
                if (contentDatabase != null) {
                    prevTable = contentDatabase.getPreviousContent(it["category_code"]?.toInt() ?:1, it["content_index"]?.toInt() ?:1)
                }
                if (prevTable != null) {
                    viewModel.setprayContent(prevTable)
                }

            }
        }else if(view === binding.btnPrayCopy){
            // Logs the copy with the category code, falling back to "101" as in the other
            // handlers.
            context?.let { ctx ->
                viewModel.prayContent.value?.let { table ->
                    val code = table["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_copy_$code")
                }
            }

            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clipboard text is the accumulated copybuffer followed by a closing line from
            // resources. The toast is shown just before the clip is set.
            val clip = ClipData.newPlainText("복사", copybuffer + "\n" + getString(R.string.clipboard_last_ment))
            Toast.makeText(activity, resources.getString(R.string.complete_copy), Toast.LENGTH_SHORT).show()
            clipboard.setPrimaryClip(clip)

        }
    }

    /**
     * Inflates the layout, sets this fragment as the data binding lifecycle owner, then builds the
     * view and wires the listeners before returning the root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding =  DataBindingUtil.inflate(inflater, R.layout.fragment_pray_summary, container, false) //프래그먼트 바인딩 뷰 설정
        binding.lifecycleOwner = this //옵저빙할 라이프사이클 등록
        initView()
        initClickListner()
        CLog.d("GHLEE", "summart oncreate")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collected in the view's lifecycleScope, so collection stops when the view is destroyed.
        // Each event tries doNext, and its result is ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.flowEvent.collect {
                doNext()
            }
        }

    }

    /**
     * Shows styled text when the key is present and appends its plain text to copybuffer;
     * otherwise it hides the view. Because of this, the call order decides the order of the copied
     * text.
     */
    fun setTextViewcontent(text: TextView, data: String, table: Hashtable<String, String>) {
        if (table.containsKey(data)) {
            text.text = TextFormatUtil.toStyledText(table[data]!!)
            CLog.d("GHLEE","TextFormatUtil.toPlainText(table[data]!!) ${TextFormatUtil.toPlainText(table[data]!!)}")
            copybuffer += "\n" + TextFormatUtil.toPlainText(table[data]!!)
            text.visibility = View.VISIBLE
        } else {
            text.visibility = View.GONE
        }
    }

    /**
     * STARTCHAPTER is the preference key that holds either STARTSUMMARY or ENDSUMMARY. That value
     * picks the ad id suffixes here and in the navigation handlers.
     */
    companion object {
        // 요약 화면의 시작/종료 구분 상수
        val STARTCHAPTER = "start_chapter_summary"
        val ENDCHAPTER = "end_chapter_summary"

        val STARTSUMMARY = 1
        val ENDSUMMARY = 2
    }
}
