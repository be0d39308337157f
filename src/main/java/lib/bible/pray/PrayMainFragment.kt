/*
 * Renders one prayer content record, a Hashtable of string fields pushed through the
 * activity-scoped PrayViewModel, into a fixed set of title, body and verse slots. Verse slots hold
 * comma-separated verse ids, which are resolved to BookItem rows through a BibleDbHelper picked
 * from the record's bible_version. Category metadata from ContentDatabase decides which prev/next
 * buttons show and which layout variant the verse blocks use. As each slot is filled, its text is
 * added to a plain-text buffer that the copy button puts on the clipboard. Next and previous
 * clicks fetch the neighbouring record and hand it back to the view model, which re-runs the same
 * observer. Download and share draw the scroll content into a bitmap after a short delay.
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

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide

import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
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
import lib.bible.databinding.FragmentPrayMainBinding
import lib.bible.tutorial.BibleSelectActivity
import lib.bible.userdelivery.UserEditActivity
import lib.page.core.AppSettingsHolder
import lib.page.core.BibleDbHelper
import lib.page.core.ContentDatabase
import lib.page.core.ImageExportHelper
import lib.page.core.PrefUtil
import lib.page.core.dpToPx
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ToastUtil2
import lib.page.core.util.ViewExtensions

/**
 * Every click on the copy, next, previous and add views is routed to onClick through the
 * View.OnClickListener this class implements.
 */
class PrayMainFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView before initView runs; every other method reads views through it, so
     * none of them may run before the view is created.
     */
    lateinit var binding: FragmentPrayMainBinding
    /**
     * Shared with the host activity, so prayContent and the verse and button counters outlive this
     * fragment's view. Every new prayContent value re-renders the whole page.
     */
    private val viewModel: PrayViewModel by activityViewModels()
    /**
     * Replaced on each content whose record carries bible_version. gettypeData reads it inside a
     * catch-all, so a helper that was never assigned just makes every verse lookup return null.
     */
    private lateinit var baseDbHelper: BibleDbHelper
    /**
     * Row of category metadata (name, code, type, moving flag) for the current content. Only the
     * prayContent observer assigns it, and later reads in the same observer depend on that.
     */
    lateinit var category: Hashtable<String, String>
    /**
     * Holds the most recent capture job started by getBitmapFromView; each capture overwrites it.
     */
    lateinit var screenjob: Job
    /**
     * Only ever set to true, for a type "4" category. From then on the datestr observer stops
     * writing the date, so the "index / count" label stays in place.
     */
    private var isAnswer = false
    /**
     * Clipboard text for the current content. The observer resets it to the category name, then
     * setTextViewcontent and each verse loop append to it in display order.
     */
    private var copybuffer = ""

    /**
     * Returns the comma-split value for checkKey, or null when the key is absent. For "1001,1002"
     * it returns ["1001", "1002"]. The parts are not trimmed, so " 1002" later fails toInt in
     * gettypeData and that verse is skipped. An empty value yields one empty part, which is
     * skipped the same way.
     */
    fun checkBottomverse(table: Hashtable<String, String>, checkKey: String): List<String>? {
        var resultList: List<String>? = null
        if (table.containsKey(checkKey)) {
            val data: String? = table[checkKey]
            data?.let {
                resultList = it.split(",")
            }
        }
        return resultList
    }

    /**
     * Maps a version token to a database file name by scanning dbMap, whose values carry the file
     * name at index 0. The token is the text between the first underscore and the following dot,
     * so "abc_xyz.db" matches version "xyz". Every name must contain an underscore, or index 1 of
     * the split does not exist. If several names match, the last one wins; if none match, the
     * result is empty.
     */
    fun getbibleversion(version: String): String {
        var resultDbname = ""
        for (entry in AppSettingsHolder.getBibleSettings().dbMap.entries) {
            val dbname: String = entry.value[0]
            // db names look like "<prefix>_<version>.<ext>"
            if (dbname.split("_")[1].split(".")[0].equals(version)) {
                resultDbname = dbname
            }
        }
        CLog.d("DEVA", "resultDbname - ? " + resultDbname)
        return resultDbname
    }

    /**
     * Looks up one verse by numeric id and returns its first row as a BookItem. It returns null
     * when the cursor is empty or when anything throws: a non-numeric id, an unassigned
     * baseDbHelper or a database error. Callers therefore only ever see null for a bad id and
     * simply skip it.
     */
    fun gettypeData(itemid: String): BookItem? {
        var item: BookItem? = null
        try {
            val cursor: Cursor = baseDbHelper.getVerseCursor(itemid.toInt())
            if (cursor.count > 0) {
                cursor.moveToFirst()
                item = BookItem.fromCursor(cursor)
            }
            cursor.close()
        } catch (e: Throwable) { /* no-op */
        }
        return item
    }

    /**
     * The binding needs a lifecycle owner so that LiveData in layout expressions updates. initView
     * registers the prayContent observer before the click listeners exist, and the host must be a
     * PrayActivity or the cast throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pray_main, container, false)
        binding.lifecycleOwner = this
        CLog.d("DEVA", "onCreateView PrayMainFragment ")
        initView()
        initClickListner()
        val activity: PrayActivity = this.activity as PrayActivity
        activity.visibleDelivery(true)
        return binding.root
    }

    /**
     * Collects one-shot events tied to the view lifecycle, so collection stops when the view is
     * destroyed. Both handled states hide the loading view before the toast, and any other state
     * is ignored.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.flowEvent.collect { event ->
                when (event.state) {
                    UserViewModel.EVENT_DELIVERY_LIST_INSERT -> {
                        binding.loading.setVisibility(View.GONE)
                        ToastUtil2.message(getString(R.string.msg_my_delivery_main_mylist_add_done), Toast.LENGTH_SHORT)
                    }

                    UserViewModel.EVENT_DELIVERY_LIST_DUPLICATE -> {
                        binding.loading.setVisibility(View.GONE)
                        ToastUtil2.message(getString(R.string.msg_my_delivery_main_mylist_add_redundance), Toast.LENGTH_SHORT)
                    }
                }
            }
        }
    }

    /**
     * ok = true switches to the screenshot look: the category name and logo are shown and the
     * three action buttons are hidden. false restores the normal look. The bitmap is then taken
     * from the scroll view, so it reflects whichever state was just set.
     */
    suspend fun goneViewForScreen(ok: Boolean): Bitmap {
        if (ok) {
            binding.let {
                it.prayCategoryName.setVisibility(View.VISIBLE)
                it.btnPrayDownload.setVisibility(View.INVISIBLE)
                it.btnPrayShare.setVisibility(View.INVISIBLE)
                it.btnPrayCopy.setVisibility(View.INVISIBLE)
                it.imagePrayLogo.setVisibility(View.VISIBLE)
            }
        } else {
            binding.let {
                it.prayCategoryName.setVisibility(View.GONE)
                it.imagePrayLogo.setVisibility(View.INVISIBLE)
                it.btnPrayDownload.setVisibility(View.VISIBLE)
                it.btnPrayShare.setVisibility(View.VISIBLE)
                it.btnPrayCopy.setVisibility(View.VISIBLE)
            }
        }
        // Bridges the launched coroutine back to this suspend call, so the caller waits for the
        // full capture, including the one-second delay in getBitmapFromView.
        val cont = CompletableDeferred<Bitmap>()
        CoroutineScope(Dispatchers.Main).launch {
            val scrollView = binding.layoutPrayScroll
            cont.complete(getBitmapFromView(scrollView, scrollView.width, scrollView.height))
        }
        return cont.await()
    }

    /**
     * The scroll listener and the top button work as a pair: the button shows whenever the content
     * is scrolled away from the top and scrolls back on tap. The throttled click keeps quick
     * repeated taps from running the scroll many times.
     */
    fun initClickListner() {
        with(ViewExtensions) {
            binding.btnTop.onThrottleClick {
                binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)
            }
        }
        binding.layoutPrayScroll.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if(0 != scrollY) {
                binding.btnTop.visibility = View.VISIBLE
            } else {
                binding.btnTop.visibility = View.GONE
            }
        }
        binding.btnPrayCopy.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.btnPre.setOnClickListener(this)
        binding.fieldMyPrayAdd.setOnClickListener(this)
        // The image is built from the tapped button's own view. That button's background is
        // painted under the scroll content, and the content itself comes from layoutPrayScroll.
        binding.btnPrayDownload.setOnClickListener { view ->
            context?.let { context ->
                viewModel.prayContent.value?.let {
                    // A record without category_code is logged under code "101", the same default
                    // used by the share, copy and next/prev events.
                    val code: String = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_download_${code}")
                }
            }
            // Launched on Main because getBitmapFromView suspends for about a second and its final
            // draw must run on the UI thread.
            lifecycleScope.launch(Dispatchers.Main) {
                ImageExportHelper.saveBitmap(view, getBitmapFromView(view, view.width, view.height))
            }
        }
        binding.btnPrayShare.setOnClickListener { view ->
            context?.let { context ->
                viewModel.prayContent.value?.let {
                    val code: String = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_share_${code}")
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                ImageExportHelper.shareBitmap(view, getBitmapFromView(view, view.width, view.height))
            }
        }
    }

    /**
     * Produces a bitmap of the whole first child of layoutPrayScroll, not just the visible part,
     * after waiting 1000 ms. Allocation happens on IO and the child is drawn on Main, because view
     * drawing belongs on the UI thread. Size example: a 1080 x 4200 px child at ARGB_8888 (4 bytes
     * per pixel) takes 18,144,000 bytes.
     */
    suspend fun getBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        val cont = CompletableDeferred<Bitmap>()
        screenjob = lifecycleScope.launch(Dispatchers.IO) {
            delay(1000)
            val bitmap = Bitmap.createBitmap(
                binding.layoutPrayScroll.getChildAt(0).width,
                binding.layoutPrayScroll.getChildAt(0).height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val bgDrawable = view.background
            // The given view's background is painted first. Without one, the canvas is filled
            // white so the exported image has no transparent areas.
            bgDrawable?.draw(canvas) ?: canvas.drawColor(Color.WHITE)
            // The deferred is completed only after the child has drawn on the canvas, so the
            // awaiting caller never receives a half-drawn bitmap.
            withContext(Dispatchers.Main) {
                binding.layoutPrayScroll.getChildAt(0).draw(canvas)
                cont.complete(bitmap)
            }
        }
        return cont.await()
    }

    /**
     * Sets up the two observers that drive the screen. The date text starts as today's date in a
     * four-digit-year, month, day format with dashes, fixed to Locale.US so the digits do not vary
     * by device locale.
     */
    fun initView() {
        val mNow = Date()
        val mFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        binding.textDate.text = mFormat.format(mNow)
        viewModel.datestr.observe(viewLifecycleOwner, {
            // Skipped once a type "4" category has been shown, because that label then holds the
            // content index instead of a date.
            if (false == isAnswer) binding.textDate.text = it
        })

        // Re-renders the entire page for each new record. Every slot is either filled and shown or
        // hidden, so no view keeps stale data from the previous record.
        viewModel.prayContent.observe(viewLifecycleOwner, {
            CLog.d("DEVA", "it - > ${it.toString()}")

            // Each verse block below adds its resolved count through plusVerseCount, and the total
            // decides at the end whether the verse popup button appears.
            viewModel.verseCount = 0

            // Without bible_version, the helper from the previous record, or none at all, is
            // reused for this record's verse lookups.
            it["bible_version"]?.let { version ->
                baseDbHelper =
                    BibleDbHelper(getbibleversion(version), 1)
            }
            // Collects resolved verse ids across all blocks in display order. The same list object
            // goes to every adapter and to the popup, and it keeps growing as later blocks add
            // ids.
            val checkBibleVerseList = mutableListOf<Int>()

            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)

            // Stays 0 when there is no database instance. In that case the index label for type
            // "4" shows "/ 0".
            var categorycount = 0
            // category is set only when the database instance exists. The type check below reads it, so it
            // must have been set by this or an earlier content.
            ContentDatabase.getInstance()?.let { db ->
                this@PrayMainFragment.category = db.getCategory(it["category_code"]!!)
                (activity as PrayActivity).preloadAd("delivery_pray_${this@PrayMainFragment.category["category_code"]}_move")
                CLog.d("DEVA", "category - > ${this@PrayMainFragment.category.toString()}")

                val codestr: String = it["category_code"] ?: "1"
                // Total number of contents in this category, used to decide whether this is the
                // last one.
                categorycount = db.countByCategory(codestr)
                // Only categories whose moving flag is exactly "1" allow paging. Any other value,
                // or a missing flag, hides both arrows.
                if (!this@PrayMainFragment.category.get("moving").equals("1")) {
                    binding.btnNext.visibility = View.INVISIBLE
                    binding.btnPre.visibility = View.INVISIBLE
                } else {
                    // Index "1" is the first content, so there is nothing before it and the
                    // previous arrow hides.
                    if (true == it["content_index"].equals("1")) {
                        binding.btnPre.visibility = View.INVISIBLE
                    } else {
                        binding.btnPre.visibility = View.VISIBLE
                    }

                    // This is a string comparison. Index "7" with a count of 7 hides the next
                    // arrow, but a zero-padded "07" would not match.
                    if (it["content_index"] == categorycount.toString()) {
                        binding.btnNext.visibility = View.INVISIBLE
                    } else {
                        binding.btnNext.visibility = View.VISIBLE
                    }
                }
            }
            // This is an assignment, not an append, so each render starts the clipboard text fresh
            // with the category name.
            copybuffer = category.get("category_name").toString()
            binding.textPrayTitle.text = category.get("category_name")
            binding.prayCategoryName.text = category.get("category_name")

            setTextViewcontent(
                binding.textPrayVerse1TopTitle,
                binding.layoutPrayVerse1TopTitle,
                "verse1_top_title",
                it
            )
            // Top verse block. Because it is the first block, the ids list is empty beforehand and
            // the adapter offset works out to 0.
            if (it.containsKey("verse1_top")) {
                binding.recyclerPrayVerse1Top.visibility = View.VISIBLE
                val bibleTyepList = ArrayList<BookItem>()
                val findkey = "verse1_top"
                val findlist: List<String>? = checkBottomverse(it, findkey)
                findlist?.forEach { findstr ->
                    try {
                        val bookitem: BookItem? = gettypeData(findstr)
                        bookitem?.let {
                            bibleTyepList.add(bookitem)
                            checkBibleVerseList.add(bookitem.id)
                            // The clipboard entry per verse reads as the book name, then
                            // chapter:verse, then the verse text on its own line.
                            copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                        }
                    } catch (e: Exception) {

                    }
                }
                viewModel.plusVerseCount(bibleTyepList.size)

                val layoutManager: LinearLayoutManager =
                    LinearLayoutManager(activity)
                binding.recyclerPrayVerse1Top.layoutManager = layoutManager
                // The third argument is the number of ids added by earlier blocks, which gives
                // this block's starting position in the shared list. For example, if the top block
                // resolves 2 verses and verse1_bottom then resolves 3, that later adapter gets 5 -
                // 3 = 2.
                binding.recyclerPrayVerse1Top.adapter =
                    PrayItemAdapter(
                        bibleTyepList,
                        checkBibleVerseList,
                        checkBibleVerseList.size - bibleTyepList.size
                    )
            } else {
                binding.recyclerPrayVerse1Top.visibility = View.GONE
            }

            setTextViewcontent(
                binding.textPrayContent1Title,
                binding.layoutPrayContent1Title,
                "content1_title",
                it
            )
            // All four content text views must sit in LinearLayout parents, or these casts throw.
            // Only the margins of the third and fourth are changed below, and they are changed in
            // place on the existing params objects.
            val param1: ViewGroup.LayoutParams = binding.textPrayContent1.layoutParams
            val params: LinearLayout.LayoutParams =
                param1 as LinearLayout.LayoutParams
            val param2: ViewGroup.LayoutParams = binding.textPrayContent2.layoutParams
            val params2: LinearLayout.LayoutParams =
                param2 as LinearLayout.LayoutParams
            val param3: ViewGroup.LayoutParams = binding.textPrayContent3.layoutParams
            val params3: LinearLayout.LayoutParams =
                param3 as LinearLayout.LayoutParams
            val param4: ViewGroup.LayoutParams = binding.textPrayContent4.layoutParams
            val params4: LinearLayout.LayoutParams = param4 as LinearLayout.LayoutParams
            setTextViewcontent(binding.textPrayContent1, null, "content1", it)
            // Type "4" replaces the date with "index / count", for example "3 / 12", and tightens
            // the gap above contents 3 and 4 from 16 dp to 10 dp.
            if (category["type"] == "4") {
                isAnswer = true
                val categorycodestr = category["category_code"]
                categorycodestr?.let { code ->
                    CLog.d("DEVA", "it1 categorycode ->" + code)
                    val contentindex: String? = it.get("content_index")
                    // contentindex may be null, in which case string concatenation shows the word
                    // null in front of the count.
                    binding.textDate.text = contentindex + " / " + categorycount
                }
                params3.topMargin = dpToPx(10)
                params4.topMargin = dpToPx(10)
            } else {
                params3.topMargin = dpToPx(16)
                params4.topMargin = dpToPx(16)
            }

            // The image name in content1_image is turned into a .webp address on a fixed content
            // host. The application context ties the Glide load to the app lifecycle rather than
            // this fragment's.
            if (it.containsKey("content1_image")) {
                binding.content1ImageField.visibility = View.VISIBLE

                activity?.applicationContext?.let { appContext ->
                    Glide.with(appContext)
                        .load("https://content.example/bible/datas/" + it.get("content1_image").toString() + ".webp" )
                        .into(binding.content1ImageField)
                    CLog.d("DEVB_PRAY", "URL :: https://content.example/bible/datas/" + it.get("content1_image").toString() + ".webp")

                }
            } else {
                binding.content1ImageField.visibility = View.GONE
            }

            // Titles 2 to 5 have wrapper layouts and bodies do not, hence null for the bodies.
            // Each present key also appends its text to copybuffer in this order.
            setTextViewcontent(
                binding.textPrayContent2Title,
                binding.layoutPrayContent2Title,
                "content2_title",
                it
            )
            setTextViewcontent(binding.textPrayContent2, null, "content2", it)

            setTextViewcontent(
                binding.textPrayContent3Title,
                binding.layoutPrayContent3Title,
                "content3_title",
                it
            )
            setTextViewcontent(binding.textPrayContent3, null, "content3", it)

            setTextViewcontent(
                binding.textPrayContent4Title,
                binding.layoutPrayContent4Title,
                "content4_title",
                it
            )
            setTextViewcontent(binding.textPrayContent4, null, "content4", it)

            setTextViewcontent(
                binding.textPrayContent5Title,
                binding.layoutPrayContent5Title,
                "content5_title",
                it
            )
            setTextViewcontent(binding.textPrayContent5, null, "content5", it)

            // Type "1" uses the content-bottom title view and hides the plain one; every other
            // type does the reverse. Either way exactly one of the pair is visible and the title
            // is added to the clipboard text.
            if (it.containsKey("verse1_bottom_title")) {
                if (category["type"] == "1") {
                    val textTitle = binding.textPrayVerse1ContentBottomTitle
                    binding.layoutPrayVerse1ContentBottomTitle.visibility = View.VISIBLE
                    textTitle.text = it["verse1_bottom_title"]
                    binding.layoutPrayVerse1BottomTitle.visibility = View.GONE
                } else {
                    val textTitle = binding.textPrayVerse1BottomTitle
                    binding.layoutPrayVerse1BottomTitle.visibility = View.VISIBLE
                    textTitle.text = it["verse1_bottom_title"]
                    binding.layoutPrayVerse1ContentBottomTitle.visibility = View.GONE
                }
                copybuffer += "\n ${it["verse1_bottom_title"]}"
            } else {
                binding.layoutPrayVerse1BottomTitle.visibility = View.GONE
                binding.layoutPrayVerse1ContentBottomTitle.visibility = View.GONE
            }

            // The recycler pair follows the same type "1" split as the title above, so title and
            // verses always use the same variant.
            if (it.containsKey("verse1_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                if (category["type"] == "1") {
                    val recycler =
                        binding.recyclerPrayVerse1ContentBottom
                    recycler.visibility = View.VISIBLE
                    binding.recyclerPrayVerse1Bottom.visibility = View.GONE
                    val findkey = "verse1_bottom"
                    val findlist: List<String>? = checkBottomverse(
                        it,
                        findkey
                    )
                    findlist?.forEach { findstr ->
                        try {
                            val bookitem: BookItem? = gettypeData(findstr)
                            bookitem?.let {
                                bibleTyepList.add(bookitem)
                                checkBibleVerseList.add(bookitem.id)
                                copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                            }

                        } catch (e: Exception) {
                        }
                    }
                    // For type "1" the verses go into the content-bottom recycler, and the offset
                    // is this block's start in the shared id list.
                    recycler.adapter =
                        PrayItemAdapter(
                            bibleTyepList,
                            checkBibleVerseList,
                            checkBibleVerseList.size - bibleTyepList.size
                        )
                } else {
                    val recycler = binding.recyclerPrayVerse1Bottom
                    recycler.visibility = View.VISIBLE
                    binding.recyclerPrayVerse1ContentBottom.visibility = View.GONE
                    val findkey = "verse1_bottom"
                    val findlist: List<String>? = checkBottomverse(
                        it,
                        findkey
                    )
                    findlist?.forEach { findstr ->
                        try {
                            // Returning from the lambda skips an id that resolved to null, which
                            // has the same effect as the let blocks elsewhere.
                            val bookitem = gettypeData(findstr) ?: return@forEach
                            bibleTyepList.add(bookitem)
                            checkBibleVerseList.add(bookitem.id)
                            copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                        } catch (e: Exception) {
                        }
                    }
                    recycler.adapter =
                        PrayItemAdapter(
                            bibleTyepList,
                            checkBibleVerseList,
                            checkBibleVerseList.size - bibleTyepList.size
                        )
                }
                // Counted after either branch, so both layout variants add to the verse total.
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse1Bottom.visibility = View.GONE
                binding.recyclerPrayVerse1ContentBottom.visibility = View.GONE
            }

            // Second title and verse pair; follows the same type "1" split as the first.
            if (it.containsKey("verse2_bottom_title")) {
                if (category["type"] == "1") {
                    val textTitle = binding.textPrayVerse2ContentBottomTitle
                    binding.layoutPrayVerse2ContentBottomTitle.visibility = View.VISIBLE
                    textTitle.text = it["verse2_bottom_title"]
                    binding.layoutPrayVerse2BottomTitle.visibility = View.GONE
                } else {
                    val textTitle = binding.textPrayVerse2BottomTitle
                    binding.layoutPrayVerse2BottomTitle.visibility = View.VISIBLE
                    textTitle.text = it["verse2_bottom_title"]
                    binding.layoutPrayVerse2ContentBottomTitle.visibility = View.GONE
                }
                copybuffer += "\n ${it["verse2_bottom_title"]}"
            } else {
                binding.layoutPrayVerse2BottomTitle.visibility = View.GONE
                binding.layoutPrayVerse2ContentBottomTitle.visibility = View.GONE
            }

            // The same two-variant block as verse1_bottom, for verse2_bottom.
            if (it.containsKey("verse2_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                if (category["type"] == "1") {
                    val recycler =
                        binding.recyclerPrayVerse2ContentBottom
                    recycler.visibility = View.VISIBLE
                    binding.recyclerPrayVerse2Bottom.visibility = View.GONE
                    val findkey = "verse2_bottom"
                    val findlist: List<String>? = checkBottomverse(
                        it,
                        findkey
                    )
                    findlist?.forEach { findstr ->
                        try {
                            val bookitem = gettypeData(findstr) ?: return@forEach
                            bibleTyepList.add(bookitem)
                            checkBibleVerseList.add(bookitem.id)
                            copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                        } catch (e: Exception) {

                        }
                    }

                    recycler.adapter =
                        PrayItemAdapter(
                            bibleTyepList,
                            checkBibleVerseList,
                            checkBibleVerseList.size - bibleTyepList.size
                        )
                } else {
                    val recycler = binding.recyclerPrayVerse2Bottom
                    recycler.visibility = View.VISIBLE
                    binding.recyclerPrayVerse2ContentBottom.visibility = View.GONE
                    val findkey = "verse2_bottom"
                    val findlist: List<String>? = checkBottomverse(
                        it,
                        findkey
                    )
                    findlist?.forEach { findstr ->
                        try {
                            val bookitem = gettypeData(findstr) ?: return@forEach
                            bibleTyepList.add(bookitem)
                            checkBibleVerseList.add(bookitem.id)
                            copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                        } catch (e: Exception) {

                        }
                    }
                    recycler.adapter =
                        PrayItemAdapter(
                            bibleTyepList,
                            checkBibleVerseList,
                            checkBibleVerseList.size - bibleTyepList.size
                        )
                }
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse2Bottom.visibility = View.GONE
                binding.recyclerPrayVerse2ContentBottom.visibility = View.GONE
            }

            // From block 3 onward there is a single layout variant regardless of category type.
            if (it.containsKey("verse3_bottom_title")) {
                val textTitle = binding.textPrayVerse3BottomTitle
                binding.layoutPrayVerse3BottomTitle.visibility = View.VISIBLE
                textTitle.text = it["verse3_bottom_title"]

                copybuffer += "\n ${it["verse3_bottom_title"]}"
            } else {
                binding.layoutPrayVerse3BottomTitle.visibility = View.GONE
            }

            // Same resolve, collect, append and count steps as earlier blocks; the offset keeps
            // this block aligned in the shared id list.
            if (it.containsKey("verse3_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                val recycler = binding.recyclerPrayVerse3Bottom
                recycler.visibility = View.VISIBLE
                val findkey = "verse3_bottom"
                val findlist: List<String>? = checkBottomverse(
                    it,
                    findkey
                )
                findlist?.forEach { findstr ->
                    try {
                        val bookitem = gettypeData(findstr) ?: return@forEach
                        bibleTyepList.add(bookitem)
                        checkBibleVerseList.add(bookitem.id)
                        copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                    } catch (e: Exception) {

                    }
                }
                recycler.adapter =
                    PrayItemAdapter(
                        bibleTyepList,
                        checkBibleVerseList,
                        checkBibleVerseList.size - bibleTyepList.size
                    )
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse3Bottom.visibility = View.GONE
            }

            // Title for block 4; shown and added to the clipboard text only when present.
            if (it.containsKey("verse4_bottom_title")) {
                val textTitle = binding.textPrayVerse4BottomTitle
                binding.layoutPrayVerse4BottomTitle.visibility = View.VISIBLE
                textTitle.text = it["verse4_bottom_title"]

                copybuffer += "\n ${it["verse4_bottom_title"]}"
            } else {
                binding.layoutPrayVerse4BottomTitle.visibility = View.GONE
            }

            // Same steps as block 3, for verse4_bottom.
            if (it.containsKey("verse4_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                val recycler = binding.recyclerPrayVerse4Bottom
                recycler.visibility = View.VISIBLE
                val findkey = "verse4_bottom"
                val findlist: List<String>? = checkBottomverse(
                    it,
                    findkey
                )
                findlist?.forEach { findstr ->
                    try {
                        val bookitem = gettypeData(findstr) ?: return@forEach
                        bibleTyepList.add(bookitem)
                        checkBibleVerseList.add(bookitem.id)
                        copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                    } catch (e: Exception) {

                    }
                }
                recycler.adapter =
                    PrayItemAdapter(
                        bibleTyepList,
                        checkBibleVerseList,
                        checkBibleVerseList.size - bibleTyepList.size
                    )
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse4Bottom.visibility = View.GONE
            }

            if (it.containsKey("verse5_bottom_title")) {
                val textTitle = binding.textPrayVerse5BottomTitle
                binding.layoutPrayVerse5BottomTitle.visibility = View.VISIBLE
                textTitle.text = it["verse5_bottom_title"]

                copybuffer += "\n ${it["verse5_bottom_title"]}"
            } else {
                binding.layoutPrayVerse5BottomTitle.visibility = View.GONE
            }

            // Same steps as block 3, for verse5_bottom.
            if (it.containsKey("verse5_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                val recycler = binding.recyclerPrayVerse5Bottom
                recycler.visibility = View.VISIBLE
                val findkey = "verse5_bottom"
                val findlist: List<String>? = checkBottomverse(
                    it,
                    findkey
                )
                findlist?.forEach { findstr ->
                    try {
                        val bookitem = gettypeData(findstr) ?: return@forEach
                        bibleTyepList.add(bookitem)
                        checkBibleVerseList.add(bookitem.id)
                        copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                    } catch (e: Exception) {

                    }
                }
                recycler.adapter =
                    PrayItemAdapter(
                        bibleTyepList,
                        checkBibleVerseList,
                        checkBibleVerseList.size - bibleTyepList.size
                    )
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse5Bottom.visibility = View.GONE
            }

            if (it.containsKey("verse6_bottom_title")) {
                val textTitle = binding.textPrayVerse6BottomTitle
                binding.layoutPrayVerse6BottomTitle.visibility = View.VISIBLE
                textTitle.text = it["verse6_bottom_title"]
                copybuffer += "\n ${it["verse6_bottom_title"]}"
            } else {
                binding.layoutPrayVerse6BottomTitle.visibility = View.GONE
            }

            // Same steps as block 3, for verse6_bottom.
            if (it.containsKey("verse6_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                val recycler = binding.recyclerPrayVerse6Bottom
                recycler.visibility = View.VISIBLE
                val findkey = "verse6_bottom"
                val findlist: List<String>? = checkBottomverse(
                    it,
                    findkey
                )
                findlist?.forEach { findstr ->
                    try {
                        val bookitem = gettypeData(findstr) ?: return@forEach
                        bibleTyepList.add(bookitem)
                        checkBibleVerseList.add(bookitem.id)
                        copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                    } catch (e: Exception) {

                    }
                }
                recycler.adapter =
                    PrayItemAdapter(
                        bibleTyepList,
                        checkBibleVerseList,
                        checkBibleVerseList.size - bibleTyepList.size
                    )
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse6Bottom.visibility = View.GONE
            }

            if (it.containsKey("verse7_bottom_title")) {
                val textTitle = binding.textPrayVerse7BottomTitle
                binding.layoutPrayVerse7BottomTitle.visibility = View.VISIBLE
                textTitle.text = it["verse7_bottom_title"]
                copybuffer += "\n ${it["verse7_bottom_title"]}"
            } else {
                binding.layoutPrayVerse7BottomTitle.visibility = View.GONE
            }

            // Same steps as block 3, for verse7_bottom.
            if (it.containsKey("verse7_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                val recycler = binding.recyclerPrayVerse7Bottom
                recycler.visibility = View.VISIBLE
                val findkey = "verse7_bottom"
                val findlist: List<String>? = checkBottomverse(
                    it,
                    findkey
                )
                findlist?.forEach { findstr ->
                    try {
                        val bookitem = gettypeData(findstr) ?: return@forEach
                        bibleTyepList.add(bookitem)
                        checkBibleVerseList.add(bookitem.id)
                        copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                    } catch (e: Exception) {

                    }
                }
                recycler.adapter =
                    PrayItemAdapter(
                        bibleTyepList,
                        checkBibleVerseList,
                        checkBibleVerseList.size - bibleTyepList.size
                    )
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse7Bottom.visibility = View.GONE
            }

            if (it.containsKey("verse8_bottom_title")) {
                val textTitle = binding.textPrayVerse8BottomTitle
                binding.layoutPrayVerse8BottomTitle.visibility = View.VISIBLE
                textTitle.text = it["verse8_bottom_title"]
                copybuffer += "\n ${it["verse8_bottom_title"]}"
            } else {
                binding.layoutPrayVerse8BottomTitle.visibility = View.GONE
            }

            // Same steps as block 3, for verse8_bottom.
            if (it.containsKey("verse8_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                val recycler = binding.recyclerPrayVerse8Bottom
                recycler.visibility = View.VISIBLE
                val findkey = "verse8_bottom"
                val findlist: List<String>? = checkBottomverse(
                    it,
                    findkey
                )
                findlist?.forEach { findstr ->
                    try {
                        val bookitem = gettypeData(findstr) ?: return@forEach
                        bibleTyepList.add(bookitem)
                        checkBibleVerseList.add(bookitem.id)
                        copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                    } catch (e: Exception) {

                    }
                }
                recycler.adapter =
                    PrayItemAdapter(
                        bibleTyepList,
                        checkBibleVerseList,
                        checkBibleVerseList.size - bibleTyepList.size
                    )
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse8Bottom.visibility = View.GONE
            }

            if (it.containsKey("verse9_bottom_title")) {
                val textTitle = binding.textPrayVerse9BottomTitle
                binding.layoutPrayVerse9BottomTitle.visibility = View.VISIBLE
                textTitle.text = it["verse9_bottom_title"]
                copybuffer += "\n ${it["verse9_bottom_title"]}"
            } else {
                binding.layoutPrayVerse9BottomTitle.visibility = View.GONE
            }

            // Same steps as block 3, for verse9_bottom.
            if (it.containsKey("verse9_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                val recycler = binding.recyclerPrayVerse9Bottom
                recycler.visibility = View.VISIBLE
                val findkey = "verse9_bottom"
                val findlist: List<String>? = checkBottomverse(
                    it,
                    findkey
                )
                findlist?.forEach { findstr ->
                    try {
                        val bookitem = gettypeData(findstr) ?: return@forEach
                        bibleTyepList.add(bookitem)
                        checkBibleVerseList.add(bookitem.id)
                        copybuffer += "\n " + bookitem.bookName + " " + bookitem.chapter + ":" + bookitem.verse + " \n " + bookitem.content + " "
                    } catch (e: Exception) {

                    }
                }
                recycler.adapter =
                    PrayItemAdapter(
                        bibleTyepList,
                        checkBibleVerseList,
                        checkBibleVerseList.size - bibleTyepList.size
                    )
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse9Bottom.visibility = View.GONE
            }

            if (it.containsKey("verse10_bottom_title")) {
                val textTitle = binding.textPrayVerse10BottomTitle
                binding.layoutPrayVerse10BottomTitle.visibility = View.VISIBLE
                textTitle.text = it["verse10_bottom_title"]
                copybuffer += "\n ${it["verse10_bottom_title"]}"
            } else {
                binding.layoutPrayVerse10BottomTitle.visibility = View.GONE
            }

            // Same steps as block 3, for verse10_bottom, the last verse slot.
            if (it.containsKey("verse10_bottom")) {
                val bibleTyepList = ArrayList<BookItem>()
                val recycler = binding.recyclerPrayVerse10Bottom
                recycler.visibility = View.VISIBLE
                val findkey = "verse10_bottom"
                val findlist: List<String>? = checkBottomverse(
                    it,
                    findkey
                )
                findlist?.forEach { findstr ->
                    try {
                        // The let block runs only for verses that resolved, so the list, the ids
                        // and the clipboard text stay in step.
                        gettypeData(findstr)?.let { book ->
                            bibleTyepList.add(book)
                            checkBibleVerseList.add(book.id)
                            copybuffer += "\n " + book.bookName + " " + book.chapter + ":" + book.verse + " \n " + book.content + " "
                        }

                    } catch (e: Exception) {
                    }
                }
                recycler.adapter = PrayItemAdapter(
                    bibleTyepList,
                    checkBibleVerseList,
                    checkBibleVerseList.size - bibleTyepList.size
                )
                viewModel.plusVerseCount(bibleTyepList.size)
            } else {
                binding.recyclerPrayVerse10Bottom.visibility = View.GONE
            }

            // verseCount now holds the total across all blocks for this record. If no verse
            // resolved, the popup button stays hidden.
            if (viewModel.verseCount > 0) {
                binding.popupBtn.visibility = View.VISIBLE
                // Replaced on every render, so the click always sends the id list collected for
                // the current record.
                binding.popupBtn.setOnClickListener { view ->
                    val bundle = Bundle()
                    bundle.putInt("idx", 0)
                    bundle.putString("search_word", "배달")
                    // The list passed here is the same growing list the adapters hold, so it
                    // contains every resolved id from the top block through block 10.
                    bundle.putSerializable("list", checkBibleVerseList as Serializable)
                    CLog.d("DEVA", "call praypopup")
                    AppSettingsHolder.showVersePopup(bundle)
                }
            } else {
                binding.popupBtn.visibility = View.GONE
            }
        })
    }

    /**
     * Views are matched by identity against the binding. Any view not listed here falls through
     * without action.
     */
    override fun onClick(view: View?) {
        when (view) {
            binding.fieldMyPrayAdd -> {
                EventLogger.sendEventLog("my_delivery_pray_add_in_pray")

                // The result of the edit screen is handled by activityResultLauncher, which shows
                // a toast only on RESULT_OK.
                activityResultLauncher.launch(Intent(binding.root.context, UserEditActivity::class.java))
            }
            binding.btnNext -> {
                // Counted before anything else, so that the ad check below sees this press.
                viewModel.plusBtnCount()
                viewModel.prayContent.value?.let {
                    var categorycode: String = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("delivery_${categorycode}_btn_next")

                    // Once the view model's counter reaches 2, an ad is shown and initBtnCount is
                    // called. With the counter starting at zero, the second next/prev press shows
                    // the ad.
                    if (viewModel.nextOrPrevCount == 2) {
                        // Ad key example for category 101: "delivery_pray_101_move_cck" when the
                        // stored preference equals cckValue, otherwise "delivery_pray_101_move".
                        // onFinish preloads the same key for the next time.
                        var abtest = "cck"
                        if (PrefUtil.getInt(
                                BibleSelectActivity.prefKey,
                                BibleSelectActivity.chrId
                            ) != BibleSelectActivity.cckValue
                        ) {
                            abtest = ""
                        }
                        val adKey = if (abtest.isBlank()) {
                            "delivery_pray_${categorycode}_move"
                        } else {
                            "delivery_pray_${categorycode}_move_${abtest}"
                        }
                        val prayActivity = activity as PrayActivity
                        prayActivity.showNativeAd(adKey, R.raw.delivery_pigeon, onFinish = {
                            prayActivity.preloadAd(adKey)
                        })
                        viewModel.initBtnCount()
                    }

                    // getNextContent receives the category code and current index as integers, so
                    // both must be numeric strings. A null result leaves the current content on
                    // screen. A non-null result goes through setprayContent and re-runs the
                    // prayContent observer, which also updates the arrows.
                    ContentDatabase.getInstance()?.let { db ->
                        val categoryId: Int = it.get("category_code")?.toInt() ?: 1
                        val nowrowid: Int = it.get("content_index")?.toInt() ?: 1
                        val hash: Hashtable<String, String>? =
                            db.getNextContent(categoryId, nowrowid)
                        hash?.let {
                            viewModel.setprayContent(hash)
                        }
                    }
                }
            }
            // Mirrors the next button, including the shared counter and ad key, but asks the
            // database for the previous content.
            binding.btnPre -> { //이전버튼클릭
                viewModel.plusBtnCount()
                viewModel.prayContent.value?.let {
                    var categorycode: String = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("delivery_${categorycode}_btn_prev")

                    if (viewModel.nextOrPrevCount == 2) {
                        var abtest = "cck"
                        if (PrefUtil.getInt(
                                BibleSelectActivity.prefKey,
                                BibleSelectActivity.chrId
                            ) != BibleSelectActivity.cckValue
                        ) {
                            abtest = ""
                        }
                        val adKey = if (abtest.isBlank()) {
                            "delivery_pray_${categorycode}_move"
                        } else {
                            "delivery_pray_${categorycode}_move_${abtest}"
                        }
                        val prayActivity = activity as PrayActivity
                        prayActivity.showNativeAd(adKey, R.raw.delivery_pigeon, onFinish = {
                            prayActivity.preloadAd(adKey)
                        })
                        viewModel.initBtnCount()
                    }

                    ContentDatabase.getInstance()?.let { db ->
                        val categoryId: Int = it.get("category_code")?.toInt() ?: 1
                        val nowrowid: Int = it.get("content_index")?.toInt() ?: 1
                        val hash: Hashtable<String, String>? =
                            db.getPreviousContent(categoryId, nowrowid)
                        hash?.let {
                            viewModel.setprayContent(hash)
                        }
                    }
                }
            }
            // The copy event is logged only while the fragment is attached to a context. The
            // copied text is built from the buffer as last filled by the prayContent observer.
            binding.btnPrayCopy -> {
                context?.let { context ->
                    viewModel.prayContent.value?.let {
                        val code: String = it["category_code"] ?: "101"
                        EventLogger.sendEventLog("click_copy_${code}")
                    }
                }

                val clipboard =
                    activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The copied text is the buffer followed by a closing line from resources.
                val copytext = copybuffer + "\n" + getString(R.string.clipboard_last_ment)
                val clip = ClipData.newPlainText("복사", copytext)
                Toast.makeText(
                    activity,
                    resources.getString(R.string.complete_copy),
                    Toast.LENGTH_SHORT
                ).show()
                // The toast appears before the clip is set; both happen in the same click.
                clipboard.setPrimaryClip(clip)
            }
        }
    }

    /**
     * Registered as a property initializer so registration happens while the fragment is
     * constructed, because registerForActivityResult has to be called before the fragment is
     * created.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            ToastUtil2.message(getString(R.string.msg_my_delivery_main_mylist_add_done))
        }
    }

    /**
     * Shows the table value for the given key in text and, when layout is given, its wrapper. The
     * value is appended to the clipboard text. When the key is missing, both views are hidden and
     * nothing is appended. layout is null for body text that has no title wrapper.
     */
    fun setTextViewcontent(
        text: TextView,
        layout: LinearLayout?,
        data: String,
        table: Hashtable<String, String>
    ) {
        // Hashtable cannot hold null values, so once containsKey is true, the lookup below returns
        // a real string.
        if (table.containsKey(data)) {
            text.text = table[data]
            copybuffer += "\n" + table[data].toString()
            // The wrapper and the text are both shown or both hidden, so a title area never
            // appears empty.
            if (layout != null) layout.visibility = View.VISIBLE
            text.visibility = View.VISIBLE
        } else {
            if (layout != null) layout.visibility = View.GONE
            text.visibility = View.GONE
        }
    }
}
