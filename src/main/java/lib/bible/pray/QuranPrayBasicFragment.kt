/*
 * Shows one prayer content entry as a scrolling page: a category title, up to five titled text
 * blocks, an optional remote image and up to eleven verse lists read from verse databases. The
 * entry is a string table held in the shared PrayViewModel. The observer in initView runs on each
 * new entry: it resets the verse count, chooses the verse database from "bible_version", fills
 * each section whose key is present and hides the rest, and rebuilds both copybuffer and one
 * shared list of verse ids used by every adapter and the popup button. The next and previous
 * buttons load a neighbouring entry from ContentDatabase into the view model, which triggers that
 * observer again. Download and share switch the page into a capture layout, render the scroll
 * content to a bitmap, then switch back.
 */
package lib.bible.pray

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.R
import lib.bible.data.BookItem
import lib.bible.databinding.FragmentQuranMainBinding
import lib.bible.databinding.ItemQuranBottomTitleBinding
import lib.bible.tutorial.BibleSelectActivity
import lib.bible.userdelivery.UserEditActivity
import lib.page.core.AppSettingsHolder
import lib.page.core.BibleDbHelper
import lib.page.core.ChapterNameProvider
import lib.page.core.ImageExportHelper
import lib.page.core.ContentDatabase
import lib.page.core.PrefUtil
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ToastUtil2
import lib.page.core.util.ViewExtensions.onThrottleClick

class QuranPrayBasicFragment : Fragment(), View.OnClickListener {

    /**
     * Opened once in onCreateView for the version code QuranPrayQuizFragment.ARAB_QURAN_VER_CODE.
     * Only getTypeDataArab reads it, to supply a parallel verse for the verse1 and verse2 bottom
     * lists.
     */
    private lateinit var arabQuranDbHelper: BibleDbHelper
    /**
     * Assigned in onCreateView before initView and initClickListner run. Every method in this
     * class reads it, so none of them may run before that.
     */
    lateinit var binding: FragmentQuranMainBinding

    /**
     * Replaced on every prayContent emission, before any verse lookup in that emission.
     * gettypeData reads from it, so verse ids are always resolved against the version of the entry
     * currently shown.
     */
    private lateinit var baseDbHelper: BibleDbHelper

    /**
     * Category row for the current category_code, loaded from ContentDatabase in the observer. Its
     * "category_name" value feeds the page title, the label shown only in capture mode and the
     * first line of copybuffer.
     */
    protected lateinit var category: Hashtable<String, String>

    /**
     * While this stays false, every datestr value from the view model replaces the date label.
     */
    private var isAnswer: Boolean = false

    private val viewModel: PrayViewModel by activityViewModels()

    /**
     * Plain text of the page as currently shown. The observer resets it to the category name, and
     * setTextViewcontent and the verse loops then append to it in display order. The copy button
     * puts it on the clipboard.
     */
    private var copybuffer: String = ""
    /**
     * Holds the job most recently launched by getBitmapFromView. Each capture overwrites it.
     */
    lateinit var screenjob: Job

