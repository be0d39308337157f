/*
 * Shows a chosen content record above a choice between prayer content and scripture reading.
 * onCreate derives isUpdateOk from the stored registration time. It then fills the record only
 * when the language content database has category 202; otherwise setNoJamun hides the record area
 * and moves both buttons up. initDeliveryData opens the scripture database for the record's
 * version, and whether that succeeds decides if the record's ids are resolved by getVerse from
 * that database or by getBook from BookRepository. initView then wires the pray, scripture and
 * delivery buttons, and initPray reads isUpdateOk, so onCreate must set it first.
 */
package lib.bible.overlay

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.data.BookItem
import lib.bible.databinding.ActivityOverlaySelectBinding
import lib.bible.pray.PrayItemAdapterForOverlay
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BaseApplication2
import lib.page.core.BibleDbHelper
import lib.page.core.BookRepository
import lib.page.core.ContentDatabase
import lib.page.core.ContentRecord
import lib.page.core.DeliveryDialog
import lib.page.core.DeliveryItem
import lib.page.core.PopupPrefs
import lib.page.core.PrayManager
import lib.page.core.PrefUtil
import lib.page.core.ReadingProgress
import lib.page.core.dpToPx
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

class OverlaySelectActivity : BaseActivity2() {
    lateinit var binding: ActivityOverlaySelectBinding
    private lateinit var baseDbHelper: BibleDbHelper
    /**
     * Read by initPray; while true, the shown count is 0 and the pray button is disabled.
     */
    var isUpdateOk = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_overlay_select)

        // 0 means no time is stored, so now becomes the registration time; e.g. a time stored 3
        // hours ago gives 10,800,000 ms, under 86,400,000, so isUpdateOk is true.
        var updateTime = PrefUtil.getLong("REG_DAILY_PRAY", 0)
        if (updateTime == 0L) {
            updateTime = System.currentTimeMillis()
            PrefUtil.putLong("REG_DAILY_PRAY", updateTime)
        }
        // within one day of the first registration
        isUpdateOk = System.currentTimeMillis() - updateTime < 86400000L

            val db = ContentDatabase.instanceForLanguage;  //해당 국가 DB넣어주기
            if(db?.hasCategory202() == true){
                // An overlay_item_id extra picks that record, else a random one is taken; if the
                // lookup returns null, nothing is filled and the record area stays visible.
                if(intent.hasExtra("overlay_item_id")) ContentDatabase.instanceForLanguage?.getContentById(intent.getIntExtra("overlay_item_id",0))?.let { initDeliveryData(it) }
                else ContentDatabase.instanceForLanguage?.getRandomContent()?.let { initDeliveryData(it) }
            }
            else setNoJamun()


        initView()

        val settings = AppSettingsHolder.getSettings()
        // When the selected language equals the Tanakh language, the main image gets a different
        // background.
        if(settings.getLanguage() == settings.getTanakhLanguage())binding.imgMain.setBackgroundResource(R.drawable.bg_main_theme34)

    }

    override fun onResume() {
        super.onResume()
        adController!!.setStatusBarColor(ThemeManager.getStatusBarColor())
    }

    private fun setNoJamun() {
        // Hides the record area, then re-anchors both buttons from the top.
        binding.scrollMain.visibility = View.GONE

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.layoutMain)

        // Bottom constraints are cleared first; with both top and bottom set, ConstraintLayout
        // would place each button between the two anchors instead of stacking them from the top.
        constraintSet.clear(R.id.btn_next_bible, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.btn_next_pray, ConstraintSet.BOTTOM)

        constraintSet.connect(
            R.id.btn_next_bible,
            ConstraintSet.TOP,
            R.id.guideline_top,
            ConstraintSet.BOTTOM,
            0
        )

        // The pray button sits 40dp below the scripture button; dpToPx converts that to the pixels
        // connect expects.
        constraintSet.connect(
            R.id.btn_next_pray,
            ConstraintSet.TOP,
            R.id.btn_next_bible,
            ConstraintSet.BOTTOM,
            dpToPx(40)
        )

        constraintSet.applyTo(binding.layoutMain)
    }

    fun initView() {
        binding.btnNextPray.setBackgroundResource(ThemeManager.getOverlayButtonBg())
        binding.btnNextBible.setBackgroundResource(ThemeManager.getOverlayButtonBg())
        binding.btnPrayDelivery.setBackgroundResource(ThemeManager.getDeliveryStrokeBg())

        // An exception in initPray skips initBible and the delivery listener; it is only recorded.
        try {
            initPray()
            initBible()

            binding.btnPrayDelivery.setOnClickListener {
                val dialog = DeliveryDialog(this)
                dialog.show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Compares version with the part of each dbMap entry's first name between its first underscore
     * and the next dot, e.g. "x_7.db" matches "7"; the last match is returned, or "" when none
     * matches.
     */
    fun getBibleDbName(version: String):String{
        var resultDbname = ""
        AppSettingsHolder.getBibleSettings().dbMap.forEach {
            if(it.value[0].split("_")[1].split(".")[0] == version) resultDbname = it.value[0]
        }
        CLog.d("XYDEV", "resultDbname - ? "+resultDbname)

        return resultDbname
    }

    fun initDeliveryData(item : ContentRecord?) {
        // Acts as a flag: 0 when the version database opened, 1 when its constructor threw, which
        // routes every id to getBook instead of getVerse.
        var deliveryCount: Int = 0


        try {
            // When item is null, version.toString() yields "null", and that string is passed as
            // the version.
            baseDbHelper = BibleDbHelper(getBibleDbName(item?.version.toString()),1)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            deliveryCount = 1
        }

        CLog.d("XYDEVB","initDeliveryData "+item)
        item?.content?.let {
            binding.textContent.text = it
        }

        // A null bottomTitle leaves the view empty.
        binding.textBottomTitle.text = item?.bottomTitle

        item?.categoryId?.let {

            ContentDatabase.instanceForLanguage?.getCategoryName(it)?.let {
                binding.textTitle.text = it
            }
        }

        // bookIds is a comma-separated list of ids. A non-numeric id makes parseInt throw in
        // getBook. In getVerse, the same error is swallowed.
        val bookIds = item?.bookIds?.split(",")

        if (!bookIds.isNullOrEmpty()) {
            val list = ArrayList<BookItem>()
            val listId = ArrayList<Int>()


            // Ids that resolve to no item are skipped, so the list can be shorter than bookIds.
            bookIds.forEach {
                // falls back to getBook when the version database could not be opened
                if(deliveryCount != 0){
                    getBook(it)?.let {
                        list.add(it)
                        listId.add(it.id)
                    }
                }else{

                    getVerse(it)?.let {
                        list.add(it)
                        listId.add(it.id)
                    }
                }

                // Each pass sets a new adapter over the same growing lists; after the last id, it
                // holds every item found, in bookIds order.
                val linearManager = LinearLayoutManager(this)
                binding.recylcerBottom.apply {
                    layoutManager = linearManager
                    val adapter = PrayItemAdapterForOverlay(list,listId,listId.size-list.size)
                    this.adapter = adapter
                }
            }
        }

    }

    /**
     * parseInt throws NumberFormatException for a non-numeric id, and nothing here catches it.
     */
    fun getBook(itemid: String): BookItem? {
        return BookRepository.getBookById(Integer.parseInt(itemid))
    }

    fun getVerse(itemid: String): BookItem? {
        var book: BookItem? = null
        try {
            // Needs baseDbHelper to be opened already; initDeliveryData calls this only when
            // opening it succeeded. use closes the cursor even when reading throws.
            baseDbHelper.getVerseCursor(Integer.parseInt(itemid)).use { cursor ->
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    book = BookItem.fromCursor(cursor)
                }
            }
        } catch (e: Throwable) { // 테이블 구조가 맞지 않은 경우 에러가 나므로 그냥 무시한다.
        }
        return book
    }

    fun initBible() {
        var lastReadChapter = ReadingProgress.getLastReadChapter()
        val offset = PopupPrefs.getOffset()
        // Shows the stored chapter plus the popup offset, e.g. chapter 12 with offset 1 gives
        // "13".
        binding.textBibleSub.text = resources.getString(
            R.string.overlay_select_read_blbie_sub,
            (lastReadChapter + offset).toString()
        )

        binding.btnNextBible.setOnClickListener {
            EventLogger.sendEventLog("overlay_select_no_delivery")
            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            mainIntent.putExtra("delivery_pass", true)
            // finishAffinity closes this activity and those below it in its task before
            // MainActivity starts.
            finishAffinity()
            startActivity(mainIntent)
        }
    }

    fun initPray() {
        val personalData = PrayManager.getInstance().getRemainContents(true)
        // Used only as a flag: once one entry is stored, no later list is taken, so item is the
        // first element of the first non-empty list.
        val newData: MutableMap<Int, List<DeliveryItem?>> = LinkedHashMap()
        var item: DeliveryItem? = null
        for ((key, items) in personalData) {
            if (!items.isNullOrEmpty()) {
                // keep the first item so its category can label the sub text
                if (newData.size == 0) {
                    newData[key] = listOf(items[0])
                    item = items[0]
                }
            }
        }
        val remainCount = PrayManager.getInstance().getRemainCount()
        val categoryDataCount = ReadingProgress.getPrayCount()
        var remain_count = remainCount + categoryDataCount.first

        // During the first day after registration the count is zeroed, so the empty-state branch
        // runs.
        if (isUpdateOk) remain_count = 0
        binding.textCount.text = remain_count.toString()

        if (remain_count == 0) {
            binding.textCount.visibility = View.INVISIBLE
            binding.btnNextPray.isEnabled = false
            binding.textPraySub.setTextColor(resources.getColor(R.color.text_nor_light, null))
            binding.textPrayMain.setTextColor(
                resources.getColor(
                    R.color.text_nor_light_opacity,
                    null
                )
            )
            binding.textPraySub.text = getString(R.string.overlay_select_pray_sub)
        } else {
            binding.textCount.text = remain_count.toString()

            if(categoryDataCount.second.length >0){
                binding.textPraySub.visibility = View.VISIBLE

                when (categoryDataCount.second){
                    "pray" -> {
                        binding.textPraySub.text = "(" + resources.getString(R.string.my_delivery_main_mylist_title) + ")"
                    }

                    "todo" ->{
                        binding.textPraySub.text = "(" + resources.getString(R.string.my_delivery_main_mytodo_title) + ")"
                    }

                    "wish" ->{
                        binding.textPraySub.text = "(" +resources.getString(R.string.my_delivery_main_mywish_title) +")"
                    }
                }

            }else{
                // The text changes only when item has a category_code whose category has a
                // category_name.
                item?.let {
                    val fields = it.fields
                    fields?.let { field ->
                        val categoryCode = field["category_code"]
                        categoryCode?.let { code ->
                            ContentDatabase.instanceForLanguage?.getCategory(code)?.let { category ->
                                category["category_name"]?.let { categoryName ->
                                    binding.textPraySub.visibility = View.VISIBLE
                                    val text = getString(R.string.overlay_select_read_delivery_sub, categoryName)
                                    binding.textPraySub.text = text
                                }
                            }
                        }
                    }
                }
            }

        }

        binding.btnNextPray.setOnClickListener {
            EventLogger.sendEventLog("overlay_select_yes_delivery")

            try {
                // If launching from this activity throws, the exception is recorded and the launch
                // is retried with the application context; finish runs in both cases.
                AppSettingsHolder.launch(this)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                AppSettingsHolder.launch(BaseApplication2.getAppContext())
            }

            finish()
        }

    }

}
