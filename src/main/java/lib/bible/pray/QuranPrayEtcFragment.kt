/*
 * Renders one prayer entry from the activity-scoped PrayViewModel: a title, up to five text
 * sections, an optional remote image and up to ten groups of comma-separated verse ids. The ids
 * are looked up in a verse database chosen per entry and in a fixed Arabic Quran database.
 * Everything is driven by the prayContent observer, which swaps the verse database, reads the
 * category from ContentDatabase, fills each view, appends every shown text to copybuffer and
 * gathers all resolved verse ids into one list for the verse popup. The next and previous buttons
 * pass the entry returned by getNextContent or getPreviousContent to the view model, which runs
 * that observer again; when the view model's press counter reaches 2, a native ad is shown and the
 * counter is reset. Copy puts copybuffer on the clipboard, while download and share switch the
 * screen into an export state and capture the scroll content as a bitmap after a delayed
 * background job.
 */
package lib.bible.pray

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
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
import lib.bible.databinding.FragmentQuranEtcBinding
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BibleDbHelper
import lib.page.core.ContentDatabase
import lib.page.core.PrefUtil
import lib.page.core.TextFormatUtil
import lib.page.core.dpToPx
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ViewExtensions.onThrottleClick
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Acts as its own click listener so that onClick can tell the next, previous and copy buttons
 * apart by comparing the clicked view with the binding's views; initClickListner registers exactly
 * those three.
 */
class QuranPrayEtcFragment : Fragment(), View.OnClickListener {
    /**
     * Category row for the entry on screen, set only when ContentDatabase is available and the
     * entry has a category_code. The datestr observer checks isInitialized before reading it,
     * because a date can arrive before any entry has been shown.
     */
    lateinit var category: Hashtable<String, String>
    /**
     * Scoped to the activity, so prayContent, datestr, verseCount and the button counter are the
     * same instance that the hosting activity and any sibling fragment see.
     */
    val viewModel by viewModels<PrayViewModel>(ownerProducer = { requireActivity() })
    /**
     * Replaced on every prayContent emission: it uses the entry's bible_version when present,
     * otherwise the Arabic Quran version. If gettypeData runs before the first emission, the
     * lateinit access throws, is caught there and yields null.
     */
    private lateinit var baseDbHelper: BibleDbHelper
    /**
     * Opened once in onCreateView and kept for the fragment's life; getTypeDataArab reads from it
     * for the Arabic half of the paired verse groups.
     */
    private lateinit var arabQuranDbHelper: BibleDbHelper


    /**
     * Selects the image layout and the Glide scaling in the image block; it is set to true in the
     * branch for categories other than 200.
     */
    private var isCharacter = false
    lateinit var binding: FragmentQuranEtcBinding
    /**
     * Text for the clipboard. It is reset to the category name when a category is loaded, then
     * every shown title, content section and verse is appended in display order; onClick copies it
     * with a closing string resource added.
     */
    private var copybuffer: String = ""

    /**
     * Holds the capture job most recently launched by getBitmapFromView; it is lateinit and
     * assigned nowhere else.
     */
    lateinit var screenjob: Job

