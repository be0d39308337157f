/*
 * Shows a dialog for choosing which Bible (or, in Quran mode, which Quran text) to read, along
 * with a favorites row, a button for reading a second text side by side, and a Done button. The
 * dialog's onCreate inflates the layout and preloads an ad. onAttachedToWindow builds the list
 * adapter, wires the clicks and fills the rows. The adapter lists the texts from the Bible
 * settings and marks each one locked until its file is found in the bundled databases assets or
 * the app's files directory. Tapping a locked row downloads the file on a background thread,
 * reporting progress through the row's main-thread handler and announcing completion on EventBus.
 * Tapping an unlocked row passes its key to the index listener and dismisses the dialog, which
 * first shows a native ad when the current activity is a BaseActivity2.
 */
package lib.bible.popup

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import lib.bible.BaseDialog
import lib.bible.MainFragment
import lib.bible.R
import lib.bible.ThemeManager
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BibleItem
import lib.page.core.FavoriteStore
import lib.page.core.FontUtil
import lib.page.core.ReadModes
import lib.page.core.ReaderPrefs
import lib.page.core.SideBibleState
import lib.page.core.util.CLog
import lib.page.core.util.ToastUtil2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DialogSelectBible : BaseDialog() {

    private lateinit var layoutTitle: LinearLayout
    private lateinit var textTitle: TextView
    private lateinit var bibleTogether: LinearLayout
    private lateinit var textTogether: TextView
    private lateinit var itemFavorite: LinearLayout
    private lateinit var imgFavoriteIcon: ImageView
    private lateinit var textFavorite: TextView
    private lateinit var imgFavoriteCheck: ImageView
    private lateinit var list: RecyclerView
    private lateinit var adapter: BibleAdapter
    /**
     * Called when the favorites row is accepted; it is set only through withListener and may stay
     * null, so each use checks it first.
     */
    var listener: OnBibleSelectedListener? = null
        private set
    private lateinit var buttonSetSideBible: LinearLayout
    private lateinit var buttonSetSideBibleArrow: ImageView
    private lateinit var buttonDone: Button
    /**
     * Needed by the side-bible button and by the favorites check, which open other dialogs on this
     * fragment; withFragment has to run before either is tapped.
     */
    lateinit var fragment: MainFragment
    /**
     * Receives the settings key of the chosen Bible, which is its index in the unsorted settings
     * list rather than its row position; it may stay null.
     */
    var indexListener: OnIndexSelectedListener? = null
        private set
    interface OnIndexSelectedListener {
        fun onIndexSelected(index: Int)
    }


    interface OnBibleSelectedListener {

        fun onBibleSelected()
    }

    /**
     * Every close path (Done, a chosen Bible) comes through here, so the adapter's EventBus
     * registration is released here before the ad runs.
     */
    override fun dismiss() {
        adapter.unRegEvent()

        val activity = AppSettingsHolder.getCurrentActivity()
        CLog.d("TESTER_NT_AD", "ACTIVITY :: " + activity + "   bible_selected")
        // In Quran mode both ad animations switch to their Quran variants.
        val isQuran = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()
        val animStartRes = if (isQuran) R.raw.quran_basic_start else R.raw.basic_start
        val animRepeatRes = if (isQuran) R.raw.quran_basic_repeat else R.raw.basic_repeat
        // The ad is shown only in a BaseActivity2. In any other activity the dialog closes at
        // once; otherwise it closes only when the ad's callback runs.
        if(activity !is BaseActivity2) { super.dismiss(); return }
        (AppSettingsHolder.getCurrentActivity() as BaseActivity2).showNativeAd("bible_selected", animStartRes, animRepeatRes) {
            super.dismiss()
        }
    }

    /**
     * Picks Quran or Bible wording from the current language, then binds the adapter, side-bible
     * and favorite views. The "together" row is hidden only in the standalone (Tanakh) language.
     */
    private fun refreshViews() {
        val isQuranModeCurrent = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()
        if (isQuranModeCurrent) {
            // Only the Quran branch swaps the settings icon and the second Bible title view; in
            // Bible mode these keep the values from the inflated layout.
            val setBtn = findViewById<ImageView>(R.id.img_set_bible_icon)
            setBtn.setImageResource(R.drawable.setting_copy)
            val bibleTextField = findViewById<TextView>(R.id.text_title_bible)
            bibleTextField.text = context.getString(R.string.title_bible_quran)
            textTitle.setText(R.string.title_bible_quran)
            textTogether.setText(R.string.set_together_quran)
        } else {
            textTitle.setText(R.string.title_bible)
            textTogether.setText(R.string.set_together)
        }
        // A new adapter is created on each call, and its constructor registers it with EventBus;
        // dismiss unregisters whichever adapter is current.
        setupAdapter()
        bindSideBibleViews()
        bindFavoriteViews()
        val isTanakh = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getTanakhLanguage()
        if (isTanakh) {
            bibleTogether.visibility = View.GONE
        } else {
            bibleTogether.visibility = View.VISIBLE
        }

    }

    /**
     * The title bar takes the app bar color, the same color that tints the check marks and the
     * side-bible arrow.
     */
    private fun applyTitleColor() {
        layoutTitle.setBackgroundColor(ThemeManager.getAppBarColor())
    }


    // ====== set together(비교할 성경 선택) ======
    private fun bindSideBibleViews() {
        // buttonSetSideBible is first assigned here rather than in onCreate, so setClickListeners
        // can only run after refreshViews has called this.
        buttonSetSideBible = findViewById(R.id.button_set_side_bible)
        buttonSetSideBibleArrow = findViewById(R.id.button_set_side_bible_arrow)
        buttonSetSideBibleArrow.clearColorFilter()
        buttonSetSideBibleArrow.setColorFilter(ThemeManager.getAppBarColor())
    }

    private fun bindFavoriteViews() {
        // The favorites entry reuses the same view ids as a Bible row (img_icon, text_bible,
        // img_check), so the lookups search inside itemFavorite and not the whole dialog.
        imgFavoriteIcon = itemFavorite.findViewById(R.id.img_icon)
        textFavorite = itemFavorite.findViewById(R.id.text_bible)
        imgFavoriteCheck = itemFavorite.findViewById(R.id.img_check)
        imgFavoriteIcon.setImageResource(R.drawable.category_favorite)
        textFavorite.setText(R.string.favorite_verse)
        imgFavoriteCheck.clearColorFilter()
        imgFavoriteCheck.setColorFilter(ThemeManager.getAppBarColor())
        updateFavoriteStyle()
    }
    /**
     * Warms up the ad that dismiss later shows under the same "bible_selected" key; exceptions
     * thrown by preloadAd are caught and only printed.
     */
    private fun preloadAd(){
        val activity = AppSettingsHolder.getCurrentActivity() as BaseActivity2
        try {
            activity.preloadAd("bible_selected", -1, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    
    
    /**
     * Hands the adapter a reference to this dialog so row clicks can read indexListener, block
     * cancelling and dismiss.
     */
    private fun setupAdapter() {
        adapter = BibleAdapter(context, this)
        list.adapter = adapter
    }
    
    private fun refreshAdapter() {
        adapter.refreshData()
    }
    
    /**
     * Lists the available texts sorted by display order. It tracks the selected key, downloads
     * files for locked rows, and refreshes itself when a download posts its completion event. It
     * registers with EventBus as soon as it is constructed.
     */
    class BibleAdapter(context: Context, dialog: DialogSelectBible) : RecyclerView.Adapter<BibleAdapter.ViewHolder>() {
        val TAG = "DialogSelectBible"
        var mContext: Context
        private val mDialog: DialogSelectBible
        private var mbibleModelList: List<BibleItem>
        /**
         * -2 means the selection has not been read yet: the first refreshData copies the saved key
         * from the settings. Later calls keep the key set by a click, since any real key is at
         * least -1.
         */
        private var mSelectedKey = -2
        val selectedKey: Int
            get() = mSelectedKey
        /**
         * Set true by a row handler while progress messages arrive and false when 100 arrives;
         * while it is true, row taps start nothing and only make the dialog non-cancelable.
         */
        var isDownloading = false
    
        init {
            this.mbibleModelList = emptyList()
    
            mContext = context
            mDialog = dialog
            EventBus.getDefault().register(this)
        }
    
        /**
         * Styles the row held in mHolder, so it must run in onBindViewHolder after mHolder is
         * assigned. The icon is loaded from the Bible's icon URL through Glide, with a transparent
         * placeholder, whenever that URL is non-empty. Otherwise a bundled flag is picked by
         * language code, falling back to the launcher icon for any code not listed. The selected
         * row is drawn opaque, checked and bold; every other row is drawn at 30% alpha, unchecked
         * and regular.
         */
        private fun setCheck(key: Int, name: String) {
            var icon: String
            val iconUrl = AppSettingsHolder.getBibleSettings().getIconUrl(name)
            val languageCode = AppSettingsHolder.getBibleSettings().getLanguageCode(name)
            if (key == mSelectedKey) {
                if(iconUrl != ""){
                    icon = iconUrl
                    Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.bg_ic_transparent)
                        .error(R.drawable.bg_ic_transparent)
                        .fallback(R.drawable.bg_ic_transparent)
                        .into(mHolder.img_icon)
                } else {
                    // This language-code chain is the same as the one in the unselected branch
                    // below, so a new language has to be added to both.
                    if("kr".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_kr)
                    } else if("vul".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_latin)
                    } else if("es".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_es)
                    }else if("fr".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_fr)
                    }else if("de".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_de)
                    }else if("it".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_it)
                    }else if("pt".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_pt)
                    }else if("po".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_po)
                    }else if("ro".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_ro)
                    }else if("id".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_id)
                    }else if("en".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_en)
                    }else if("chs".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_chs)
                    }else if("cht".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_cht)
                    }else if("ar".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_ar)
                    }else if("tr".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_tr)
                    }else if("ru".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flags_russia)
                    }else if("nl".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_nl)
                    }else if("da".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_da)
                    }else if("fi".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_fi)
                    }else if("gr".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_gr)
                    }else if("cs".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_cs)
                    }else if("hu".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_hu)
                    }else if("ur".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_ur)
                    }else if("no".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_no)
                    }else{
                        mHolder.img_icon.setImageResource(R.drawable.ic_launcher)
                    }
                }

                mHolder.img_icon.setAlpha(1f)
                mHolder.img_check.setVisibility(View.VISIBLE)
                FontUtil.applyStyledFont(mHolder.text_bible,"sans-serif", FontUtil.Style.BOLD)
                FontUtil.applyStyledFont(mHolder.text_bible_full_name,"sans-serif", FontUtil.Style.BOLD)
            } else {
                if(iconUrl != ""){
                    icon = iconUrl
                    Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.bg_ic_transparent)
                        .error(R.drawable.bg_ic_transparent)
                        .fallback(R.drawable.bg_ic_transparent)
                        .into(mHolder.img_icon)
                } else {
                    if("kr".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_kr)
                    } else if("vul".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_latin)
                    } else if("es".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_es)
                    }else if("fr".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_fr)
                    }else if("de".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_de)
                    }else if("it".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_it)
                    }else if("pt".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_pt)
                    }else if("po".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_po)
                    }else if("ro".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_ro)
                    }else if("id".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_id)
                    }else if("en".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_en)
                    }else if("chs".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_chs)
                    }else if("cht".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_cht)
                    }else if("ar".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_ar)
                    }else if("tr".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_tr)
                    }else if("ru".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flags_russia)
                    }else if("nl".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_nl)
                    }else if("da".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_da)
                    }else if("fi".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_fi)
                    }else if("gr".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_gr)
                    }else if("cs".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_cs)
                    }else if("hu".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_hu)
                    }else if("ur".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_ur)
                    }else if("no".contentEquals(languageCode)){
                        mHolder.img_icon.setImageResource(R.drawable.flag_no)
                    }else{
                        mHolder.img_icon.setImageResource(R.drawable.ic_launcher)
                    }
                }
                mHolder.img_icon.setAlpha(.3f)
                mHolder.img_check.setVisibility(View.GONE)
                FontUtil.applyFont(mHolder.text_bible, "sans-serif")
                FontUtil.applyFont(mHolder.text_bible_full_name, "sans-serif")
            }
            // In favorite read mode, every row is drawn as unselected, even the saved Bible, and
            // updateFavoriteStyle checks the favorites row instead.
            if(ReaderPrefs.getReadMode() == ReadModes.Type.getFavoriteMode()) {
                mHolder.img_icon.setAlpha(.3f)
                mHolder.img_check.setVisibility(View.GONE)
                FontUtil.applyFont(mHolder.text_bible, "sans-serif")
                FontUtil.applyFont(mHolder.text_bible_full_name, "sans-serif")
            }
        }
    
        /**
         * The key parameter is not read; the lock depends only on whether checkCache finds the
         * file named by this Bible's download URL.
         */
        private fun setLock(key: Int, name: String) {
            if (checkCache(AppSettingsHolder.getBibleSettings().getDownloadUrl(name))) {
                mHolder.layout_lock.visibility = View.GONE
            } else {
                mHolder.layout_lock.visibility = View.VISIBLE
            }
        }
    
        /**
         * key is a row position here, so it indexes the sorted list, and the same position is
         * later given to notifyItemChanged if the download fails.
         */
        private fun releaseBibleLock(key: Int, handler: Handler) {
            val bibleName = mbibleModelList[key].getInfo().getName()
            val realUrl = AppSettingsHolder.getBibleSettings().getDownloadUrl(bibleName)
            downloadFile(key, realUrl, handler)
        }
    
        /**
         * Only the last path segment is compared. For example, a URL ending in "/kjv.db" matches
         * an asset "databases/kjv.db" or a file "kjv.db" in the app's files directory. Bundled
         * assets are checked first. The scan returns true on the first exact name match and false
         * when neither listing has one.
         */
        fun checkCache(path: String): Boolean {
            val urlcheck = File(path)
            Log.d(TAG, "checkCache!! :: [" + urlcheck.name + "]")
            val fileList = mContext.resources.assets.list("databases")
            if (fileList != null) {
                for (name in fileList) {
                    CLog.d(TAG, "NAME :: [$name]")
                    // A name that does not match hits continue inside the if expression, so the
                    // loop goes on to the next name and never returns false early.
                    return if (name == urlcheck.name) {
                        CLog.d(TAG, "NAME equals true")
                        true
                    } else {
                        Log.d(TAG, "checkCache!! :: [" + urlcheck.name + "]    NAME :: [" + name + "]")
                        continue
                    }
                }
            }
            val list = mContext.fileList()
            if (list != null) {
                for (name in list) {
                    CLog.d(TAG, "CACHE NAME :: $name")
                    return if (name == urlcheck.name) {
                        CLog.d(TAG, "CACHE equals true")
                        true
                    } else {
                        Log.d(TAG, "checkCache!! :: [" + urlcheck.name + "]    CACHE :: [" + name + "]")
                        continue
                    }
                }
            }
            return false
        }
    
        /**
         * Runs on its own thread and reports progress to the handler as message.what = percent.
         * The handler treats 100 as the end, which is sent once the file is written or has failed.
         */
        fun downloadFile(key: Int, path: String, handler: Handler) {
            // The network read and file write run off the main thread; every UI change goes
            // through the handler, whose looper is the main one, or through EventBus with MAIN
            // delivery.
            val thread: Thread = object : Thread() {
                override fun run() {
                    super.run()
                    val newName = File(path)
                    var file: File ? = null
                    try {
                        // The file that openFileOutput writes below (in the files directory, where
                        // checkCache looks); the error path deletes it.
                        file = File(mContext.filesDir, newName.name)
                        CLog.d("gmllgus", "downloadFile   " + file.absolutePath)
                        // Creating a directory at the target path and then deleting it clears
                        // whatever was there, so openFileOutput starts from an empty name.
                        file.mkdirs()
                        file.delete()
                        val connection =
                            URL(path).openConnection() as HttpURLConnection
    
                        // this will be useful so that you can show a tipical 0-100% progress bar
                        val lengthOfFile = connection.contentLength
    
                        // download the file
                        BufferedInputStream(connection.inputStream, 2048).use { inputFile ->
                            val output = BufferedOutputStream(
                                mContext
                                    .openFileOutput(
                                        newName.name,
                                        Context.MODE_PRIVATE
                                    )
                            )
                            val data = ByteArray(2048)
                            var nRead: Int
                            var total: Long = 0
                            try {
                                do {
                                    nRead = inputFile.read(data, 0, 2048)
                                    if (nRead <= -1) {
                                        break
                                    }
                                    total += nRead
                                    // This is the share of bytes read so far. For example, with a
                                    // length of 10000, the first 2048-byte read gives 20.48, which
                                    // is sent as 20 and shown as "20%".
                                    val per = total.toDouble() / lengthOfFile * 100
                                    try {
                                        handler.sendEmptyMessage(per.toInt())
                                    } catch (e: Exception) {
                                        CLog.d("gmllgus", "error >>>   $e")
                                    }
                                    output.write(data, 0, nRead)
                                    output.flush()
                                } while (true)
                            } catch (e: Exception) {
                                // The output is closed here before rethrowing, because the outer
                                // catch cannot reach it. The outer catch then deletes the partial
                                // file and unlocks the UI.
                                CLog.d("gmllgus", "while    error >>>   $e")
                                output.close()
                                throw e
                            }
    
                            // closing streams
                            output.close()
                            inputFile.close()
                            // 100 hides the progress and clears isDownloading. The completion
                            // event then makes every subscribed adapter rebuild its list, so the
                            // row's lock check now finds the new file.
                            handler.sendEmptyMessage(100)
                            EventBus.getDefault().post(EmptyHolder())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CLog.d("gmllgus", "downloadFile  error   $e")
                        // A failure before or during the download removes the partly written file,
                        // ends the download and rebinds the row, locked again.
                        file?.delete()
                        handler.sendEmptyMessage(100)
                        // notifyItemChanged has to run on the main thread, so it is posted through
                        // the row's main-looper handler.
                        handler.post { notifyItemChanged(key) }
                    }
                }
            }
            thread.start()
        }
    
        override fun getItemCount(): Int {
            return mbibleModelList.size
        }
    
        /**
         * This runs on the main thread because of ThreadMode.MAIN, even though the event is posted
         * from the download thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onDownloadComplete(event: EmptyHolder) {
            ReaderPrefs.setDownloadComplete(true)
            // The downloaded Bible's row is rebound, so its lock is taken off.
            refreshData()
        }
    
        /**
         * Rebuilds the list from the settings on every call. Each item is paired with its index in
         * the settings list as its key, and the list is then sorted by order. For example, for A
         * (order 2) and B (order 1), the keys are A=0 and B=1, and after sorting B sits at
         * position 0 while still carrying key 1.
         */
        fun refreshData() {
            val name = AppSettingsHolder.getBibleSettings().getNames()
            val path = AppSettingsHolder.getBibleSettings().getPaths()
            val bibleListModels = AppSettingsHolder.getBibleSettings().getBibleList()
            val list: MutableList<BibleItem> = ArrayList()
            var database = ArrayList<BibleItem>()
            var i = 0
            for (item in bibleListModels) {

                list.add(BibleItem(item, i++))
            }
            // Lists with zero or one item skip sorting. sortWith is stable, so items with equal
            // order keep their settings order.
            if (1 < list.size)
                list.sortWith(BibleComparator())
            mbibleModelList = list
            if (mSelectedKey < -1) {
                mSelectedKey = AppSettingsHolder.getBibleSettings().getSelectedKey()
                CLog.d("gmldus", "mSelectedKey $mSelectedKey")
            }
            notifyDataSetChanged()
        }
    
        /**
         * Must be called before the adapter is dropped, or EventBus keeps it registered and still
         * delivers completion events to it.
         */
        fun unRegEvent() {
            EventBus.getDefault().unregister(this)
        }
    
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_select_bible, parent, false)
            return ViewHolder(view)
        }
    
        /**
         * This always points to the holder bound most recently. setCheck and setLock style
         * whatever it holds, so it must be assigned before they run.
         */
        lateinit var mHolder: ViewHolder
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            mHolder = holder
            mHolder.applyTheme()
            val item = mbibleModelList[position]
            val key = item.getKey()
            mHolder.text_bible.text = item.getInfo().getName()
            mHolder.text_bible_full_name.text = item.getInfo().getFullName()
            // An empty full name hides its view, so a short-name-only row takes up no second line.
            if(mHolder.text_bible_full_name.getText() == null || mHolder.text_bible_full_name.getText()!!.isEmpty()) {
                mHolder.text_bible_full_name.setVisibility(View.GONE)
            } else {
                mHolder.text_bible_full_name.setVisibility(View.VISIBLE)
            }
            setCheck(key, item.getInfo().getName())
            setLock(key, item.getInfo().getName())
            // A tap during any download starts nothing and only stops the dialog from being
            // cancelled. A tap on a locked row starts its download with this row's handler. A tap
            // on an unlocked row saves its key, redraws the checks, reports the key to
            // indexListener and closes through dismiss.
            mHolder.layout_item.setOnClickListener {
                CLog.d("gmllgus", "isDownloading     $isDownloading")
                if (!isDownloading) {
                    if (!checkCache(AppSettingsHolder.getBibleSettings().getDownloadUrl(item.getInfo().getName()))) {
                        releaseBibleLock(position, holder.handler)
    
                    }
                    else {
                        mSelectedKey = key
                        refreshData()
                        if (mDialog.indexListener != null)
                            mDialog.indexListener!!.onIndexSelected(mSelectedKey)
                        mDialog.dismiss()
                    }
                } else {
                    mDialog.setCancelable(false)
                }
            }
        }
    
        /**
         * Carries no data; only its type marks a finished download for onDownloadComplete. Being
         * an inner class, it is created inside the adapter.
         */
        inner class EmptyHolder
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var layout_item: LinearLayout
            internal var img_icon: ImageView
            internal var text_bible: TextView
            internal var text_bible_full_name: TextView
            internal var img_check: ImageView
            internal var layout_lock: LinearLayout
            internal var underline: View
    
            internal var progressField: RelativeLayout
            internal var cirProgress: ProgressBar
            internal var textProgress: TextView
    
            /**
             * Receives download progress as message.what. 100 ends the download; any other value
             * shows the progress ring, for example what = 42 shows "42%". Because it runs on the
             * main looper, the view and flag updates happen on the UI thread.
             */
            internal var handler: Handler
    
            init {
                layout_item = itemView.findViewById(R.id.layout_item)
                img_icon = itemView.findViewById(R.id.img_icon)
                text_bible = itemView.findViewById(R.id.text_bible)
                text_bible_full_name = itemView.findViewById(R.id.text_bible_full)
                img_check = itemView.findViewById(R.id.img_check)
                layout_lock = itemView.findViewById(R.id.layout_lock)
                underline = itemView.findViewById(R.id.underline)
    
                progressField = itemView.findViewById(R.id.progress_field)
                cirProgress = itemView.findViewById(R.id.cir_progress)
                textProgress = itemView.findViewById(R.id.text_progress)
    
                handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
                    if (message.what == 100) {
                        layout_lock.visibility = View.GONE
                        progressField.visibility = View.GONE
                        isDownloading = false
                    } else {
                        layout_lock.visibility = View.GONE
                        progressField.visibility = View.VISIBLE
                        cirProgress.progress = message.what
                        textProgress.text = String.format("%d%%", message.what)
                        isDownloading = true
                    }
                    true
                })
            }
    
            internal fun applyTheme() {
                img_check.clearColorFilter()
                img_check.setColorFilter(ThemeManager.getAppBarColor())
            }
        }
    
        /**
         * Orders rows by each Bible's order value, ascending.
         */
        internal inner class BibleComparator : Comparator<BibleItem> {
            override fun compare(o1: BibleItem, o2: BibleItem): Int {
                return compareValues(o1.getInfo().getOrder(), o2.getInfo().getOrder())
            }
    
        }
    
        companion object {
    
            private const val DATABASES = "/databases/"
        }
    }
    /**
     * Favorites are refused when the store holds none, and also while a side Bible index is set
     * (-1 means none). Otherwise the listener is notified before the result is dispatched.
     */
    private fun onFavoriteClick(dialog: DialogSelectBible, v: View?) {
        if (FavoriteStore.getFavorites(true).size <= 0) {
            ToastUtil2.messageTop(R.string.err_no_favorite_items, Toast.LENGTH_SHORT)
            return
        }
        // 사이드 성경이 선택된 상태면 금지 후 사이드 성경 변경 유도
        if (SideBibleState.getSideBibleIndex() > -1) {
            PopupDialogManager.showNoSideBibleDialog(dialog.fragment, dialog)
            return
        }
        if (dialog.listener != null) {
            dialog.listener!!.onBibleSelected()
        }
        dialog.dispatchResult("bible_selected")
    }
    /**
     * In favorite read mode, side-by-side reading is refused with a toast worded for either Quran
     * or Bible. In any other mode, the together dialog opens on the fragment and the result is
     * dispatched.
     */
    private fun onSideBibleClick(dialog: DialogSelectBible, v: View) {

        if(ReaderPrefs.getReadMode() == ReadModes.Type.getFavoriteMode()) {
            val isQuranMode = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()
            if (isQuranMode)
                ToastUtil2.messageTop(R.string.err_prohibit_favorite_with_side_bible_quran, Toast.LENGTH_SHORT)
            else
                ToastUtil2.messageTop(R.string.err_prohibit_favorite_with_side_bible, Toast.LENGTH_SHORT)
        } else {
            PopupDialogManager.showShowTogetherDialog(dialog.fragment)
            dialog.dispatchResult("bible_selected")
        }
    }

    /**
     * Goes through dismiss, so closing with Done also releases EventBus and may show the ad.
     */
    private fun onDoneClick(dialog: DialogSelectBible, v: View?) {
        dialog.dismiss()
    }
    /**
     * Each with-method returns this, so a caller can chain them before showing the dialog.
     */
    fun withFragment(fragment: MainFragment): DialogSelectBible {
        this.fragment = fragment
        return this
    }

    fun withListener(listener: OnBibleSelectedListener): DialogSelectBible {
        this.listener = listener
        return this
    }

    fun withIndexListener(listener: OnIndexSelectedListener): DialogSelectBible {
        this.indexListener = listener
        return this
    }

    /**
     * The favorites row shows its check in bold only when the read mode is neither the default nor
     * the secondary mode, which is the mode in which setCheck leaves every Bible row unchecked.
     */
    private fun updateFavoriteStyle() {
        if(ReaderPrefs.getReadMode() == ReadModes.Type.getDefaultMode()) {
            imgFavoriteCheck.visibility = View.GONE
            FontUtil.applyFont(textFavorite, "sans-serif")
        } else if(ReaderPrefs.getReadMode() == ReadModes.Type.getSecondaryMode()) {
            imgFavoriteCheck.visibility = View.GONE
            FontUtil.applyFont(textFavorite, "sans-serif")
        }

        else {
            imgFavoriteCheck.visibility = View.VISIBLE
            FontUtil.applyStyledFont(textFavorite, "sans-serif", FontUtil.Style.BOLD)
        }
    }

    /**
     * Must run after refreshViews, because bindSideBibleViews assigns buttonSetSideBible and
     * itemFavorite's children are looked up there.
     */
    private fun setClickListeners() {
        itemFavorite.setOnClickListener { v: View? ->
            onFavoriteClick(this, v)
        }
        buttonSetSideBible.setOnClickListener { v: View ->
            onSideBibleClick(this, v)
        }
        buttonDone.setOnClickListener { v: View? ->
            onDoneClick(this, v)
        }
    }

    /**
     * The order matters: refreshViews creates the adapter and binds the side-bible button,
     * setClickListeners then uses that button, and refreshAdapter fills the new adapter with rows.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshViews()
        setClickListeners()
        applyTitleColor()
        refreshAdapter()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bible settings are loaded before anything reads them. The adapter's list, keys, icon
        // URLs and download URLs all come from these settings.
        AppSettingsHolder.getBibleSettings().load()


        setContentView(R.layout.dialog_select_bible)
        layoutTitle = findViewById(R.id.layout_title)
        textTitle = findViewById(R.id.text_title)
        itemFavorite = findViewById(R.id.item_favorite)
        bibleTogether = findViewById(R.id.bible_together)
        textTogether = findViewById(R.id.text_together)
        list = findViewById(R.id.list)
        buttonDone = findViewById(R.id.button_done)

        // Runs at creation so the ad is ready by the time dismiss asks for it.
        preloadAd()
    }
}
