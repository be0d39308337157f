/*
 * Shows one prayer content item, held as a string table in the shared PrayViewModel, and rebuilds
 * the whole screen each time that table changes. The prayContent observer sets the titles and
 * content texts, looks up verse ids in a Bible database chosen by the item's bible_version, and
 * fills up to eleven verse lists. While it does this it rebuilds copybuffer in display order,
 * which the copy button later puts on the clipboard. The next and previous buttons fetch a
 * neighbouring item and push it into the view model, which runs the observer again. The download
 * and share buttons draw the scroll area to a bitmap after a delay.
 */
package lib.bible.pray

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.R
import lib.bible.data.BookItem
import lib.bible.databinding.FragmentPrayEtcBinding
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BibleDbHelper
import lib.page.core.ContentDatabase
import lib.page.core.ImageExportHelper
import lib.page.core.PrefUtil
import lib.page.core.TextFormatUtil
import lib.page.core.dpToPx
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ViewExtensions
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale

/**
 * Reads and writes the activity-scoped PrayViewModel, so the host activity and other fragments
 * share its content and counters.
 */
class PrayEtcFragment : Fragment, View.OnClickListener {
    constructor() : super()


    /**
     * Assigned in onCreateView before initView and initClickListner run, because both read it
     * right away.
     */
    lateinit var binding: FragmentPrayEtcBinding
    private val viewModel: PrayViewModel by activityViewModels()

    /**
     * Clipboard text; each new content resets it to the category name and then appends every shown
     * title, text and verse, in screen order.
     */
    private var copybuffer : String = ""
    /**
     * Replaced for each content from its bible_version; if no content has set it yet,
     * gettypeData's catch turns the lateinit failure into a null item.
     */
    private lateinit var baseDbHelper : BibleDbHelper
    /**
     * Set in the non-200 content branch; it picks the full-width, circle-cropped image layout over
     * the 220dp square one.
     */
    private var isCharacter : Boolean = false
    /**
     * Category row for the current content; the datestr observer checks isInitialized before
     * reading it, because dates can arrive before any content.
     */
    lateinit var category:Hashtable<String, String>
    /**
     * Holds the most recent capture coroutine started by getBitmapFromView.
     */
    lateinit var screenjob: Job

    /**
     * Inflates with attachToRoot false because the fragment returns the root itself; the host must
     * be a PrayActivity or the cast below throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_pray_etc, container, false
        )
        binding.lifecycleOwner = this
        initView()
        initClickListner()

        (activity as PrayActivity).visibleDelivery(true)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 이벤트 구독
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.flowEvent.collect {
            }
        }
    }

    /**
     * Returns the database file whose version part matches the given version, or an empty string
     * if none matches; for example the value "name_v2.db" with version "v2" is split on "_" to
     * "v2.db", then on "." to "v2", and matches. Only the first entry of each map value is
     * checked, and a later match overwrites an earlier one.
     */
    fun getbibleversion(version: String): String {
        var resultDbname = ""
        var result = AppSettingsHolder.getBibleSettings().dbMap

        CLog.d("PRAY_DEBUG","version - ? $version")
        result.forEach {
            CLog.d("PRAY_DEBUG","result -?> $it")
            // A file name without "_" would make get(1) throw here, and the exception is not
            // caught in this method.
            val arr = arrayOf<String>(it.value.get(0))
            // 파일명 "이름_버전.확장자" 에서 버전 비교
            if (arr.get(0).split("_").get(1).split(".").get(0).equals(version))
                resultDbname = arr.get(0)
        }
        CLog.d("PRAY_DEBUG","resultDbname - ? $resultDbname")

        return resultDbname
    }

    /**
     * Turns a comma list of verse ids into strings, e.g. "12,15" gives ["12","15"]; a missing key
     * gives null, which callers turn into an empty list with orEmpty.
     */
    fun checkBottomverse(table: Hashtable<String, String>,checkKey : String):List<String>?
    {
        if(table.containsKey(checkKey))
        {
            return table.get(checkKey)?.split(",")
        }
        else
        {
            return null
        }

    }
    /**
     * Reads the first row for a numeric verse id. Any failure, such as a non-numeric or blank id
     * or a helper that is not yet set, is swallowed and gives null, so callers just skip that id.
     */
    fun gettypeData(itemid:String):BookItem?{
        var bookItem :BookItem? = null

        try {
            var cursor = baseDbHelper.getVerseCursor(itemid.toInt())
            if (cursor.count > 0) {
                cursor.moveToFirst()
                bookItem = BookItem.fromCursor(cursor)
            }
            cursor.close()

        }catch (e:Throwable){

        }

        return bookItem
    }