    /**
     * The Arabic helper must exist before initView, because initView registers the observers whose
     * callbacks call getTypeDataArab. The host activity must be a PrayActivity (and, for the
     * observer, a BaseActivity2), or the casts here and later throw ClassCastException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<FragmentQuranEtcBinding>(inflater, R.layout.fragment_quran_etc, container, false)
        binding.lifecycleOwner = this

        // getbibleversion turns the version code into a database filename and returns an empty
        // string when nothing matches; that result is passed to BibleDbHelper unchanged.
        arabQuranDbHelper = BibleDbHelper(getbibleversion(QuranPrayQuizFragment.ARAB_QURAN_VER_CODE.toString()),1)

        initView()
        initClickListner()

        (activity as PrayActivity).visibleDelivery(true)
        return binding.root

    }

    /**
     * The collection runs in the view lifecycle's scope, so it is cancelled when the view is
     * destroyed and starts again with a new collector if the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // DateUpdated sets the view model's date string.
            viewModel.flowEvent.collect(DateStateCollector(this@QuranPrayEtcFragment))
        }
    }

    /**
     * Shows today's date at once, then registers both observers against viewLifecycleOwner so that
     * they stop with the view; the prayContent observer may later replace the date text with an
     * "index / total" counter.
     */
    fun initView()
    {
        // A fixed pattern with Locale.US gives a four-digit year and two-digit month and day in
        // ASCII digits, whatever the device locale is.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = Date()

        binding.textDate.text = dateFormat.format(date)



        // Writes the incoming date string unless the loaded category code is "150". Before any
        // category is loaded it always writes, and whichever of this observer and the prayContent
        // counter runs last decides what textDate shows.
        viewModel.datestr.observe(viewLifecycleOwner) {
            if (!::category.isInitialized || !category["category_code"].equals("150")) {
                binding.textDate.text = it
            }
        }

        // Runs once per entry set on the view model and rebuilds the whole screen from that
        // Hashtable. Title and first section need ContentDatabase and a category_code, while
        // sections 2–5 and verse groups 1–10 are filled even when those are missing.
        viewModel.prayContent.observe(viewLifecycleOwner, {
            // An ad is preloaded under "delivery_pray_<code>_move", the same event name onClick
            // uses for users without the cck setting, so that the ad is ready when the second
            // press arrives.
            val category_code = it["category_code"]
            category_code?.let {
                (activity as BaseActivity2).preloadAd("delivery_pray_${it}_move")
            }
            // Zeroed first so that the plusVerseCount calls made for this entry alone decide, at
            // the end, whether the verse popup button is shown.
            viewModel.verseCount = 0
            // Entries that name a bible_version get that database; any other entry falls back to
            // the Arabic Quran version, so the base and Arabic lookups then read the same version.
            if (it.containsKey("bible_version")) {
                it["bible_version"]?.let { version ->
                    baseDbHelper = BibleDbHelper(getbibleversion(version),1)
                }
            } else {
                baseDbHelper = BibleDbHelper(getbibleversion(QuranPrayQuizFragment.ARAB_QURAN_VER_CODE.toString()),1)
            }

                // Ids of every resolved verse across all groups in display order. The same list
                // instance goes to every adapter, each with its start offset, and to the popup.
                // Example: group 1 resolves 3 verses, so its offset is 3-3=0; group 2 then
                // resolves 2, size is 5, offset 5-2=3.
                val allList: MutableList<Int> = ArrayList()


                // Each new entry starts scrolled to the top, including entries reached through the
                // next and previous buttons.
                binding.layoutPrayScroll.fullScroll(ScrollView.FOCUS_UP)
                // When getInstance returns null, the title, navigation buttons, first section and
                // image keep whatever the previous entry set, while the rest of the screen is
                // rebuilt.
                val db = ContentDatabase.getInstance()
                if (db != null) {
                    it["category_code"]?.let { categoryCode ->
                    category = db.getCategory(categoryCode)
                    CLog.d("PRAY_DEV", "category - > $category")
                    // copybuffer starts over here, so that the text of earlier entries does not
                    // carry into this one when a category is found.
                    copybuffer = category["category_name"].toString()
                    binding.textPrayTitle.text = category["category_name"]
                    binding.prayCategoryName.text = category["category_name"]
                    // Number of entries in the category. The next button compares it as a string
                    // with content_index to detect the last page.
                    val totalCount = db.countByCategory(it["category_code"] ?: "")
                    // Example: with totalCount 12, index "1" hides previous and shows next, index
                    // "12" shows previous and hides next, and with totalCount 1 and index "1" both
                    // are hidden. Both checks compare strings, not numbers.
                    if (category["moving"].equals("1"))
                    {
                        // Moving Type;
                        // 첫번째 Page일때
                        // 다음버튼만 보여주고  이전버튼은 안보여주기
                        // 마지막 Page 일때
                        // 이전버튼만 보여주고  다음버튼은 안보여주기
                        // 중간 값일때는 이전 버튼 다음 버튼 둘다 보여준다.
                        if(it["content_index"].equals("1")){
                            binding.btnPre.visibility = View.INVISIBLE
                        }else{
                            binding.btnPre.visibility = View.VISIBLE
                        }

                        if(it["content_index"] == totalCount.toString()){
                            binding.btnNext.visibility = View.INVISIBLE
                        }else{
                            binding.btnNext.visibility = View.VISIBLE
                        }
                    }else{
                        // Categories whose moving flag is not "1" never offer navigation.
                        binding.btnNext.visibility = View.INVISIBLE
                        binding.btnPre.visibility = View.INVISIBLE
                    }

                    // setTextViewcontent also appends the title to copybuffer when the key is
                    // present.
                    setTextViewcontent (binding.textPrayContent1Title, "content1_title", it)
                    // The cast assumes that textPrayContent1 sits in a LinearLayout; only the
                    // non-200 branch changes this margin.
                    val layoutparam = binding.textPrayContent1.layoutParams as LinearLayout.LayoutParams
                    // Category 200 requires content1: the !! throws when the key is missing. Only
                    // the first line is shown, and the first two lines are copied. Example:
                    // "A\nB\nC" shows "A" and appends "\n A B " to copybuffer; a single line "A"
                    // appends "\n A  ".
                    if(category["category_code"].equals("200")){
                        val content1 = it["content1"]!!
                        val array = content1.split("\n")
                        binding.textPrayContent1.text = array.getOrNull(0)
                        // In category 200 the first section has no zoom button.
                        binding.btnPinch.visibility = View.GONE
                        copybuffer = copybuffer + "\n " + array.getOrNull(0) + " ${array.getOrNull(1) ?: ""} "
                    }else{
                        layoutparam.topMargin = dpToPx(16)
                        binding.textPrayContent1.layoutParams = layoutparam
                        // This replaces the date with a position counter, for example "3 / 12" for
                        // content_index 3 of 12 entries; the datestr observer leaves it in place
                        // only for category 150.
                        if (category["category_code"] != null) {
                            binding.textDate.text = "${it["content_index"]} / $totalCount"
                        }
                        isCharacter = true
                        // A single space keeps the view filled when content1 is missing; in that
                        // case nothing is appended to copybuffer.
                        binding.textPrayContent1.text = it["content1"] ?: " "
                        it["content1"]?.let { content1 -> copybuffer = copybuffer + "\n" + content1 }
                    }
                    // The image URL is the fixed content host plus the content1_image value plus
                    // ".webp"; it is kept in imageview_url for the zoom button. Without that key
                    // the image view is removed from the layout.
                    if (it.containsKey("content1_image")) {
                        binding.content1ImageField.visibility = View.VISIBLE
                        var imageview_url = ""
                        if(isCharacter)
                        {
                            // Full width with wrapped height, paired with fitCenter below, so that
                            // the whole image scales to the screen width.
                            binding.content1ImageField.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                            imageview_url = "https://content.example/bible/datas/" + it["content1_image"] + ".webp"
                        }else{
                            // Fixed 220dp square. The ConstraintSet below ties both sides to the
                            // parent with zero margin so that the square is centred horizontally.
                            binding.content1ImageField.layoutParams = ConstraintLayout.LayoutParams(dpToPx(220), dpToPx(220))

                            // 이미지를 가로 가운데로 연결한다.
                            val componentSet = ConstraintSet()
                            componentSet.clone(binding.layoutContent1Image)  // 기존 layoutContent1Image에 적용되어 있던 ConstraintSet을 가져온다

                            // start, end 를 부모에 연결한다.
                            componentSet.connect(R.id.content1_image_field, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                            componentSet.connect(R.id.content1_image_field, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)

                            // componentSet을 binding.layoutContent1Image에 적용한다.
                            componentSet.applyTo(binding.layoutContent1Image)

                            imageview_url = "https://content.example/bible/datas/" + it["content1_image"] + ".webp"
                        }
                        // When the fragment is detached, activity is null and no image request is
                        // made, although the URL and the zoom listener are still set up.
                        activity?.let { act ->
                            if(isCharacter){
                                Glide
                                    .with(act)
                                    .load(imageview_url)
                                    .fitCenter()
                                    .into(binding.content1ImageField)
                            }else{
                                Glide
                                    .with(act)
                                    .load(imageview_url)
                                    .into(binding.content1ImageField)
                            }

                            CLog.d("PRAY_IMAGE", "URL :: https://content.example/bible/datas/${it["content1_image"]}" + ".webp")
                        }

                        // The listener captures this entry's imageview_url and opens
                        // PrayPinchActivity with it as the PRAY_IMAGE_STRING extra.
                        binding.btnPinch.setOnClickListener {
                            val intent = Intent(
                                activity,
                                PrayPinchActivity::class.java,
                            )
                            intent.putExtra(
                                PrayPinchActivity.PRAY_IMAGE_STRING,
                                imageview_url
                            )
                            activity?.startActivity(intent)
                        }
                    } else {
                        binding.content1ImageField.visibility = View.GONE
                    }
                    }
                }

                // Sections 2 to 5 each show and copy a title and a body only when their keys
                // exist; the calls run in this order, so the clipboard text follows the screen
                // order.
                setTextViewcontent (binding.textPrayContent2Title, "content2_title", it)
                setTextViewcontent (binding.textPrayContent2, "content2", it)

                setTextViewcontent (binding.textPrayContent3Title, "content3_title", it)
                setTextViewcontent (binding.textPrayContent3, "content3", it)

                setTextViewcontent (binding.textPrayContent4Title, "content4_title", it)
                setTextViewcontent (binding.textPrayContent4, "content4", it)

                setTextViewcontent (binding.textPrayContent5Title, "content5_title", it)
                setTextViewcontent (binding.textPrayContent5, "content5", it)

                // Tracks whether the block that holds groups 1 and 2 has anything to show. In this
                // block it is set by verse1_bottom, verse2_bottom_title and verse2_bottom; it is
                // cleared again before groups 5 and 9.
                var isExistData = false
                if (it.containsKey("verse1_bottom_title")) {
                    binding.textPrayVerse1BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse1BottomTitle.text = it["verse1_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse1_bottom_title"].toString()

                } else {
                    binding.textPrayVerse1BottomTitle.visibility = View.GONE
                }

                // Each id is looked up twice: in the entry's database for the main list, and in
                // the Arabic database for listArabicItem. The two lists are filled independently,
                // so one failed lookup leaves them with different lengths.
                if (it.containsKey("verse1_bottom")) {
                    val list = ArrayList<BookItem?>()
                    val listArabicItem = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse1Bottom.visibility = View.VISIBLE
                    // checkBottomverse splits on commas without trimming, so an id such as " 12"
                    // fails toInt inside gettypeData, comes back null and is skipped.
                    val bottomverse = checkBottomverse(it, "verse1_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)

                                itemData?.let { item ->
                                    list.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }
                            } catch (e: Exception) {
                                // return@forEach ends only this id's lambda call; the loop
                                // continues with the next id but skips the Arabic lookup for this
                                // one.
                                return@forEach
                            }
                            try {
                                val itemDataArabic = getTypeDataArab(it)

                                itemDataArabic?.let { item ->
                                    listArabicItem.add(item)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // The offset is the size of allList before this group, because every id added
                    // to list here was also added to allList.
                    binding.recyclerPrayVerse1Bottom.adapter =
                        PrayItemAdapterQuizQuran(list, listArabicItem, allList, allList.size-list.size, false)
                    // Adds this group's count to the view model total that decides the popup
                    // button at the end of the observer.
                    viewModel.plusVerseCount(list.size)
                    isExistData = true
                } else {
                    binding.recyclerPrayVerse1Bottom.visibility = View.GONE
                }
                // verse2
                if (it.containsKey("verse2_bottom_title")) {
                    // The title of group 2 alone is enough to show the block that holds groups 1
                    // and 2.
                    CLog.d("PRAY_DEV_FF", "verse2_bottom_title ${it["verse2_bottom_title"]}")
                    binding.textPrayVerse2BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse2BottomTitle.text = it["verse2_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse2_bottom_title"].toString()
                    isExistData = true
                } else {
                    binding.textPrayVerse2BottomTitle.visibility = View.GONE
                }

                // Same two-database lookup as group 1, so the same rules apply: ids that fail are
                // skipped, the Arabic list may come out shorter, and the offset is the size of
                // allList before the group.
                if (it.containsKey("verse2_bottom")) {
                    CLog.d("PRAY_DEV_FF", "verse2_bottom ${it["verse2_bottom"]}")
                    val list2 = ArrayList<BookItem?>()
                    val listArabicItem = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse2Bottom.visibility = View.VISIBLE
                    val bottomverse = checkBottomverse(it, "verse2_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)

                                itemData?.let { item ->
                                    list2.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }
                            } catch (e: Exception) {
                                return@forEach
                            }

                            try {
                                val itemDataArabic = getTypeDataArab(it)

                                itemDataArabic?.let { item ->
                                    listArabicItem.add(item)
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                    binding.recyclerPrayVerse2Bottom.adapter =
                        PrayItemAdapterQuizQuran(list2, listArabicItem, allList, allList.size-list2.size, false)
                    viewModel.plusVerseCount(list2.size)
                    isExistData = true
                } else {
                    binding.recyclerPrayVerse2Bottom.visibility = View.GONE
                }

                // The block for groups 1 and 2 is hidden only when neither group nor the group 2
                // title has content.
                if (!isExistData) {
                    binding.layoutBottomMother1.visibility = View.GONE
                } else {
                    binding.layoutBottomMother1.visibility = View.VISIBLE
                }

                CLog.d("PRAY_DEV_FF", "it $it")
                CLog.d("PRAY_DEV_FF", "isExistData $isExistData")

                // verse3
                if (it.containsKey("verse3_bottom_title")) {
                    binding.textPrayVerse3BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse3BottomTitle.text = it["verse3_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse3_bottom_title"].toString()
                } else {
                    binding.textPrayVerse3BottomTitle.visibility = View.GONE
                }

                // Groups 3 and 4 use only the entry's database and PrayItemAdapterForQuran; they
                // do not change isExistData, so they do not affect the visibility of any block
                // container.
                if (it.containsKey("verse3_bottom")) {
                    val list3 = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse3Bottom.visibility = View.VISIBLE
                    val bottomverse = checkBottomverse(it, "verse3_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            // A failed lookup returns null and adds nothing, so list3 and allList
                            // stay in step and the offset below still equals the size of allList
                            // before this group.
                            try {
                                val itemData = gettypeData(it)

                                itemData?.let { item ->
                                    list3.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                    // Example: if groups 1 and 2 added 5 ids and this group adds 4, allList has 9
                    // and the offset is 9-4=5.
                    binding.recyclerPrayVerse3Bottom.adapter =
                        PrayItemAdapterForQuran(list3, allList, allList.size-list3.size)
                    viewModel.plusVerseCount(list3.size)
                } else {
                    binding.recyclerPrayVerse3Bottom.visibility = View.GONE
                }

                // verse4
                if (it.containsKey("verse4_bottom_title")) {
                    binding.textPrayVerse4BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse4BottomTitle.text = it["verse4_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse4_bottom_title"].toString()
                } else {
                    binding.textPrayVerse4BottomTitle.visibility = View.GONE
                }

                // Same single-database pattern as group 3, feeding allList and copybuffer in
                // order.
                if (it.containsKey("verse4_bottom")) {
                    val list4 = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse4Bottom.visibility = View.VISIBLE
                    val bottomverse = checkBottomverse(it, "verse4_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)

                                itemData?.let { item ->
                                    list4.add(item)
                                    allList.add(item.id )
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                    binding.recyclerPrayVerse4Bottom.adapter =
                        PrayItemAdapterForQuran(list4, allList, allList.size-list4.size)
                    viewModel.plusVerseCount(list4.size)

                } else {
                    binding.recyclerPrayVerse4Bottom.visibility = View.GONE
                }

                // Reset so that layoutBottomMother3 reflects only groups 5 and 6.
                isExistData = false
                if (it.containsKey("verse5_bottom_title")) {
                    binding.textPrayVerse5BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse5BottomTitle.text = it["verse5_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse5_bottom_title"].toString()
                } else {
                    binding.textPrayVerse5BottomTitle.visibility = View.GONE
                }

                // In groups 5, 6, 9 and 10 both lookups share one try. Because gettypeData returns
                // null instead of throwing, the Arabic lookup still runs for an id whose main
                // lookup failed and can add an Arabic item on its own.
                if (it.containsKey("verse5_bottom")) {
                    val list5 = ArrayList<BookItem?>()
                    val listArabicItem = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse5Bottom.visibility = View.VISIBLE
                    val bottomverse = checkBottomverse(it, "verse5_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)

                                itemData?.let { item ->
                                    list5.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }

                                val itemDataArabic = getTypeDataArab(it)
                                itemDataArabic?.let { item ->
                                    listArabicItem.add(item)
                                }

                            } catch (e: Exception) {

                            }
                        }
                    }
                    // The offset again equals the size of allList before this group, since only
                    // the main list and allList grow together.
                    binding.recyclerPrayVerse5Bottom.adapter =
                        PrayItemAdapterQuizQuran(list5, listArabicItem, allList, allList.size-list5.size, false)
                    viewModel.plusVerseCount(list5.size)
                    isExistData = true
                } else {
                    binding.recyclerPrayVerse5Bottom.visibility = View.GONE
                }

                // verse6
                if (it.containsKey("verse6_bottom_title")) {
                    binding.textPrayVerse6BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse6BottomTitle.text = it["verse6_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse6_bottom_title"].toString()
                    isExistData = true
                } else {
                    binding.textPrayVerse6BottomTitle.visibility = View.GONE
                }

                // Same paired lookup as group 5; its adapter receives the shared allList, which
                // later groups keep extending.
                if (it.containsKey("verse6_bottom")) {
                    val list6 = ArrayList<BookItem?>()
                    val listArabicItem = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse6Bottom.visibility = View.VISIBLE
                    val bottomverse = checkBottomverse(it, "verse6_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)
                                itemData?.let { item ->
                                    list6.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }

                                val itemDataArabic = getTypeDataArab(it)
                                itemDataArabic?.let { item ->
                                    listArabicItem.add(item)
                                }

                            } catch (e: Exception) {

                            }
                        }
                    }
                    binding.recyclerPrayVerse6Bottom.adapter =
                        PrayItemAdapterQuizQuran(list6, listArabicItem, allList, allList.size-list6.size, false)
                    viewModel.plusVerseCount(list6.size)
                    isExistData = true
                } else {
                    binding.recyclerPrayVerse6Bottom.visibility = View.GONE
                }

                // Hidden only when groups 5 and 6 have neither verses nor a group 6 title.
                if (!isExistData) {
                    binding.layoutBottomMother3.visibility = View.GONE
                } else {
                    binding.layoutBottomMother3.visibility = View.VISIBLE
                }

                // verse7
                if (it.containsKey("verse7_bottom_title")) {
                    binding.textPrayVerse7BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse7BottomTitle.text = it["verse7_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse7_bottom_title"].toString()
                } else {
                    binding.textPrayVerse7BottomTitle.visibility = View.GONE
                }

                // Groups 7 and 8 use only the entry's database, like 3 and 4, and leave
                // isExistData unchanged.
                if (it.containsKey("verse7_bottom")) {
                    val list7 = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse7Bottom.visibility = View.VISIBLE
                    val bottomverse = checkBottomverse(it, "verse7_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)

                                itemData?.let { item ->
                                    list7.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                    binding.recyclerPrayVerse7Bottom.adapter =
                        PrayItemAdapterForQuran(list7, allList, allList.size-list7.size)
                    viewModel.plusVerseCount(list7.size)

                } else {
                    binding.recyclerPrayVerse7Bottom.visibility = View.GONE
                }

                // verse8
                if (it.containsKey("verse8_bottom_title")) {
                    binding.textPrayVerse8BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse8BottomTitle.text = it["verse8_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse8_bottom_title"].toString()
                } else {
                    binding.textPrayVerse8BottomTitle.visibility = View.GONE
                }

                // Last of the single-database groups; isExistData is cleared right after this
                // block, before group 9.
                if (it.containsKey("verse8_bottom")) {
                    val list8 = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse8Bottom.visibility = View.VISIBLE
                    val bottomverse = checkBottomverse(it, "verse8_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)

                                itemData?.let { item ->
                                    list8.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                    binding.recyclerPrayVerse8Bottom.adapter =
                        PrayItemAdapterForQuran(list8, allList, allList.size-list8.size)

                    viewModel.plusVerseCount(list8.size)


                } else {
                    binding.recyclerPrayVerse8Bottom.visibility = View.GONE
                }

                // verse9
                isExistData = false

                // isExistData was cleared just above, so layoutBottomMother9 depends only on
                // groups 9 and 10.
                if (it.containsKey("verse9_bottom_title")) {
                    binding.textPrayVerse9BottomTitle.visibility = View.VISIBLE
                    binding.textPrayVerse9BottomTitle.text = it["verse9_bottom_title"]
                    copybuffer = copybuffer + "\n " + it["verse9_bottom_title"].toString()
                } else {
                    binding.textPrayVerse9BottomTitle.visibility = View.GONE
                }

                // Same paired lookup as group 5; an Arabic item may be added for an id whose main
                // lookup returned null.
                if (it.containsKey("verse9_bottom")) {
                    binding.recyclerPrayVerse9Bottom.visibility = View.VISIBLE
                    val list9 = ArrayList<BookItem?>()
                    val listArabicItem = ArrayList<BookItem?>()
                    val bottomverse = checkBottomverse(it, "verse9_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)
                                itemData?.let { item ->
                                    list9.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }

                                val itemDataArabic = getTypeDataArab(it)
                                itemDataArabic?.let { item ->
                                    listArabicItem.add(item)
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                    binding.recyclerPrayVerse9Bottom.adapter =
                        PrayItemAdapterQuizQuran(list9, listArabicItem, allList, allList.size-list9.size, false)
                    viewModel.plusVerseCount(list9.size)
                    isExistData = true
                } else {
                    binding.recyclerPrayVerse9Bottom.visibility = View.GONE
                }

                // Unlike the other titles, this one is shown as styled text from TextFormatUtil,
                // and the clipboard gets its toPlainText form instead of the raw string.
                if (it.containsKey("verse10_bottom_title")) {
                    binding.textPrayVerse10BottomTitle.visibility = View.VISIBLE
                    val rawTitle = it["verse10_bottom_title"] ?: ""
                    val titleStr = TextFormatUtil.toStyledText(rawTitle)
                    binding.textPrayVerse10BottomTitle.text = titleStr
                    copybuffer =
                        copybuffer + "\n " + TextFormatUtil.toPlainText(it["verse10_bottom_title"] ?: "")
                    isExistData = true
                } else {
                    binding.textPrayVerse10BottomTitle.visibility = View.GONE
                }

                // Last paired group; after it, allList holds every id resolved for this entry.
                if (it.containsKey("verse10_bottom")) {
                    val list10 = ArrayList<BookItem?>()
                    val listArabicItem = ArrayList<BookItem?>()
                    binding.recyclerPrayVerse10Bottom.visibility = View.VISIBLE
                    val bottomverse = checkBottomverse(it, "verse10_bottom")
                    bottomverse?.let { verseIds ->
                        verseIds.forEach {
                            try {
                                val itemData = gettypeData(it)
                                itemData?.let { item ->
                                    list10.add(item)
                                    allList.add(item.id)
                                    copybuffer =
                                        copybuffer + "\n ${item.bookName} ${item.chapter}:${item.verse} \n ${item.content} "
                                }

                                val itemDataArabic = getTypeDataArab(it)
                                itemDataArabic?.let { item ->
                                    listArabicItem.add(item)
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }
                    binding.recyclerPrayVerse10Bottom.adapter =
                        PrayItemAdapterQuizQuran(list10, listArabicItem, allList, allList.size-list10.size, false)
                    viewModel.plusVerseCount(list10.size)
                    isExistData = true
                } else {
                    binding.recyclerPrayVerse10Bottom.visibility = View.GONE
                }

                // Block for groups 9 and 10, set like the other two containers.
                if (!isExistData) {
                    binding.layoutBottomMother9.visibility = View.GONE
                } else {
                    binding.layoutBottomMother9.visibility = View.VISIBLE
                }
                // The cast assumes that layoutPrayBtnlayout sits in a LinearLayout. The top margin
                // is 15dp when the popup button is shown above it and 25dp when it is gone.
                val layoutparams = binding.layoutPrayBtnlayout.layoutParams as LinearLayout.LayoutParams
                if(viewModel.verseCount > 0)
                {
                    binding.popupBtn.visibility = View.VISIBLE
                    layoutparams.topMargin = dpToPx(15)
                    // The listener captures this entry's allList. ArrayList is Serializable, so
                    // the cast succeeds, and the popup opens at index 0 with a fixed search word.
                    binding.popupBtn.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putInt("idx", 0)
                        bundle.putString("search_word", "배달")
                        bundle.putSerializable("list", allList as Serializable)
                        AppSettingsHolder.showVersePopup(bundle)
                    }
                }else{
                    layoutparams.topMargin = dpToPx(25)
                    binding.popupBtn.visibility = View.GONE
                }
            }

        )

    }

    /**
     * Sets up scrolling, the three buttons handled in onClick, and the export buttons, which run
     * the capture coroutines in the fragment's lifecycleScope.
     */
    fun initClickListner()
    {
        // onThrottleClick is used for the top button, while the other buttons take plain click
        // listeners.
        binding.btnTop.onThrottleClick {
            binding.layoutPrayScroll.fullScroll(ScrollView.FOCUS_UP)
        }
        // 맨 위가 아닐 때만 위로 가기 버튼을 보여준다.
        binding.layoutPrayScroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.btnTop.visibility = if (scrollY != 0) View.VISIBLE else View.GONE
        }
        // Copy, next and previous are dispatched to onClick.
        binding.btnPrayCopy.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.btnPre.setOnClickListener(this)
        // The log event falls back to category "101" when the entry has no category_code or no
        // entry is loaded.
        binding.btnPrayDownload.setOnClickListener {
            context?.let { ctx ->
                viewModel.prayContent.value?.let {
                    val category_code = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_download_$category_code")
                }
            }
            // The two calls run in order: the first hides the action buttons, shows the logo,
            // waits for the capture and saves it; only then does the second restore the buttons.
            lifecycleScope.launch(Dispatchers.Main) {
                SaveBitmapCoroutine(this@QuranPrayEtcFragment, it).run()
                goneViewForScreen(false)
            }
        }
        // Same flow as download, with ShareBitmapCoroutine in place of SaveBitmapCoroutine;
        // goneViewForScreen(false) restores the buttons after the run returns.
        binding.btnPrayShare.setOnClickListener {
            context?.let { ctx ->
                viewModel.prayContent.value?.let {
                    val category_code = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_share_$category_code")
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                ShareBitmapCoroutine(this@QuranPrayEtcFragment, it).run()
                goneViewForScreen(false)
            }
        }
    }


    /**
     * Hashtable stores no null values, so a present key always yields non-null text. Shown
     * sections are appended to copybuffer in call order, and a missing key hides the view with
     * GONE so that it takes no space.
     */
    fun setTextViewcontent(text: TextView, data: String, table: Hashtable<String, String>)
    {
        if(table.containsKey(data))
        {
            text.text = table.get(data)
            copybuffer = copybuffer + "\n" + table.get(data).toString()
            text.visibility = View.VISIBLE
        }
        else{
            text.visibility = View.GONE
        }
    }
    /**
     * Example: "12,34" gives ["12","34"]. An empty value gives [""], which later fails toInt and
     * is skipped. A missing key gives null, which makes the callers' let blocks do nothing.
     */
    fun checkBottomverse(table: Hashtable<String, String>, checkKey: String): List<String>?
    {
        return if (table.containsKey(checkKey)) {
            table[checkKey]?.split(",")
        } else {
            null
        }
    }
    /**
     * Example: with a filename "abc_7.db", split("_")[1] is "7.db" and split(".")[0] is "7", so it
     * matches version "7". When several files match, the last one in iteration order wins; with
     * none, "" is returned. Every first filename must contain "_", or the index throws.
     */
    fun getbibleversion(version: String): String {
        val map: Map<Int, List<String>> = AppSettingsHolder.getBibleSettings().dbMap
        CLog.d("PRAY_DEV", "version - ? $version")
        var resultDbname = ""
        for (entry in map.entries) {
            CLog.d("PRAY_DEV", "result -?> $entry")
            val dbName = entry.value[0]
            // 파일명 "이름_버전.확장자" 에서 버전 부분을 비교한다.
            if (dbName.split("_")[1].split(".")[0] == version) {
                resultDbname = dbName
            }
        }
        CLog.d("PRAY_DEV", "resultDbname - ? $resultDbname")
        return resultDbname
    }
    /**
     * Parses the id as an Int and reads the first matching row of the Arabic database into a
     * BookItem. A non-numeric id, no row, or any error thrown during the query all give null.
     */
    fun getTypeDataArab(itemid: String): BookItem? {
        var item: BookItem? = null
        try {
            val c: Cursor = arabQuranDbHelper.getVerseCursor(itemid.toInt())
            if (c.count > 0) {
                c.moveToFirst()
                item = BookItem.fromCursor(c)
            }
            c.close()
        } catch (e: Throwable) {
        }
        return item
    }
    /**
     * Same as getTypeDataArab but against baseDbHelper, so the result follows the database chosen
     * for the current entry. An uninitialized baseDbHelper is also caught and gives null.
     */
    fun gettypeData(itemid: String): BookItem? {
        var item: BookItem? = null
        try {
            val c: Cursor = baseDbHelper.getVerseCursor(itemid.toInt())
            if (c.count > 0) {
                c.moveToFirst()
                item = BookItem.fromCursor(c)
            }
            c.close()
        } catch (e: Throwable) {
        }
        return item
    }
    /**
     * Next and previous share one pattern: count the press, log it, maybe show an ad, then load
     * the adjacent entry and set it on the view model, which reruns the prayContent observer to
     * redraw the screen.
     */
    override fun onClick(view: View?) {
        if (view == binding.btnNext) {
            // The counter is raised before it is checked, so the ad appears on the press that
            // brings it to 2, after which initBtnCount resets it.
            viewModel.plusBtnCount()
            CLog.d("PRAY_DEV", "plusBtnCount  ${viewModel.nextOrPrevCount}")
            viewModel.prayContent.value?.let {
                val category_code = it["category_code"] ?: "101"
                EventLogger.sendEventLog("delivery_${category_code}_btn_next")
                if (viewModel.nextOrPrevCount == 2) {
                    // Example: category "101" gives "delivery_pray_101_move", or
                    // "delivery_pray_101_move_cck" when the stored character preference equals
                    // cckValue. onFinish preloads the same event for the next time.
                    val charType =
                        if (PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) == BibleSelectActivity.cckValue) "cck" else ""
                    val event = if (charType.isBlank()) {
                        "delivery_pray_${category_code}_move"
                    } else {
                        "delivery_pray_${category_code}_move_$charType"
                    }
                    val prayActivity = activity as PrayActivity
                    prayActivity.showNativeAd(
                        event,
                        R.raw.quran_complete_start,
                        R.raw.quran_complete_repeat,
                        onFinish = {
                                prayActivity.preloadAd(event)
                        })
                    viewModel.initBtnCount()
                }

                // category_code and content_index must parse as Int, because toInt throws on other
                // text; missing keys default to 1. A null result leaves the current entry on
                // screen.
                val prayContent = ContentDatabase.getInstance()?.getNextContent(
                    it["category_code"]?.toInt() ?: 1,
                    it["content_index"]?.toInt() ?: 1
                )
                prayContent?.let {
                    viewModel.setprayContent(prayContent)
                }
            }
        } else if (view == binding.btnPre) {
            // Same flow as next, except that the log event ends in "_prev" and the entry comes
            // from getPreviousContent.
            viewModel.plusBtnCount()
            CLog.d("PRAY_DEV", "plusBtnCount  ${viewModel.nextOrPrevCount}")
            viewModel.prayContent.value?.let {
                val category_code = it["category_code"] ?: "101"
                EventLogger.sendEventLog("delivery_${category_code}_btn_prev")
                if (viewModel.nextOrPrevCount == 2) {
                    val charType =
                        if (PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) == BibleSelectActivity.cckValue) "cck" else ""
                    val event = if (charType.isBlank()) {
                        "delivery_pray_${category_code}_move"
                    } else {
                        "delivery_pray_${category_code}_move_$charType"
                    }
                    val prayActivity = activity as PrayActivity
                    prayActivity.showNativeAd(
                        event,
                        R.raw.quran_complete_start,
                        R.raw.quran_complete_repeat,
                        onFinish = {
                                prayActivity.preloadAd(event)
                        })
                    viewModel.initBtnCount()
                }
                // Same parsing rules and defaults as getNextContent; a null result leaves the
                // current entry on screen.
                val prayContent = ContentDatabase.getInstance()?.getPreviousContent(
                    it["category_code"]?.toInt() ?: 1,
                    it["content_index"]?.toInt() ?: 1
                )
                prayContent?.let {
                    viewModel.setprayContent(prayContent)
                }
            }
        } else if (view == binding.btnPrayCopy) {
            context?.let { ctx ->
                viewModel.prayContent.value?.let {
                    val category_code = it["category_code"] ?: "101"
                    EventLogger.sendEventLog("click_copy_$category_code")
                }
            }
            // The fragment must be attached: with no activity, the cast of null to
            // ClipboardManager throws. The clip is copybuffer with the closing string resource
            // appended after a newline.
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("복사", copybuffer + "\n" + getString(R.string.clipboard_last_ment))

            Toast.makeText(
                activity, resources.getString(R.string.complete_copy),
                Toast.LENGTH_SHORT
            ).show()
            clipboard.setPrimaryClip(clip)
        }
    }
    /**
     * With ok set to true it enters the export state (category name and logo visible, action
     * buttons INVISIBLE so that the layout keeps their space) and returns the captured bitmap.
     * With false it restores the buttons, hides name and logo, and returns null.
     */
    suspend fun goneViewForScreen(ok : Boolean) : Bitmap?
    {
        if(ok)
        {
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

        // The deferred is completed inside a coroutine dispatched to the main thread rather than
        // run inline, so the capture starts only after this call has suspended in await.
        val deferred = CompletableDeferred<Bitmap?>()

        CoroutineScope(Dispatchers.Main).launch {
            if (ok) {
                deferred.complete(
                    getBitmapFromView(
                        binding.layoutPrayScroll,
                        binding.layoutPrayScroll.width,
                        binding.layoutPrayScroll.height
                    )
                )
            } else {
                deferred.complete(null)
            }
        }
        return deferred.await()
    }

    /**
     * The bitmap is sized from the scroll view's first child, so it covers the full scroll content
     * and not just the visible area. Example: a 1080×4000 child gives 1080*4000*4 = 17,280,000
     * bytes in ARGB_8888. A zero width or height makes createBitmap throw.
     */
    suspend fun getBitmapFromView(view: View, width: Int, height: Int): Bitmap? {

        val bitmapResult = CompletableDeferred<Bitmap?>()
        // Launched in the fragment's lifecycleScope on Default and kept in screenjob; the size is
        // read only after the 1000 ms delay.
        screenjob = lifecycleScope.launch(Dispatchers.Default) {
            delay(1000)
            val bitmap = Bitmap.createBitmap(
                binding.layoutPrayScroll.getChildAt(0).width,
                binding.layoutPrayScroll.getChildAt(0).height,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            // The scroll view's background is painted first so that the exported image has a
            // backdrop; without one, the canvas is filled with white.
            val bgDrawable: Drawable? = view.background
            if (bgDrawable != null) {
                bgDrawable.draw(canvas)
            } else {
                canvas.drawColor(Color.WHITE)
            }

            // Drawing the views has to happen on the main thread, so only bitmap creation runs on
            // Default. ViewCaptureCoroutine draws the whole export layout, restores the buttons
            // and hands the bitmap over.
            withContext(Dispatchers.Main) {
                // The deferred is wrapped in an ObjectRef and handed to ViewCaptureCoroutine;
                // nothing in this method completes bitmapResult itself.
                val holder = Ref.ObjectRef<CompletableDeferred<Bitmap?>>()
                holder.element = bitmapResult
                ViewCaptureCoroutine(this@QuranPrayEtcFragment, canvas, holder, bitmap).stage()
            }

        }
        // Suspends until ViewCaptureCoroutine completes the deferred; if it never does, this call
        // stays suspended.
        return bitmapResult.await()

    }
}
