/*
 * Shows a full-screen choice between continuing prayer content and reading scripture, filling each
 * option's labels when the activity is created. onCreate stores the first-registration time once
 * and derives isUpdateOk from it. initPray reads isUpdateOk, so onCreate must set it before
 * initView runs. initView calls initPray and then initBible, and each wires one button: the pray
 * button launches through AppSettingsHolder and finishes this activity, while the scripture button
 * clears the task and opens MainActivity. getVerse opens a database chosen by getBibleDbName on
 * its first call and returns null on any failure.
 */
package lib.bible.overlay

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.data.BookItem
import lib.bible.databinding.ActivityOverlaySelectQuranBinding
import lib.bible.pray.QuranPrayQuizFragment
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BaseApplication2
import lib.page.core.BibleDbHelper
import lib.page.core.BookRepository
import lib.page.core.ContentDatabase
import lib.page.core.DeliveryDialog
import lib.page.core.DeliveryItem
import lib.page.core.PopupPrefs
import lib.page.core.PrayManager
import lib.page.core.PrefUtil
import lib.page.core.ReadingProgress
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

class OverlayQuranSelectActivity : BaseActivity2() {
    lateinit var binding: ActivityOverlaySelectQuranBinding
    private lateinit var baseDbHelper: BibleDbHelper
    /**
     * Read by initPray; while true, the shown count is 0 and the pray button is disabled.
     */
    var isUpdateOk = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_overlay_select_quran)

        // 0 means no time is stored yet, so the current time becomes the registration time and the
        // first day starts now.
        var updateTime = PrefUtil.getLong("REG_DAILY_PRAY", 0)
        if (updateTime == 0L) {
            updateTime = System.currentTimeMillis()
            PrefUtil.putLong("REG_DAILY_PRAY", updateTime)
        }
        // within one day of the first registration
        isUpdateOk = System.currentTimeMillis() - updateTime < 86400000L

        setNoJamun()
        initView()
    }

    override fun onResume() {
        super.onResume()
        adController!!.setStatusBarColor(BaseApplication2.getAppContext().resources.getColor(R.color.theme29_statusbar))
    }

    private fun setNoJamun() {
    }

    fun initView() {

        binding.btnPrayDelivery.setBackgroundResource(ThemeManager.getDeliveryStrokeBg())

        // An exception in initPray skips initBible and the delivery listener; it is only recorded,
        // so the screen stays up with those parts unset.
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
     * and the next dot, e.g. a name "x_7.db" matches version "7"; the last match wins, and "" is
     * returned when nothing matches.
     */
    fun getBibleDbName(version: String):String{
        var resultDbname = ""
        AppSettingsHolder.getBibleSettings().dbMap.forEach {
            if(it.value[0].split("_")[1].split(".")[0] == version) resultDbname = it.value[0]
        }

        CLog.d("XYDEV", "resultDbname - ? "+resultDbname)

        return resultDbname
    }

    fun getBook(itemid: String): BookItem? {
        // parseInt throws NumberFormatException for a non-numeric id, and nothing here catches it.
        return BookRepository.getBookById(Integer.parseInt(itemid))
    }

    fun getVerse(itemid: String): BookItem? {
        var book: BookItem? = null
        try {
            // The helper is opened on the first call only and reused by later calls.
            if (!::baseDbHelper.isInitialized) baseDbHelper = BibleDbHelper(getBibleDbName(QuranPrayQuizFragment.ARAB_QURAN_VER_CODE.toString()), 1)
            val cursor = baseDbHelper.getVerseCursor(Integer.parseInt(itemid))
            // When the query finds no row, the result is null rather than an exception.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                book = BookItem.fromCursor(cursor)
            }
            cursor.close()
        } catch (e: Throwable) { // 테이블 구조가 맞지 않은 경우 에러가 나므로 그냥 무시한다.
        }
        return book
    }

    fun initBible() {
        var lastReadChapter = ReadingProgress.getLastReadChapter()
        val offset = PopupPrefs.getOffset()
        // The shown chapter is the stored chapter plus the popup offset, e.g. chapter 12 with
        // offset 1 shows "13".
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
        // The sum of the sizes of every non-null list; the first non-empty one labels the sub text.
        var remain_count = 0
        val personalData = PrayManager.getInstance().getRemainContents(true)
        // Used only as a flag: once it holds one entry, no later list is taken, so item is the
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
                remain_count += items.size
            }
        }

        // During the first day after registration the count is zeroed, so the empty-state branch
        // below runs whatever the lists hold.
        if (isUpdateOk) remain_count = 0
        binding.textCount.text = remain_count.toString()

        if(remain_count == 0){
            binding.btnNextPray.isEnabled = false
            binding.textCount.visibility = View.INVISIBLE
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

            // The sub text changes only when the item has a category_code whose category has a
            // category_name; otherwise the layout's text stays.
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

        binding.btnNextPray.setOnClickListener {
            EventLogger.sendEventLog("overlay_select_yes_delivery")

            try {
                // If launching from this activity throws, the exception is recorded and the launch
                // is retried with the application context.
                AppSettingsHolder.launch(this)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                AppSettingsHolder.launch(BaseApplication2.getAppContext())
            }

            // Runs in both paths, after the launch attempt.
            finish()
        }
    }

}