    /**
     * Waits one second so the scroll content can finish loading and laying out, then sizes the
     * bitmap to the scroll view's first child. That makes it the full content height, not just the
     * visible part. It fills the bitmap with the passed view's background, or white, and switches
     * to the main thread to draw the views. The deferred hands the bitmap back to the suspended
     * caller. If the child has zero width or height, createBitmap throws.
     */
    suspend fun getBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        val result = CompletableDeferred<Bitmap>()
        screenjob = lifecycleScope.launch(Dispatchers.IO) {
            delay(1000)
            val bitmap = Bitmap.createBitmap(binding.layoutPrayScroll.getChildAt(0).getWidth(),
                binding.layoutPrayScroll.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            val bgDrawable = view.getBackground()
            if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(Color.WHITE)
            // 뷰 그리기는 메인 스레드에서
            withContext(Dispatchers.Main){
                binding.layoutPrayScroll.draw(canvas)
                result.complete(bitmap)
            }
        }
        return result.await()
    }

    /**
     * With ok true it shows the category name and logo and hides the three action buttons, so a
     * capture has no buttons; with false it restores the normal state. It then waits for a capture
     * launched in its own main-thread scope.
     */
    suspend fun goneViewForScreen(ok: Boolean): Bitmap {
        if (ok) {
            // Gone
            binding.prayCategoryName.visibility = View.VISIBLE
            binding.btnPrayDownload.visibility = View.INVISIBLE
            binding.btnPrayShare.visibility = View.INVISIBLE
            binding.btnPrayCopy.visibility = View.INVISIBLE
            binding.imagePrayLogo.visibility = View.VISIBLE
        } else {
            // Visible
            binding.prayCategoryName.visibility = View.GONE
            binding.imagePrayLogo.visibility = View.INVISIBLE
            binding.btnPrayDownload.visibility = View.VISIBLE
            binding.btnPrayShare.visibility = View.VISIBLE
            binding.btnPrayCopy.visibility = View.VISIBLE
        }
        val result = CompletableDeferred<Bitmap>()
        CoroutineScope(Dispatchers.Main).launch {
            result.complete(getBitmapFromView(binding.layoutPrayScroll, 0, 0))
        }
        return result.await()
    }

    // OnClickListener
    fun initClickListner(){
        with(ViewExtensions) {
            binding.btnTop.onThrottleClick {
                binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
            }
        }
        // The top button appears only while the scroll view is away from its top edge.
        binding.layoutPrayScroll.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            binding.btnTop.visibility = if (scrollY != 0) View.VISIBLE else View.GONE
        }
        binding.btnPrayCopy.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.btnPre.setOnClickListener(this)

        binding.btnPrayDownload.setOnClickListener {
            context?.let { context ->
                val content = viewModel.prayContent.value
                content?.let{
                    // Category "101" is used only in the event name when the content has no
                    // category_code.
                    val category: String = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_download_$category")
                }
            }
            // The scroll content is drawn after the delay and saved as a picture.
            lifecycleScope.launch(Dispatchers.Main) {
                // Here `it` is the clicked button, so its background is the one painted under the
                // captured scroll content.
                ImageExportHelper.saveBitmap(it, getBitmapFromView(it, 0, 0))
            }
        }