    /**
     * 나의 전달글감에 추가하는 경우 callback
     */
    @Suppress("DEPRECATION")
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Runs when UserEditActivity, started from onClick for fieldMyPrayAdd, returns
                // RESULT_OK; any other result shows nothing. The launcher is registered in a
                // property initializer so that registration happens while the fragment is being
                // created, as registerForActivityResult requires.
                ToastUtil2.message(getString(R.string.msg_my_delivery_main_mylist_add_done))
            }
        }


    /**
     * Returns the comma-separated value under checkKey as a list, or null when the key is absent.
     * For example, "12,40" gives ["12", "40"]. No trimming is done, so "12, 40" yields " 40",
     * which the parseInt in gettypeData rejects and turns into a null item. An empty value gives
     * [""], which is skipped the same way.
     */
    fun checkBottomverse(table: Hashtable<String, String>, checkKey: String): List<String>? {
        var list: List<String>? = null
        if (table.containsKey(checkKey)) {
            list = table[checkKey]?.split(",")
        }
        return list
    }

    /**
     * Android View 를 Bitmap으로 변환하고 이를 반환하는 함수입니다.
     */
    suspend fun getBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        // The bitmap is handed back through a CompletableDeferred that the launched job completes,
        // so the caller suspends until drawing has finished. The bitmap takes the size of the
        // scroll view's first child, so it covers the whole scrolled content and not only the
        // visible part.
        val bitmapResult = CompletableDeferred<Bitmap>()
        screenjob = lifecycleScope.launch(Dispatchers.IO) {
            // Waits one second before measuring and drawing, so that the visibility changes just
            // made by goneViewForScreen have a chance to be laid out first.
            delay(1000)
            val bitmap =
                Bitmap.createBitmap(
                    binding.layoutPrayScroll.getChildAt(0).width,
                    binding.layoutPrayScroll.getChildAt(0).height,
                    Bitmap.Config.ARGB_8888
                )

            // The background of the passed view is painted first, or plain white when it has none.
            // This keeps the areas the content does not cover from staying transparent in the
            // saved image.
            val canvas = Canvas(bitmap)
            val bgDrawable = view.background

            if (bgDrawable != null) {
                bgDrawable.draw(canvas)
            } else {
                canvas.drawColor(Color.WHITE)
            }

            // View.draw has to run on the main thread, so drawing the content and completing the
            // result both happen there. Only the bitmap allocation runs on the IO dispatcher.
            withContext(Dispatchers.Main) {
                binding.layoutPrayScroll.getChildAt(0).draw(canvas)
                bitmapResult.complete(bitmap)
            }
        }
        return bitmapResult.await()
    }


    @Suppress("DEPRECATION")
    fun getTypeDataArab(itemid: String): BookItem? {
        var item: BookItem? = null
        try {
            val convertId: Int = Integer.parseInt(itemid)
            val cr: Cursor = arabQuranDbHelper.getVerseCursor(convertId)
            if (cr.getCount() > 0) {
                cr.moveToFirst()
                item = BookItem.fromCursor(cr)
            }

            cr.close()
        } catch (e: Throwable) {

        }
        return item
    }


    @Suppress("DEPRECATION")
    fun getbibleversion(version: String): String {
        var resultdbname = ""
        for ((key, value) in AppSettingsHolder.getBibleSettings().dbMap) {
            var dbname = value[0]
            // _ 뒤, . 앞의 버전 이름만 가져오기
            val splitdbname = dbname.split("_")
            val versionName: String = splitdbname[1].split(".")[0]

            // A later match overwrites an earlier one; the loop does not stop at the first match.
            if (versionName.equals(version)) {
                resultdbname = dbname
            }

        }
        CLog.d("QLOG", "resultDbname - ? " + resultdbname)

        return resultdbname
    }


    @Suppress("DEPRECATION")
    fun gettypeData(itemid: String): BookItem? {
        var item: BookItem? = null
        try {
            val convertId: Int = Integer.parseInt(itemid)
            val cr: Cursor = baseDbHelper.getVerseCursor(convertId)
            if (cr.getCount() > 0) {
                cr.moveToFirst()
                item = BookItem.fromCursor(cr)
            }

            cr.close()
        } catch (e: Throwable) {

        }
        return item
    }

    /**
     * ScreenCapture를 위한 메소드
     */
    suspend fun goneViewForScreen(onlyPrayResultShare: Boolean): Bitmap {
        if (onlyPrayResultShare) {
            binding.prayCategoryName.visibility = View.VISIBLE
            binding.btnPrayDownload.visibility = View.INVISIBLE
            binding.btnPrayShare.visibility = View.INVISIBLE
            binding.btnPrayCopy.visibility = View.INVISIBLE
            binding.imagePrayLogo.visibility = View.VISIBLE
        } else {
            binding.prayCategoryName.visibility = View.GONE
            binding.imagePrayLogo.visibility = View.INVISIBLE
            binding.btnPrayDownload.visibility = View.VISIBLE
            binding.btnPrayShare.visibility = View.VISIBLE
            binding.btnPrayCopy.visibility = View.VISIBLE
        }
        val result = CompletableDeferred<Bitmap>()
        // The capture runs in a separate main-thread scope and its bitmap is passed back through
        // result, so this function suspends until getBitmapFromView returns.
        CoroutineScope(Dispatchers.Main).launch {
            val scrollView = binding.layoutPrayScroll
            result.complete(getBitmapFromView(scrollView, scrollView.width, scrollView.height))
        }
        return result.await()
    }


    /**
     * Inflates one title row per item, labelled "chapterName chapter : verse" by
     * ChapterNameProvider. If that lookup throws, the exception goes to Crashlytics and the row
     * uses bookName with "chapter:verse" instead. Each row opens the verse popup positioned on its
     * own entry in allList.
     */
    fun inflateBottomTitleVerse(
        inputsearchItems: ArrayList<BookItem>,
        allList: List<Int>,
        startPosition: Int
    ): ArrayList<View> {
        val result = java.util.ArrayList<View>()
        CLog.d("QLOG", "inputsearchIteme size : " + inputsearchItems.size)
        for (idx in 0 until inputsearchItems.size) {
            val bind = ItemQuranBottomTitleBinding.inflate(layoutInflater)
            val item = inputsearchItems.get(idx)
            try {
                val chapterName = ChapterNameProvider.instance.getChapterName(item.chapter)
                bind.itemPrayTitle.text = chapterName + " " + item.chapter + " : " + item.verse

            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                bind.itemPrayTitle.text = item.bookName + " " + item.chapter + ":" + item.verse
            }

            bind.itemPrayLayout.setOnClickListener { view ->
                val bundle = Bundle()
                // The popup index is the item's position within allList. For example,
                // startPosition 3 and idx 1 open entry 4.
                bundle.putInt("idx", startPosition + idx)
                bundle.putString("search_word", "배달")
                // The cast is checked at run time; a standard ArrayList passes because it is
                // Serializable.
                bundle.putSerializable("list", allList as Serializable)
                AppSettingsHolder.showVersePopup(bundle)
            }
            result.add(bind.root)
        }

        return result
    }

    /**
     * Wires the scroll-to-top button, its visibility, the capture buttons and the four buttons
     * that are handled in onClick.
     */
    fun initClickListner() {
        binding.btnTop.onThrottleClick {
            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
        }

        // The top button is hidden only while the page is scrolled fully to the top, and is shown
        // at any other scroll position.
        binding.layoutPrayScroll.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == 0) {
                binding.btnTop.visibility = View.GONE
            } else {
                binding.btnTop.visibility = View.VISIBLE
            }
        }


        // These four buttons share the onClick handler below, which tells them apart by comparing
        // the view.
        binding.btnPrayCopy.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.btnPre.setOnClickListener(this)
        binding.fieldMyPrayAdd.setOnClickListener(this)


        // Logs a download event with the current category code, or "101" when the entry has none,
        // and skips logging when no entry is loaded yet.
        binding.btnPrayDownload.setOnClickListener { view ->
            context?.let {
                val value = viewModel.prayContent.value
                if (value != null) {
                    var category_code = value["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_download_" + category_code)
                }
            }
            // Capture in share layout and save the capture, then switch back to normal layout.
            // The order matters: reversing the calls would leave the buttons hidden on screen.
            lifecycleScope.launch(Dispatchers.Main) {
                ImageExportHelper.saveBitmap(view, goneViewForScreen(true))
                goneViewForScreen(false)
            }
        }
        // Same flow as download, but hands the captured bitmap to ImageExportHelper.shareBitmap.
        binding.btnPrayShare.setOnClickListener { view ->
            context?.let {
                val value = viewModel.prayContent.value
                if (value != null) {
                    var category_code = value["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_share_" + category_code)
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                ImageExportHelper.shareBitmap(view, goneViewForScreen(true))
                goneViewForScreen(false)
            }
        }

    }

    /**
     * Sets up the date label and the prayContent observer, which rebuilds the whole page for each
     * new entry. It requires binding, and is called from onCreateView.
     */
    fun initView() {
        //현재 날짜 표시
        val dateTimeformatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        CLog.d("QLOGTime", "formatter time -? " + dateTimeformatter.format(Date()))
        // Shows today's date in yyyy-MM-dd at once; Locale.US keeps the digits ASCII on every
        // device locale. datestr values replace it afterwards.
        binding.textDate.text = dateTimeformatter.format(Date())

        viewModel.datestr.observe(viewLifecycleOwner) {
            CLog.d("QLOGTime", "time -? " + it)
            if (!isAnswer) binding.textDate.text = it
        }

        // Rebuilds every section from the new table. Sections whose keys are absent are hidden, so
        // nothing from the previous entry stays visible.
        viewModel.prayContent.observe(viewLifecycleOwner) {
            CLog.d("QLOG", "it - > " + it)
            // Starts from zero so that the plusVerseCount calls below total only this entry's
            // verses. popupBtn visibility depends on that total.
            viewModel.verseCount = 0

            // A Hashtable cannot hold null values, so when the key is present the let block always
            // runs. Without the key, the version for ARAB_QURAN_VER_CODE is used.
            if (it.containsKey("bible_version")) {
                it["bible_version"]?.let { baseDbHelper = BibleDbHelper(getbibleversion(it), 1) }
            } else {
                baseDbHelper =
                    BibleDbHelper(getbibleversion(QuranPrayQuizFragment.ARAB_QURAN_VER_CODE.toString()), 1)
            }

            // Ids of every verse on the page, in display order. Each adapter receives this same
            // list plus the index where its own items start, computed as allList.size - items.size
            // after its items are appended. For example, 2 top verses get offset 0, and 3
            // verse1_bottom verses then get offset 2.
            val allList = ArrayList<Int>()
            // Scrolls back to the top, since a new entry replaces the whole page.
            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)

            binding.run {
                // getInstance may return null; then this block is skipped and category keeps the
                // value from the previous entry.
                ContentDatabase.getInstance()?.apply {
                    // The !! makes a table without "category_code" throw here.
                    category = getCategory(it["category_code"]!!)
                    CLog.d("QLOG", "category - > " + category)

                    //광고때문에
                    (activity as PrayActivity).preloadAd(
                        "delivery_pray_" + it["category_code"] + "_move"
                    )

                    countByCategory(it["category_code"] ?: "1")
                }

                // An assignment, not an append, so copybuffer starts over from the category name
                // for each entry.
                copybuffer = category["category_name"].toString()
                binding.textPrayTitle.text = category["category_name"]

                binding.prayCategoryName.text = category["category_name"]

                //최상단 제목
                setTextViewcontent(textPrayVerse1TopTitle, "verse1_top_title", it)

                // The top verse list and its container are shown only when "verse1_top" exists.
                // Ids that fail to resolve are skipped, and only resolved verses count toward the
                // totals.
                if (it.containsKey("verse1_top")) {
                    layoutBottomMother0.visibility = View.VISIBLE
                    recyclerPrayVerse1Top.visibility = View.VISIBLE

                    val searchItems = ArrayList<BookItem>()
                    checkBottomverse(it, "verse1_top")?.forEach { verseId ->

                        var checkitem: BookItem? = null
                        try {
                            checkitem = gettypeData(verseId)
                        } catch (e: Exception) {
                        }


                        if (checkitem != null) {
                            searchItems.add(checkitem)
                            allList.add(checkitem.id)

                            try {
                                // Appends "book chapter:verse" and the verse text on separate
                                // lines, matching the format used for every other verse list
                                // below.
                                copybuffer += "\n " + checkitem.bookName + " " + checkitem.chapter+ ":"+ checkitem.verse + " " + "\n " + checkitem.content + " "
                            } catch (e: java.lang.Exception) {

                            }

                        }
                    }

                    // Adds only the verses that resolved, so popupBtn stays hidden when every id
                    // fails.
                    viewModel.plusVerseCount(searchItems.size)
                    val layoutManager = LinearLayoutManager(activity)
                    recyclerPrayVerse1Top.layoutManager = layoutManager
                    // The offset is 0 here, because allList holds only this list's ids at this
                    // point.
                    recyclerPrayVerse1Top.adapter =
                        PrayItemAdapterForQuran(
                            searchItems,
                            allList,
                            allList.size - searchItems.size
                        )


                } else {
                    layoutBottomMother0.visibility = View.GONE
                    recyclerPrayVerse1Top.visibility = View.GONE
                }

                //묵상글 삽입 시작
                setTextViewcontent(textPrayContent1Title, "content1_title", it)

                // These casts require the four content text views to be direct children of a
                // LinearLayout, otherwise they throw ClassCastException.
                val content1 = textPrayContent1.layoutParams as LinearLayout.LayoutParams
                val content2 = textPrayContent2.layoutParams as LinearLayout.LayoutParams
                val content3 = textPrayContent3.layoutParams as LinearLayout.LayoutParams
                val content4 = textPrayContent4.layoutParams as LinearLayout.LayoutParams

                setTextViewcontent(textPrayContent1, "content1", it)

                // Loads a .webp image named by the "content1_image" value with Glide, using the
                // application context, so the load is not tied to this fragment's lifecycle.
                // Inside the let, it still refers to the content table, because the lambda
                // parameter is named ctx.
                if (it.containsKey("content1_image")) {
                    binding.content1ImageField.visibility = View.VISIBLE
                    activity?.applicationContext?.let {ctx ->
                        Glide.with(ctx).load("https://assets.example/bible/datas/"+ it["content1_image"] + ".webp").into(binding.content1ImageField)
                        CLog.d("DEV_PRAY", "URL :: " + "https://assets.example/bible/datas/"+ it["content1_image"] + ".webp")
                    }
                } else {
                    binding.content1ImageField.visibility = View.GONE
                }

                setTextViewcontent(textPrayContent2Title, "content2_title", it)

                setTextViewcontent(textPrayContent2, "content2", it)

                setTextViewcontent(textPrayContent3Title, "content3_title", it)

                setTextViewcontent(textPrayContent3, "content3", it)

                setTextViewcontent(textPrayContent4Title, "content4_title", it)

                setTextViewcontent(textPrayContent4, "content4", it)

                setTextViewcontent(textPrayContent5Title, "content5_title", it)

                setTextViewcontent(textPrayContent5, "content5", it)


                // Decides the visibility of the group containers layoutBottomMother1, 2 and 3.
                // Group 1 is shown when verse1_bottom, verse2_bottom_title or verse2_bottom
                // exists; verse1_bottom_title alone does not set it.
                var isShowBottom = false

                if (it.containsKey("verse1_bottom_title")) {
                    binding.textPrayVerse1BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse1BottomTitle.text = it["verse1_bottom_title"]
                    copybuffer += "\n " + it["verse1_bottom_title"]
                } else {
                    binding.textPrayVerse1BottomTitle.visibility = View.GONE
                }


                if (it.containsKey("verse1_bottom")) {
                    val items = ArrayList<BookItem>()
                    val arabItems = ArrayList<BookItem>()
                    val recyclerPrayVerse1Bottom = binding.recyclerPrayVerse1Bottom
                    recyclerPrayVerse1Bottom.visibility = View.VISIBLE

                    checkBottomverse(it, "verse1_bottom")?.forEach { verseId ->
                        try {
                            var checkitem = gettypeData(verseId)

                            if (checkitem != null) {
                                items.add(checkitem)
                                allList.add(checkitem.id)
                                copybuffer += "\n " + checkitem.bookName + " " + checkitem.chapter + ":" + checkitem.verse + " " + "\n " + checkitem.content + " "
                            }

                            // The same id is looked up in the second database. arabItems fills
                            // independently of items, so the two lists differ in length when only
                            // one lookup succeeds.
                            getTypeDataArab(verseId)?.apply {
                                arabItems.add(this)
                            }


                        } catch (e: Exception) {

                        }
                    }

                    // This list and verse2_bottom use the adapter that takes both the main and the
                    // parallel verse lists. Its offset is the number of ids already added by the
                    // earlier sections.
                    recyclerPrayVerse1Bottom.adapter =
                        PrayItemAdapterQuizQuran(
                            items,
                            arabItems,
                            allList,
                            allList.size - items.size,
                            false
                        )
                    // Counts only the main-database items; parallel verses are not added to
                    // verseCount or allList.
                    viewModel.plusVerseCount(items.size)


                    isShowBottom = true
                } else {
                    binding.recyclerPrayVerse1Bottom.visibility = View.GONE
                }

                if (it.containsKey("verse2_bottom_title")) {
                    binding.textPrayVerse2BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse2BottomTitle.text = it["verse2_bottom_title"]
                    copybuffer += "\n " + it["verse2_bottom_title"]
                    isShowBottom = true
                } else {
                    binding.textPrayVerse2BottomTitle.visibility = View.GONE
                }


                if (it.containsKey("verse2_bottom")) {
                    val items = ArrayList<BookItem>()
                    val arabItems = ArrayList<BookItem>()
                    val recyclerPrayVerse2Bottom = binding.recyclerPrayVerse2Bottom
                    recyclerPrayVerse2Bottom.visibility = View.VISIBLE

                    checkBottomverse(it, "verse2_bottom")?.forEach { verseId ->
                        try {
                            var checkItem = gettypeData(verseId)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }
                            getTypeDataArab(verseId)?.apply {
                                arabItems.add(this)
                            }

                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse2Bottom.adapter =
                        PrayItemAdapterQuizQuran(
                            items,
                            arabItems,
                            allList,
                            allList.size - items.size,
                            false
                        )
                    viewModel.plusVerseCount(items.size)


                    isShowBottom = true
                } else {
                    binding.recyclerPrayVerse2Bottom.visibility = View.GONE
                }

                // Uses the flag after the verse1 and verse2 blocks only; later blocks set it again
                // for the next group.
                when (isShowBottom) {
                    false -> binding.layoutBottomMother1.visibility = View.GONE
                    true -> binding.layoutBottomMother1.visibility = View.VISIBLE
                }


                if (it.containsKey("verse3_bottom_title")) {
                    binding.textPrayVerse3BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse3BottomTitle.text = it["verse3_bottom_title"]
                    copybuffer += "\n " + it["verse3_bottom_title"]
                } else {
                    binding.textPrayVerse3BottomTitle.visibility = View.GONE
                }
                if (it.containsKey("verse3_bottom")) {
                    val items = ArrayList<BookItem>()
                    val recyclerPrayVerse3Bottom = binding.recyclerPrayVerse3Bottom
                    recyclerPrayVerse3Bottom.visibility = View.VISIBLE

                    checkBottomverse(it, "verse3_bottom")?.forEach { it ->
                        try {
                            var checkItem = gettypeData(it)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }

                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse3Bottom.adapter =
                        PrayItemAdapterForQuran(
                            items,
                            allList,
                            allList.size - items.size
                        )
                    viewModel.plusVerseCount(items.size)


                    isShowBottom = true
                } else {
                    binding.recyclerPrayVerse3Bottom.visibility = View.GONE
                    // Setting the flag to false here drops any true carried over from group 1. So
                    // group 2 is shown only when verse3_bottom, verse4_bottom_title or
                    // verse4_bottom exists; verse3_bottom_title alone does not count.
                    isShowBottom = false
                }


                if (it.containsKey("verse4_bottom_title")) {
                    binding.textPrayVerse4BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse4BottomTitle.text = it["verse4_bottom_title"]
                    copybuffer += "\n " + it["verse4_bottom_title"]
                    isShowBottom = true
                } else {
                    binding.textPrayVerse4BottomTitle.visibility = View.GONE
                }
                if (it.containsKey("verse4_bottom")) {
                    val items = ArrayList<BookItem>()
                    val recyclerPrayVerse4Bottom = binding.recyclerPrayVerse4Bottom
                    recyclerPrayVerse4Bottom.visibility = View.VISIBLE

                    checkBottomverse(it, "verse4_bottom")?.forEach { it ->
                        try {
                            var checkItem = gettypeData(it)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+ checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }
                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse4Bottom.adapter =
                        PrayItemAdapterForQuran(
                            items,
                            allList,
                            allList.size - items.size
                        )
                    viewModel.plusVerseCount(items.size)


                    isShowBottom = true
                } else {
                    binding.recyclerPrayVerse4Bottom.visibility = View.GONE
                }


                // Group 2 covers the verse3 and verse4 blocks.
                when (isShowBottom) {
                    false -> {
                        binding.layoutBottomMother2.visibility = View.GONE
                    }
                    true -> binding.layoutBottomMother2.visibility = View.VISIBLE
                }

                if (it.containsKey("verse5_bottom_title")) {
                    binding.textPrayVerse5BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse5BottomTitle.text = it["verse5_bottom_title"]
                    copybuffer += "\n " + it["verse5_bottom_title"]
                } else {
                    binding.textPrayVerse5BottomTitle.visibility = View.GONE
                }
                if (it.containsKey("verse5_bottom")) {
                    val items = ArrayList<BookItem>()
                    val recyclerPrayVerse5Bottom = binding.recyclerPrayVerse5Bottom
                    recyclerPrayVerse5Bottom.visibility = View.VISIBLE

                    checkBottomverse(it, "verse5_bottom")?.forEach { it ->
                        try {
                            var checkItem = gettypeData(it)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+ checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }
                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse5Bottom.adapter =
                        PrayItemAdapterForQuran(
                            items,
                            allList,
                            allList.size - items.size
                        )
                    viewModel.plusVerseCount(items.size)


                    isShowBottom = true
                } else {
                    binding.recyclerPrayVerse5Bottom.visibility = View.GONE
                    // As with verse3, this resets the flag, so group 3 is shown only when
                    // verse5_bottom, verse6_bottom_title or verse6_bottom exists.
                    isShowBottom = false
                }


                if (it.containsKey("verse6_bottom_title")) {
                    binding.textPrayVerse6BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse6BottomTitle.text = it["verse6_bottom_title"]
                    copybuffer += "\n " + it["verse6_bottom_title"]
                    isShowBottom = true
                } else {
                    binding.textPrayVerse6BottomTitle.visibility = View.GONE
                }
                if (it.containsKey("verse6_bottom")) {
                    val items = ArrayList<BookItem>()
                    val recyclerPrayVerse6Bottom = binding.recyclerPrayVerse6Bottom
                    recyclerPrayVerse6Bottom.visibility = View.VISIBLE

                    checkBottomverse(it, "verse6_bottom")?.forEach { it ->
                        try {
                            var checkItem = gettypeData(it)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+ checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }
                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse6Bottom.adapter =
                        PrayItemAdapterForQuran(
                            items,
                            allList,
                            allList.size - items.size
                        )
                    viewModel.plusVerseCount(items.size)


                    isShowBottom = true
                } else {
                    binding.recyclerPrayVerse6Bottom.visibility = View.GONE
                }

                // Group 3 covers the verse5 and verse6 blocks. Verse lists 7 to 10 have no group
                // container toggled here.
                when (isShowBottom) {
                    false -> binding.layoutBottomMother3.visibility = View.GONE
                    true -> binding.layoutBottomMother3.visibility = View.VISIBLE
                }



                // For verses 7 to 10, a title also shows its wrapper layout. The else branch hides
                // only the text view and leaves the wrapper's visibility unchanged.
                if (it.containsKey("verse7_bottom_title")) {
                    binding.textPrayVerse7BottomTitle.visibility = View.VISIBLE
                    binding.layoutPrayVerse7BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse7BottomTitle.text = it["verse7_bottom_title"]
                    copybuffer += "\n " + it["verse7_bottom_title"]
                } else {
                    binding.textPrayVerse7BottomTitle.visibility = View.GONE
                }



                if (it.containsKey("verse7_bottom")) {
                    val items = ArrayList<BookItem>()
                    val recyclerPrayVerse7Bottom = binding.recyclerPrayVerse7Bottom
                    recyclerPrayVerse7Bottom.visibility = View.VISIBLE


                    checkBottomverse(it, "verse7_bottom")?.forEach { it ->
                        try {
                            var checkItem = gettypeData(it)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+ checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }
                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse7Bottom.adapter =
                        PrayItemAdapterForQuran(
                            items,
                            allList,
                            allList.size - items.size
                        )
                    viewModel.plusVerseCount(items.size)

                } else {
                    binding.recyclerPrayVerse7Bottom.visibility = View.GONE
                }


                if (it.containsKey("verse8_bottom_title")) {
                    binding.textPrayVerse8BottomTitle.visibility = View.VISIBLE
                    binding.layoutPrayVerse8BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse8BottomTitle.text = it["verse8_bottom_title"]
                    copybuffer += "\n " + it["verse8_bottom_title"]
                } else {
                    binding.textPrayVerse8BottomTitle.visibility = View.GONE
                }

                if (it.containsKey("verse8_bottom")) {
                    val items = ArrayList<BookItem>()
                    val recyclerPrayVerse8Bottom = binding.recyclerPrayVerse8Bottom
                    recyclerPrayVerse8Bottom.visibility = View.VISIBLE


                    checkBottomverse(it, "verse8_bottom")?.forEach { it ->
                        try {
                            var checkItem = gettypeData(it)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+ checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }
                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse8Bottom.adapter =
                        PrayItemAdapterForQuran(
                            items,
                            allList,
                            allList.size - items.size
                        )
                    viewModel.plusVerseCount(items.size)

                } else {
                    binding.recyclerPrayVerse8Bottom.visibility = View.GONE
                }


                if (it.containsKey("verse9_bottom_title")) {
                    binding.textPrayVerse9BottomTitle.visibility = View.VISIBLE
                    binding.layoutPrayVerse9BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse9BottomTitle.text = it["verse9_bottom_title"]
                    copybuffer += "\n " + it["verse9_bottom_title"]
                } else {
                    binding.textPrayVerse9BottomTitle.visibility = View.GONE
                }

                if (it.containsKey("verse9_bottom")) {
                    val items = ArrayList<BookItem>()
                    val recyclerPrayVerse9Bottom = binding.recyclerPrayVerse9Bottom
                    recyclerPrayVerse9Bottom.visibility = View.VISIBLE


                    checkBottomverse(it, "verse9_bottom")?.forEach { it ->
                        try {
                            var checkItem = gettypeData(it)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+ checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }
                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse9Bottom.adapter =
                        PrayItemAdapterForQuran(
                            items,
                            allList,
                            allList.size - items.size
                        )
                    viewModel.plusVerseCount(items.size)

                } else {
                    binding.recyclerPrayVerse9Bottom.visibility = View.GONE
                }


                if (it.containsKey("verse10_bottom_title")) {
                    binding.textPrayVerse10BottomTitle.visibility = View.VISIBLE
                    binding.layoutPrayVerse10BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse10BottomTitle.text = it["verse10_bottom_title"]
                    copybuffer += "\n " + it["verse10_bottom_title"]
                } else {
                    binding.textPrayVerse10BottomTitle.visibility = View.GONE
                }

                if (it.containsKey("verse10_bottom")) {
                    val items = ArrayList<BookItem>()
                    val recyclerPrayVerse10Bottom = binding.recyclerPrayVerse10Bottom
                    recyclerPrayVerse10Bottom.visibility = View.VISIBLE


                    checkBottomverse(it, "verse10_bottom")?.forEach { it ->
                        try {
                            var checkItem = gettypeData(it)
                            if (checkItem != null) {
                                items.add(checkItem)
                                allList.add(checkItem.id)
                                copybuffer += "\n " + checkItem.bookName + " " + checkItem.chapter+ ":"+ checkItem.verse + " "+ "\n " + checkItem.content + " "
                            }
                        } catch (e: Exception) {

                        }
                    }

                    recyclerPrayVerse10Bottom.adapter =
                        PrayItemAdapterForQuran(
                            items,
                            allList,
                            allList.size - items.size
                        )
                    viewModel.plusVerseCount(items.size)

                } else {
                    binding.recyclerPrayVerse10Bottom.visibility = View.GONE
                }




                // The popup button appears only when at least one verse resolved on this page, and
                // it opens the popup at the first verse in allList.
                if (viewModel.verseCount > 0) {
                    binding.apply {
                        popupBtn.visibility = View.VISIBLE

                        popupBtn.setOnClickListener { view ->
                            val bundle = Bundle()
                            bundle.putInt("idx", 0)
                            bundle.putString("search_word", "배달")
                            // The listener captures this emission's allList, so the popup shows
                            // the verses of the entry that was current when the listener was set.
                            bundle.putSerializable("list", allList as Serializable)
                            CLog.d("QLOG", "call praypopup")
                            AppSettingsHolder.showVersePopup(bundle)
                        }
                    }
                } else {
                    binding.apply {
                        popupBtn.visibility = View.GONE
                    }
                }


            }


        }
    }


    /**
     * Shows the value for key data in text and appends it to copybuffer, or hides text when the
     * key is absent. Because of the append, the order of these calls sets the order of lines in
     * the copied text.
     */
    fun setTextViewcontent(text: TextView, data: String, table: Hashtable<String, String>) {
        if (table.containsKey(data)) {
            text.apply {
                setText(table[data])
                copybuffer += "\n" + table[data]
                visibility = View.VISIBLE
            }
        } else {
            text.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Handles fieldMyPrayAdd, btnNext, btnPre and btnPrayCopy. Any other view falls through every
     * branch and does nothing.
     */
    override fun onClick(view: View?) {

        if (view == binding.fieldMyPrayAdd) {
            EventLogger.sendEventLog("my_delivery_pray_add_in_pray")
            val intent = Intent(binding.root.context, UserEditActivity::class.java)
            activityResultLauncher.launch(intent)
            return
        }

        // Default category code for event names when the current entry has none.
        var category_code = "101"
        if (view == binding.btnNext) {

            // Next and previous share one press counter in the view model.
            viewModel.plusBtnCount()
            val value = viewModel.prayContent.value
            if (value != null) {
                category_code = value["category_code"] ?: "101"
                EventLogger.sendEventLog("delivery_" + category_code + "_btn_next")

                // When the shared counter reaches 2, a native ad is shown and the counter is reset
                // through initBtnCount. The event name gets a "_cck" suffix when the stored
                // preference equals cckValue. The same name is preloaded again after the ad
                // closes, so the next ad is ready.
                if (viewModel.nextOrPrevCount == 2) {
                    val bibleversion =
                        if (PrefUtil.getInt(
                                BibleSelectActivity.prefKey,
                                BibleSelectActivity.chrId
                            ) == BibleSelectActivity.cckValue
                        ) "cck" else ""

                    val event: String = if (bibleversion.isBlank()) {
                        "delivery_pray_" + category_code + "_move"
                    } else {
                        "delivery_pray_" + category_code + "_move_" + bibleversion
                    }
                    val prayActivity = activity as PrayActivity
                    prayActivity.showNativeAd(
                        event,
                        R.raw.delivery_pigeon
                    ) {
                        prayActivity.preloadAd(event)
                    }


                    viewModel.initBtnCount()
                }

                // Reads the next entry by the current category code and content index, each
                // defaulting to 1 when missing. A non-numeric value makes toInt throw. Setting the
                // entry triggers the observer in initView, which rebuilds the page; when data is
                // null the page stays unchanged.
                ContentDatabase.getInstance().apply {
                    val data = this?.getNextContent(
                        value["category_code"]?.toInt() ?: 1,
                        value["content_index"]?.toInt() ?: 1
                    )
                    if (data != null) {
                        viewModel.setprayContent(data)
                    }
                }
            }

        } else if (view == binding.btnPre) {

            viewModel.plusBtnCount()

            val value = viewModel.prayContent.value
            if (value != null) {
                category_code = value["category_code"] ?: "101"
                EventLogger.sendEventLog("delivery_" + category_code + "_btn_prev")
                if (viewModel.nextOrPrevCount == 2) {
                    val bibleversion =
                        if (PrefUtil.getInt(
                                BibleSelectActivity.prefKey,
                                BibleSelectActivity.chrId
                            ) == BibleSelectActivity.cckValue
                        ) "cck" else ""

                    val event: String = if (bibleversion.isBlank()) {
                        "delivery_pray_" + category_code + "_move"
                    } else {
                        "delivery_pray_" + category_code + "_move_" + bibleversion
                    }
                    val prayActivity = activity as PrayActivity
                    prayActivity.showNativeAd(
                        event,
                        R.raw.delivery_pigeon
                    ) {
                        prayActivity.preloadAd(event)
                    }

                    viewModel.initBtnCount()

                }

                // Mirrors the next branch, but uses getPreviousContent for the same category and
                // index.
                ContentDatabase.getInstance().apply {
                    val data = this?.getPreviousContent(
                        value["category_code"]?.toInt() ?: 1,
                        value["content_index"]?.toInt() ?: 1
                    )
                    if (data != null) {
                        viewModel.setprayContent(data)

                    }
                }
            }

        } else if (view == binding.btnPrayCopy) {

            // Logs the copy event only while a context and a current entry are both available.
            context?.let {
                val value = viewModel.prayContent.value
                if (value != null) {
                    category_code = value["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_copy_" + category_code)
                }
            }

            val clipboard =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clipboard text is the current copybuffer followed by a closing line taken from
            // resources.
            val copyText = copybuffer + "\n" + getString(R.string.clipboard_last_ment)
            val clip = ClipData.newPlainText("copt", copyText)
            var toast = Toast.makeText(
                activity,
                resources.getString(R.string.complete_copy),
                Toast.LENGTH_SHORT
            )
            toast.show()
            // The confirmation toast is shown before the clip is set.
            clipboard.setPrimaryClip(clip)
        }
    }

    /**
     * Order matters: binding and arabQuranDbHelper are created first because initView and
     * initClickListner use them. The host activity must be a PrayActivity, otherwise the cast
     * below throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_quran_main, container, false
        )
        // Lets data-binding expressions in the layout observe LiveData with this fragment's
        // lifecycle.
        binding.lifecycleOwner = this

        CLog.d("QLOG", "onCreateView PrayMainFragment ")

        // Opened once per view creation. Unlike baseDbHelper, it does not change when the entry's
        // "bible_version" changes.
        arabQuranDbHelper =
            BibleDbHelper(getbibleversion(QuranPrayQuizFragment.ARAB_QURAN_VER_CODE.toString()), 1)

        initView()
        initClickListner()


        (activity as PrayActivity).visibleDelivery(true)


        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and restarted when a new view is created.
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Keeps flowEvent collected while this fragment's view exists. Each event is ignored
            // here.
            viewModel.flowEvent.collect { }
        }
    }


    companion object {

        /**
         * Evaluated once, when the companion object is first initialized, by comparing the app
         * language with the configured Quran language. Later changes to either setting do not
         * update it.
         */
        private val IS_QURAN = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()
    }
}