        binding.btnPrayShare.setOnClickListener {
            context?.let { context ->
                val content = viewModel.prayContent.value
                content?.let {
                    val category: String = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_share_$category")
                }
            }
            // Same capture as download, passed to the share helper instead of being saved.
            lifecycleScope.launch(Dispatchers.Main) {
                ImageExportHelper.shareBitmap(it, getBitmapFromView(it, 0, 0))
            }

        }

    }

    /**
     * Sets the date to today in yyyy-MM-dd and registers both observers on the view lifecycle, so
     * they stop when the view is destroyed.
     */
    fun initView(){
        var sdf: SimpleDateFormat
        sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        binding.textDate.text = sdf.format(Date())
        viewModel.datestr.observe(
            viewLifecycleOwner
        ) { data: String ->
            // 150 카테고리는 날짜 갱신 안 함
            if(!this::category.isInitialized || !category["category_code"].orEmpty().startsWith("150"))
            // Skipped only when a category is loaded and its code starts with "150"; e.g. code
            // "1501" keeps the current date text.
            binding.textDate.text = data
        }
        viewModel.prayContent.observe(
            viewLifecycleOwner
        ) { data: Hashtable<String, String> ->

            // 광고 미리 로드
            if (PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) == BibleSelectActivity.chrId) {
                // A saved value equal to chrId, which is also the default when nothing is saved,
                // preloads the plain ad key; any other value preloads the "_cck" key.
                data.get("category_code")?.let {
                    (activity as BaseActivity2).preloadAd("delivery_pray_${it}_move")
                }
            } else {
                data.get("category_code")?.let {
                    (activity as BaseActivity2).preloadAd("delivery_pray_${it}_move_cck")
                }
            }
            // Reset before the plusVerseCount calls below, so the popup-button test at the end
            // counts only this content's verses.
            viewModel.verseCount = 0
            data.get("bible_version")?.let {
                // Must happen before any gettypeData call in this pass, so verse ids resolve
                // against this content's Bible version.
                baseDbHelper = BibleDbHelper(getbibleversion(it), 1)
            }

            // Ids of all resolved verses in screen order across the top and bottom lists. Each
            // adapter gets this shared list plus an offset equal to the number of verses before
            // its own list. For example, with 3 top verses the verse1_bottom adapter gets offset
            // 3.
            var accumulateVerse : MutableList<Int> = mutableListOf()
            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
            // setPrayContent ( hashtable -> view 매칭 )
            ContentDatabase.instanceForLanguage?.let { db ->
                data.get("category_code")?.let { categoryCode ->
                category = db.getCategory(categoryCode)
                CLog.d("PRAY_DEBUG","category - > $category")
                // Starts the clipboard text over, so text from the previous content does not carry
                // into this one.
                copybuffer = category.get("category_name").toString()
                binding.textPrayTitle.text = category.get("category_name")
                binding.prayCategoryName.text = category.get("category_name")

                var countContents = 0
                countContents =
                    db.countByCategory(data.get("category_code").orEmpty())   // 총 컨텐츠 개수
                // Only categories whose moving flag starts with "1" get navigation. The previous
                // button is hidden on index "1" and next is hidden when the index equals the
                // total, so index "5" of 5 shows only previous.
                if(category.get("moving").orEmpty().startsWith("1")){
                    if(data.get("content_index") == "1")   // content_index;1
                        binding.btnPre.visibility = View.INVISIBLE
                    else
                        binding.btnPre.visibility = View.VISIBLE

                    if(data.get("content_index").equals(countContents.toString()))
                        binding.btnNext.visibility = View.INVISIBLE
                    else
                        binding.btnNext.visibility = View.VISIBLE
                }else{
                    // Non-moving categories hide both buttons.
                    binding.btnNext.visibility = View.INVISIBLE
                    binding.btnPre.visibility = View.INVISIBLE
                }

                // verse 1
                setTextViewcontent(binding.textPrayVerse1TopTitle, "verse1_top_title", data)
                // The top verse list appears only when its key exists; ids that do not resolve are
                // dropped, and the list may end up empty but visible.
                if (data.containsKey("verse1_top")) {
                    binding.recyclerPrayVerse1Top.visibility = View.VISIBLE
                    var list = mutableListOf<BookItem>()
                    for (element in checkBottomverse(data,"verse1_top").orEmpty()) {
                        try {

                            val item = gettypeData(element)
                            if (item != null) {
                                list.add(item)
                                accumulateVerse.add(item.id)
                                copybuffer = copybuffer + "\n " + item.bookName + " " + item.chapter + ":" + item.verse + " \n " + item.content + " "
                            }
                        }catch (e:Exception){}
                    }
                    // Adds to the per-content verse total that decides whether the popup button
                    // shows.
                    viewModel.plusVerseCount(list.size)
                    binding.recyclerPrayVerse1Top.layoutManager = LinearLayoutManager(activity)
                    binding.recyclerPrayVerse1Top.adapter = PrayItemAdapter(list,accumulateVerse,accumulateVerse.size - list.size)
                }
                else
                    binding.recyclerPrayVerse1Top.visibility = View.GONE

                // Content 1
                setTextViewcontent(binding.textPrayContent1Title, "content1_title", data)
                val contentLayoutParams =
                    binding.textPrayContent1.layoutParams as LinearLayout.LayoutParams
                // For "200" categories content1 must be present or the non-null assertion throws;
                // its first two lines go to the main and sub views, and a missing second line
                // gives null text.
                if(category.get("category_code").orEmpty().startsWith("200")){   // 200 카테고리 content 처리
                    val contents = data.get("content1")!!.split("\n")
                    binding.textPrayContent1.text = contents.getOrNull(0)       // 첫줄
                        binding.textPrayContent1Sub.text = contents.getOrNull(1)    // 둘째줄

                    binding.btnPinch.visibility = View.GONE
                    copybuffer = copybuffer + "\n " + contents.getOrNull(0) + " " + contents.getOrNull(1)+ " "
                }
                else {
                    if(category.get("category_code")!=null){
                        // Other categories show "index / total" in the date field, e.g. "3 / 12";
                        // a later datestr value can replace it unless the code starts with "150".
                        binding.textDate.text = data.get("content_index")+" / "+countContents
                    }
                    isCharacter = true
                    // A single space keeps the view from being empty when content1 is missing, and
                    // nothing is added to the clipboard in that case.
                    binding.textPrayContent1.text = data["content1"] ?: " "
                    data["content1"]?.let { copybuffer = copybuffer + "\n" + it }
                    binding.textPrayContent1Sub.visibility = View.GONE
                }

                if (data.containsKey("content1_image")) {
                    binding.content1ImageField.visibility = View.VISIBLE
                    var iconUrl = ""
                    // The character style fills the width and is circle-cropped below; otherwise a
                    // 220dp square is centred by tying its start and end to the parent.
                    if (isCharacter) {
                        val param =
                            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        binding.content1ImageField.layoutParams = param
                        iconUrl = "https://content.example/bible/datas/" + data.get("content1_image") + ".webp"
                    } else {
                        val param =
                            ConstraintLayout.LayoutParams(dpToPx(220), dpToPx(220))
                        binding.content1ImageField.layoutParams = param
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(binding.layoutContent1Image)
                        constraintSet.connect(R.id.content1_image_field,
                            ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START,
                            0)
                        constraintSet.connect(R.id.content1_image_field,
                            ConstraintSet.END,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.END,
                            0)
                        constraintSet.applyTo(binding.layoutContent1Image)
                        iconUrl = "https://content.example/bible/datas/" + data.get("content1_image") + ".webp"
                    }

                    // Glide loads are tied to the activity, so they are skipped while the fragment
                    // is detached.
                    activity?.let {
                        if(isCharacter){
                            Glide.with(it).load(iconUrl).circleCrop().into(binding.content1ImageField)
                        }else{
                            Glide.with(it).load(iconUrl).into(binding.content1ImageField)
                        }

                        CLog.d("IMG_PRAY", "URL :: https://content.example/bible/datas/" + data.get("content1_image") + ".webp")
                    }
                    // Opens the same image URL full-screen in PrayPinchActivity.
                    binding.btnPinch.setOnClickListener { v ->
                        val intent = Intent(activity, PrayPinchActivity::class.java)
                        intent.putExtra(PrayPinchActivity.PRAY_IMAGE_STRING, iconUrl)
                        activity?.startActivity(intent)
                    }
                } else {
                    // Hidden so an image from a previous content does not stay on screen.
                    binding.content1ImageField.visibility = View.GONE
                }
                }
            }

            // Content 2
            setTextViewcontent(binding.textPrayContent2Title, "content2_title", data)
            // Content 2 to 5 are set even when no ContentDatabase instance exists; each present
            // key also adds to the clipboard text.
            setTextViewcontent(binding.textPrayContent2, "content2", data)
            // Content 3
            setTextViewcontent(binding.textPrayContent3Title, "content3_title", data)
            setTextViewcontent(binding.textPrayContent3, "content3", data)
            // Content 4
            setTextViewcontent(binding.textPrayContent4Title, "content4_title", data)
            setTextViewcontent(binding.textPrayContent4, "content4", data)
            // Content 5
            setTextViewcontent(binding.textPrayContent5Title, "content5_title", data)
            setTextViewcontent(binding.textPrayContent5, "content5", data)

            // bottom verse_text
            val bottomSubTitleArray = arrayOf(
                binding.textPrayVerse1BottomTitle,
                binding.textPrayVerse2BottomTitle,
                binding.textPrayVerse3BottomTitle,
                binding.textPrayVerse4BottomTitle,
                binding.textPrayVerse5BottomTitle,
                binding.textPrayVerse6BottomTitle,
                binding.textPrayVerse7BottomTitle,
                binding.textPrayVerse8BottomTitle,
                binding.textPrayVerse9BottomTitle,
                binding.textPrayVerse10BottomTitle
            )

            // Index i of both arrays belongs to verse i+1, so the two arrays must stay in the same
            // order.
            val recyclerVerseViews = arrayOf(
                binding.recyclerPrayVerse1Bottom, binding.recyclerPrayVerse2Bottom, binding.recyclerPrayVerse3Bottom,
                binding.recyclerPrayVerse4Bottom, binding.recyclerPrayVerse5Bottom, binding.recyclerPrayVerse6Bottom,
                binding.recyclerPrayVerse7Bottom, binding.recyclerPrayVerse8Bottom, binding.recyclerPrayVerse9Bottom,
                binding.recyclerPrayVerse10Bottom)
            /**
             * verseN_bottom_title
             * verseN_bottom
             */

            for(i in 0..9){
                // Builds keys verse1 to verse10 and looks for "_bottom_title" and "_bottom"
                // entries.
                val verseNumber = i + 1
                val targetKey = "verse$verseNumber"
                val checkSubTitle = targetKey + "_bottom_title"

                if(data.containsKey(checkSubTitle)){
                    bottomSubTitleArray[i].visibility = View.VISIBLE
                    // Only the tenth title goes through TextFormatUtil: styled text for the screen
                    // and plain text for the clipboard.
                    if (i == 9) {
                        // verse10 타이틀은 서식 변환 후 표시
                        bottomSubTitleArray[i].text = TextFormatUtil.toStyledText(data.get(checkSubTitle) ?: "")
                        copybuffer += "\n " + TextFormatUtil.toPlainText(data.get(checkSubTitle) ?: "")
                    } else {
                        bottomSubTitleArray[i].text = data.get(checkSubTitle)
                        copybuffer += "\n " + data.get(checkSubTitle).toString()
                    }
                }
                else
                    bottomSubTitleArray[i].visibility = View.GONE
                // The verse1 content-bottom title is always hidden, whatever the data.
                if (i == 0)
                    binding.textPrayVerse1ContentBottomTitle.visibility = View.GONE

                // bottom verse
                val verseKey = targetKey + "_bottom"

                val verseAdapter: PrayItemAdapter
                val checkArray = mutableListOf<BookItem>()

                if(data.containsKey(verseKey)){
                    recyclerVerseViews[i].visibility = View.VISIBLE

                    for (item in checkBottomverse(data,verseKey).orEmpty()) {
                        try {
                            val bookItem = gettypeData(item)
                            if (bookItem != null) {
                                checkArray.add(bookItem)
                                accumulateVerse.add(bookItem.id)
                                copybuffer = copybuffer + "\n " + bookItem.bookName + " " + bookItem.chapter + ":" + bookItem.verse + " \n " + bookItem.content + " "
                            }
                        }catch (e:Exception){}
                    }
                    // The offset is the number of verses already collected before this list, e.g.
                    // 3 top verses and 2 here give 5 - 2 = 3.
                    verseAdapter = PrayItemAdapter(checkArray,accumulateVerse,accumulateVerse.size - checkArray.size)
                    recyclerVerseViews[i].adapter = verseAdapter
                    viewModel.plusVerseCount(checkArray.size)
                }
                else
                    recyclerVerseViews[i].visibility = View.GONE

            }

            // BTN + 상황에 따른 마진 값 변경
            val btnParam =
                binding.layoutPrayBtnlayout.layoutParams as LinearLayout.LayoutParams
            // The popup button and a 15dp margin appear only if at least one verse resolved;
            // otherwise the margin is 25dp.
            if (viewModel.verseCount > 0) {
                binding.popupBtn.visibility = View.VISIBLE
                btnParam.topMargin = dpToPx(15)
                binding.popupBtn.setOnClickListener { v ->
                    val bundle = Bundle()
                    bundle.putInt("idx", 0)
                    bundle.putString("search_word", "배달")
                    // Passes the shared id list, including verses from every list on this screen,
                    // to the popup.
                    bundle.putSerializable("list",accumulateVerse as Serializable)
                    AppSettingsHolder.showVersePopup(bundle)
                }
            } else {
                btnParam.topMargin = dpToPx(25)
                binding.popupBtn.visibility = View.GONE
            }



        }
    }

    /**
     * Next and previous share one press counter; the second press shows a native ad and resets it,
     * so an ad appears every second press. Both then ask ContentDatabase for the neighbouring item
     * and push it into the view model, which runs the observer again.
     */
    override fun onClick(v: View?) {
        if (v == binding.btnNext) {
            viewModel.plusBtnCount()
            CLog.d("PRAY_DEBUG","plusBtnCount  ${viewModel.nextOrPrevCount}")

            var content = viewModel.prayContent.value
            content?.let{
                val category: String = it["category_code"] ?: "101"
                EventLogger.sendEventLog("delivery_" + category + "_btn_next")

                // 두번째 클릭시 배너광고
                if(viewModel.nextOrPrevCount == 2){
                    // 다음 버튼 클릭 시에 네이티브 배너가 나옴
                    var suffix : String = if(PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) == BibleSelectActivity.cckValue) "cck" else ""

                    // E.g. category 101 gives "delivery_pray_101_move", or
                    // "delivery_pray_101_move_cck" when the saved value equals cckValue; this test
                    // differs from the chrId test used when preloading.
                    val adKey = if (suffix.isBlank()) "delivery_pray_${category}_move" else "delivery_pray_${category}_move" + "_" +  suffix

                    val prayActivity = activity as PrayActivity
                    prayActivity.showNativeAd(
                        adKey,
                        R.raw.delivery_pigeon)
                    {
                        // The callback preloads the same key again so a later ad is ready.
                        prayActivity.preloadAd(adKey)
                    }


                    viewModel.initBtnCount()
                }

                // The current category and index default to 1 when missing; a non-numeric value
                // throws in toInt.
                val hashTable =
                    ContentDatabase.instanceForLanguage?.getNextContent(
                        it.get("category_code")?.toInt() ?: 1,it.get("content_index")?.toInt() ?: 1)
                // Content 이동
                hashTable?.let { next ->
                    viewModel.setprayContent(next)
                }
            }
        } else if (v == binding.btnPre) {
            // Mirrors the next branch but logs a prev event and fetches the previous item.
            viewModel.plusBtnCount()
            CLog.d("PRAY_DEBUG","plusBtnCount  ${viewModel.nextOrPrevCount}")

            var content = viewModel.prayContent.value
            content?.let{
                val category: String = it["category_code"] ?: "101"
                EventLogger.sendEventLog("delivery_" + category + "_btn_prev")

                // 두번째 클릭시 배너광고
                if(viewModel.nextOrPrevCount == 2){
                    var suffix : String = if(PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) == BibleSelectActivity.cckValue) "cck" else ""
                    val adKey = if (suffix.isBlank()) "delivery_pray_${category}_move" else "delivery_pray_${category}_move" + "_" +  suffix

                    val prayActivity = activity as PrayActivity
                    prayActivity.showNativeAd(
                        adKey,
                        R.raw.delivery_pigeon)
                    {
                        prayActivity.preloadAd(adKey)
                    }

                    viewModel.initBtnCount()
                }

                // The previous item is looked up from the same category and index as in the next
                // branch.
                val hashTable =
                    ContentDatabase.instanceForLanguage?.getPreviousContent(
                        it.get("category_code")?.toInt() ?: 1,it.get("content_index")?.toInt() ?: 1)
                // Content 이동
                hashTable?.let { previous ->
                    viewModel.setprayContent(previous)
                }
            }
        } else if (v == binding.btnPrayCopy) {
            context?.let { context ->
                val content = viewModel.prayContent.value
                content?.let{
                    val category: String = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_copy_$category")
                }
            }
            val clipboard =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Puts the accumulated text plus a closing string resource on the clipboard.
            var clip: ClipData? = ClipData.newPlainText("복사", copybuffer + "\n"+ getString(R.string.clipboard_last_ment))
            Toast.makeText(activity, resources.getString(R.string.complete_copy), Toast.LENGTH_SHORT)
                .show()
            clipboard.setPrimaryClip(clip!!)
        }
    }

    /**
     * Shows the table value for the key and adds it to the clipboard text, or hides the view if
     * the key is absent. The order of calls decides the clipboard order.
     */
    fun setTextViewcontent(
        text: TextView,
        data: String,
        table: Hashtable<String, String>
    ) {
        if (table.containsKey(data)) {
            text.text = table.get(data)
            copybuffer += "\n"+ table.get(data).toString()
            text.visibility = View.VISIBLE
        } else {
            text.visibility = View.GONE
        }
    }

}
