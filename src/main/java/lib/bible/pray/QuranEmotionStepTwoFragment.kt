/*
 * Shows the second step of an emotion-based prayer page. Once the activity-scoped PrayViewModel
 * holds a selected emotion, onCreateView asks it to load content, and initView observes
 * prayContent, a Hashtable whose keys decide which titles, texts, image and verse lists appear.
 * Comma-separated verse ids are looked up by gettypeData in a database chosen per content
 * (baseDbHelper) and, for two sections, also by getTypeDataArab in a second database opened in
 * onCreateView; the results feed RecyclerView adapters. While the page is filled, copybuffer
 * gathers its text and inputsearchItems gathers every found verse id for the copy button and the
 * verse popup. observeEmotionStep drives the progress bar and reveals later content at step 3, and
 * the download and share buttons render the scroll content to a bitmap through goneViewForScreen
 * and getBitmapFromView, which hide the buttons during the capture and restore them afterwards.
 */
package lib.bible.pray

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.Serializable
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
import lib.bible.databinding.FragmentQuranEmotionStepTwoBinding
import lib.bible.databinding.ItemQuranBottomTitleBinding
import lib.page.core.AppSettingsHolder
import lib.page.core.BibleDbHelper
import lib.page.core.ChapterNameProvider
import lib.page.core.ContentDatabase
import lib.page.core.ImageExportHelper
import lib.page.core.ViewAnimationHelper
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ViewExtensions.onThrottleClick

class QuranEmotionStepTwoFragment: Fragment() {

    /**
     * Obtained with activityViewModels, so the instance is shared with the hosting activity and
     * any other fragment of it that asks for the same type, which is how the selected emotion, the
     * step and the content arrive here.
     */
    private val viewModel: PrayViewModel by activityViewModels()

    /**
     * Assigned only inside the prayContent observer, from the content's bible_version key.
     * gettypeData reads it, so a lookup before the first emission throws
     * UninitializedPropertyAccessException, which gettypeData catches and turns into null.
     */
    private lateinit var baseDbHelper: BibleDbHelper
    /**
     * Opened once in onCreateView for the Arab Quran version code and used only by
     * getTypeDataArab, for the verse1_bottom and verse2_bottom sections.
     */
    private lateinit var arabQuranDbHelper: BibleDbHelper

    /**
     * Row returned by ContentDatabase.getCategory for the content's category_code; its
     * category_name fills both title views and starts copybuffer.
     */
    lateinit var category: Hashtable<String, String>

    lateinit var binding: FragmentQuranEmotionStepTwoBinding

    /**
     * Holds the capture coroutine started by getBitmapFromView; that coroutine cancels it after
     * handing over the bitmap.
     */
    lateinit var screenjob : Job

    /**
     * Plain text of the page in display order, read by the copy button. It is reset to the
     * category name each time content with a category_code arrives, and setTextViewcontent, the
     * title branches and every found verse append to it, so the order of those calls is the order
     * of the copied text.
     */
    private var copybuffer = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_quran_emotion_step_two,
            container,
            false
        )

        // Lets LiveData expressions in the bound layout update while this fragment is alive.
        this.binding.lifecycleOwner = this


        (activity as PrayActivity).isEmotionOk = false

        // Only the database file name is resolved here; getbibleversion returns an empty name when
        // no configured file matches the version code.
        arabQuranDbHelper = BibleDbHelper(getbibleversion(QuranPrayQuizFragment.ARAB_QURAN_VER_CODE.toString()), 1)

        // Content is requested and initView runs only when an emotion has been selected. Without
        // one, the observers in initView are never registered and the page stays unfilled, while
        // the buttons and the step observer below are still wired.
        val useremotion =  viewModel.userSelectEmotion.value
        if (useremotion != null ){
            // The category code and emotion are handed to the view model, which is expected to
            // publish prayContent that initView then observes. LiveData delivers the latest value
            // to a new observer, so the order of these two calls does not lose an emission.
            viewModel.initWithCategoryCodeOnlyEmotion("500" , useremotion )

            initView()

        }

        btnOnClick()

        observeEmotionStep()


        return this.binding.root
    }


    /**
     * Looks up one verse in the Arab Quran database. The id string is parsed with toInt, so a
     * non-numeric or padded value such as " 12" throws inside the try and the method returns null,
     * as it does when the cursor has no rows. Only the first row is turned into a BookItem.
     */
    fun getTypeDataArab(itemid: String): BookItem? {
        var bookItem: BookItem? = null
        try {
            val cursor: Cursor = arabQuranDbHelper.getVerseCursor(itemid.toInt())

            if (cursor.getCount() > 0) {
                cursor.moveToFirst()
                bookItem = BookItem.fromCursor(cursor)
            }
            cursor.close()
        } catch (e: Throwable) {
            // a failed lookup yields null
        }
        return bookItem
    }


    /**
     * Maps a version code to a database file name by scanning every configured entry, taking the
     * first element of each value as the file name and cutting out the text between the first
     * underscore and the following dot. For example "kr_12.db" splits into "kr" and "12.db", then
     * "12.db" into "12" and "db", so it matches version "12".
     */
    fun getbibleversion(version: String): String {
        var resultDbname = ""
        // The loop does not stop at a match, so when several files carry the same code the last
        // one in the map's iteration order wins; with no match the result stays the empty string.
        for (header in AppSettingsHolder.getBibleSettings().dbMap.entries) {
            val dbzip = header.value
            val databasename = dbzip[0]
            if (databasename.split("_")[1].split(".")[0] == version) {
                resultDbname = databasename
            }
        }
        CLog.d("PRAY_DEBUG", "resultDbname - ? " + resultDbname)
        return resultDbname
    }


    fun initView(){

        // Today's date is shown first so the field is never blank; the US locale keeps the digits
        // ASCII. The datestr observer below replaces it whenever the view model publishes a date.
        val simpledatetime = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        binding.textDate.text = simpledatetime.format(Date())

        val datestr = viewModel.datestr
        datestr.observe(viewLifecycleOwner){
            binding.textDate.text = it

        }


        val prayContent = viewModel.prayContent

        // Runs again on every new content table and rebuilds the whole page from it, so each
        // branch below both shows what the table has and hides what it lacks, leaving nothing from
        // the previous content.
        prayContent.observe(viewLifecycleOwner){

            // The count is cleared before the sections add to it, so the popup button check at the
            // end reflects only this content.
            viewModel.verseCount = 0

            // A Hashtable cannot hold null values, so when the key is present the let block always
            // runs. Content without bible_version falls back to the Arab Quran database for the
            // main lookups as well.
            if (it.containsKey("bible_version")) {
                it.get("bible_version")?.let { version ->
                    baseDbHelper = BibleDbHelper(getbibleversion(version), 1)
                }
            } else {
                baseDbHelper = BibleDbHelper(getbibleversion(QuranPrayQuizFragment.ARAB_QURAN_VER_CODE.toString()), 1)
            }


            // Ids of every verse found in this content, across all sections, in display order.
            // Every adapter receives this same list plus the number of ids that came before its
            // own section, and the popup button passes it whole.
            var inputsearchItems = ArrayList<Int>()


            // New content starts at the top of the scroll view, not at the previous scroll
            // position.
            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)

            binding.apply {
                // With no database instance nothing inside runs, so all lists stay empty,
                // verseCount stays 0 and the popup button is hidden.
                val db = ContentDatabase.getInstance()
                db?.let { _ ->

                    val category_code = it.get("category_code")


                    // Every section below sits inside this block, so content without a
                    // category_code fills no views.
                    category_code?.let { categoryCode ->
                        category = db.getCategory(categoryCode)
                        CLog.d("PRAY_DEBUG", "category - > "+ category)
                        // Assigning rather than appending starts a fresh copy text for this
                        // content.
                        copybuffer = category.get("category_name").toString()
                        textPrayTitle.text = category.get("category_name")
                        prayCategoryName.text =  category.get("category_name")
                        // top title
                        setTextViewcontent(textPrayVerse1TopTitle, "verse1_top_title", it)

                        // 상단 verse
                        if (it.containsKey("verse1_top")) {
                            // Found verses of this section alone, while inputsearchItems keeps
                            // growing across sections.
                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse1Top.visibility = View.VISIBLE
                            // The key was checked just above, so the split result is non-null;
                            // each comma-separated piece is one verse id.
                            var verses = checkBottomverse(it, "verse1_top")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        // A missing or unparsable id yields null and is skipped,
                                        // so each found verse is added to this section's list and
                                        // to inputsearchItems together.
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)
                                            inputsearchItems.add(it.id)
                                            try {
                                                // Each verse adds a line pair of the form "\n
                                                // bookName chapter:verse \n content " to the copy
                                                // text.
                                                copybuffer = "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "

                                            } catch (e: Exception) {

                                            }
                                        }
                                    } catch (e: Exception) {

                                    }

                                }
                            }
                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)

                            binding.recyclerPrayVerse1Top.layoutManager = LinearLayoutManager(activity)
                            // The third argument is where this section starts within
                            // inputsearchItems. It is the top section, so nothing precedes it and
                            // the offset equals 0 for this content.
                            binding.recyclerPrayVerse1Top.adapter =
                                PrayItemAdapterForQuran(inputsearchiteme, inputsearchItems , inputsearchItems.size - inputsearchiteme.size)

                        } else {
                            // With no top verses, the container around the top section is hidden
                            // as well as the list.
                            binding.layoutBottomMother0.visibility = View.GONE
                            binding.recyclerPrayVerse1Top.visibility = View.GONE

                        }


                        // content title and contents & images,

                        setTextViewcontent(textPrayContent1Title, "content1_title", it)
                        setTextViewcontent(textPrayContent1, "content1", it)


                        // 하단 verse
                        if (it.containsKey("verse1_bottom_title")) {
                            // The bottom title is shown and appended to the copy text when
                            // present, and hidden otherwise.
                            textPrayVerse1BottomTitle.visibility= View.VISIBLE
                            textPrayVerse1BottomTitle.text = it.get("verse1_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse1_bottom_title").toString()}"
                        } else {
                            binding.textPrayVerse1BottomTitle.visibility = View.GONE

                        }
                        // Becomes true when verse1_bottom, verse2_bottom_title or verse2_bottom is
                        // present; if none is, the whole layoutBottomMother1 block is hidden
                        // below. verse1_bottom_title alone does not keep it visible.
                        var showBottomMother1 = false
                        if (it.containsKey("verse1_bottom")) {

                            // Two lists are built from the same ids in the same order: one from
                            // the content's database and one from the Arab Quran database, for the
                            // adapter that shows both.
                            var inputsearchiteme = ArrayList<BookItem>()
                            var inputsearchitemearabQuran = ArrayList<BookItem>()

                            binding.recyclerPrayVerse1Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse1_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        // A failing step here jumps with continue past the Arab
                                        // lookup for that id, so that id adds nothing to either
                                        // list.
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)
                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "

                                        }

                                    } catch (e: Exception) {
                                        continue
                                    }
                                    try {
                                        getTypeDataArab(item)?.let {
                                            inputsearchitemearabQuran.add(it)

                                        }
                                    } catch (e: Exception) {

                                    }

                                }
                            }

                            // Offset example: if the top section found 2 verses and this one found
                            // 3, inputsearchItems has 5 ids and this adapter starts at 5 - 3 = 2.
                            binding.recyclerPrayVerse1Bottom.adapter =
                                PrayItemAdapterQuizQuran(inputsearchiteme, inputsearchitemearabQuran ,  inputsearchItems ,  inputsearchItems.size - inputsearchiteme.size ,false)
                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)
                            showBottomMother1 = true


                        } else {
                            binding.recyclerPrayVerse1Bottom.visibility = View.GONE

                        }

                        // The image name from content1_image is completed into a remote .webp
                        // address and loaded with Glide.
                        if(it.containsKey("content1_image"))
                        {
                            binding.content1ImageField.visibility =  View.VISIBLE

                            // Glide is bound to the application context, so the request is tied to
                            // the application's lifetime rather than to this fragment's.
                            activity?.applicationContext?.let { appContext ->
                                Glide.with(appContext)
                                    .load("https://content.example/bible/datas/${it.get("content1_image").toString()}.webp")
                                    .into(binding.content1ImageField) }

                        }
                        else
                        {
                            binding.content1ImageField.visibility =  View.GONE

                        }


                        // Unlike the verse1 bottom title, this title alone is enough to keep
                        // layoutBottomMother1 visible.
                        if (it.containsKey("verse2_bottom_title")) {
                            textPrayVerse2BottomTitle.visibility= View.VISIBLE
                            textPrayVerse2BottomTitle.text = it.get("verse2_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse2_bottom_title").toString()}"
                            showBottomMother1 = true
                        } else {
                            binding.textPrayVerse2BottomTitle.visibility = View.GONE

                        }

                        // Here both lookups share one try, so an exception in either one ends the
                        // work for that id.
                        if (it.containsKey("verse2_bottom")) {
                            var inputsearchiteme = ArrayList<BookItem>()
                            var inputsearchitemearabQuran = ArrayList<BookItem>()

                            binding.recyclerPrayVerse2Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse2_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)

                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "

                                        }
                                        getTypeDataArab(item)?.let {
                                            inputsearchitemearabQuran.add(it)

                                        }
                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            binding.recyclerPrayVerse2Bottom.adapter =
                                PrayItemAdapterQuizQuran(inputsearchiteme, inputsearchitemearabQuran ,  inputsearchItems , inputsearchItems.size - inputsearchiteme.size , false)
                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)
                            showBottomMother1 = true


                        } else {
                            binding.recyclerPrayVerse2Bottom.visibility = View.GONE

                        }

                        // all del check
                        if ( !showBottomMother1 ){
                            binding.layoutBottomMother1.visibility = View.GONE
                        }



                        // 진행상황에 따른 빈화면 수정
                        val emotionstep = viewModel.emotionstep.value


                        // At step 2, the content 2 to 5 views are hidden after the sections are
                        // filled. observeEmotionStep fills and fades in content 2 and 3 when the
                        // step reaches 3.
                        if (emotionstep != null ){
                            if (emotionstep == 2 ){
                                binding.textPrayContent2Title.visibility = View.GONE
                                binding.textPrayContent2.visibility = View.GONE
                                binding.textPrayContent3Title.visibility = View.GONE
                                binding.textPrayContent3.visibility = View.GONE
                                binding.textPrayContent4Title.visibility = View.GONE
                                binding.textPrayContent4.visibility = View.GONE
                                binding.textPrayContent5Title.visibility = View.GONE
                                binding.textPrayContent5.visibility = View.GONE
                            }
                        }


                        // The verse3 to verse6 sections repeat the same pattern with only the
                        // content's database. verse3_bottom, verse4_bottom_title and verse4_bottom
                        // decide layoutBottomMother2, and verse5_bottom, verse6_bottom_title and
                        // verse6_bottom decide layoutBottomMother3.
                        if (it.containsKey("verse3_bottom_title")) {
                            textPrayVerse3BottomTitle.visibility= View.VISIBLE
                            textPrayVerse3BottomTitle.text = it.get("verse3_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse3_bottom_title").toString()}"
                        } else {
                            binding.textPrayVerse3BottomTitle.visibility = View.GONE

                        }

                        var showBottomMother2 = false
                        if (it.containsKey("verse3_bottom")) {
                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse3Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse3_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)

                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "

                                        }

                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            // The offset counts every id found by the top section and by
                            // verse1_bottom and verse2_bottom.
                            binding.recyclerPrayVerse3Bottom.adapter =
                                PrayItemAdapterForQuran(inputsearchiteme, inputsearchItems ,inputsearchItems.size - inputsearchiteme.size )

                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)
                            showBottomMother2 = true

                        } else {
                            binding.recyclerPrayVerse3Bottom.visibility = View.GONE

                        }


                        if (it.containsKey("verse4_bottom_title")) {
                            textPrayVerse4BottomTitle.visibility= View.VISIBLE
                            textPrayVerse4BottomTitle.text = it.get("verse4_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse4_bottom_title").toString()}"
                            showBottomMother2 = true
                        } else {
                            binding.textPrayVerse4BottomTitle.visibility = View.GONE

                        }

                        if (it.containsKey("verse4_bottom")) {
                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse4Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse4_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)

                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "


                                        }

                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            binding.recyclerPrayVerse4Bottom.adapter =
                                PrayItemAdapterForQuran(inputsearchiteme, inputsearchItems ,  inputsearchItems.size - inputsearchiteme.size )

                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)
                            showBottomMother2 = true

                        } else {
                            binding.recyclerPrayVerse4Bottom.visibility = View.GONE

                        }

                        // all del check
                        if ( !showBottomMother2 ){
                            // Hidden only when none of the three keys feeding showBottomMother2 is
                            // present.
                            binding.layoutBottomMother2.visibility = View.GONE
                        }


                        if (it.containsKey("verse5_bottom_title")) {
                            textPrayVerse5BottomTitle.visibility= View.VISIBLE
                            textPrayVerse5BottomTitle.text = it.get("verse5_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse5_bottom_title").toString()}"
                        } else {
                            binding.textPrayVerse5BottomTitle.visibility = View.GONE

                        }

                        var showBottomMother3 = false
                        if (it.containsKey("verse5_bottom")) {


                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse5Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse5_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)
                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "


                                        }

                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            binding.recyclerPrayVerse5Bottom.adapter =
                                PrayItemAdapterForQuran(inputsearchiteme, inputsearchItems , inputsearchItems.size - inputsearchiteme.size)

                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)
                            showBottomMother3 = true

                        } else {
                            binding.recyclerPrayVerse5Bottom.visibility = View.GONE

                        }



                        if (it.containsKey("verse6_bottom_title")) {
                            textPrayVerse6BottomTitle.visibility= View.VISIBLE
                            textPrayVerse6BottomTitle.text = it.get("verse6_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse6_bottom_title").toString()}"
                            showBottomMother3 = true
                        } else {
                            binding.textPrayVerse6BottomTitle.visibility = View.GONE

                        }

                        if (it.containsKey("verse6_bottom")) {

                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse6Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse6_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {

                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)
                                            inputsearchItems.add(it.id)

                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "


                                        }



                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            binding.recyclerPrayVerse6Bottom.adapter =
                                PrayItemAdapterForQuran(inputsearchiteme, inputsearchItems , inputsearchItems.size - inputsearchiteme.size)

                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)
                            showBottomMother3 = true

                        } else {
                            binding.recyclerPrayVerse6Bottom.visibility = View.GONE

                        }

                        // all del check
                        if ( !showBottomMother3 ){
                            // Hidden only when none of the three keys feeding showBottomMother3 is
                            // present.
                            binding.layoutBottomMother3.visibility = View.GONE
                        }


                        // The verse7 to verse10 sections have no shared container flag; each title
                        // and each list is shown or hidden on its own.
                        if (it.containsKey("verse7_bottom_title")) {
                            textPrayVerse7BottomTitle.visibility= View.VISIBLE
                            textPrayVerse7BottomTitle.text = it.get("verse7_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse7_bottom_title").toString()}"
                        } else {
                            binding.textPrayVerse7BottomTitle.visibility = View.GONE

                        }

                        if (it.containsKey("verse7_bottom")) {

                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse7Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse7_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)
                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "


                                        }

                                    } catch (e: Exception) {

                                    }
                                }


                            }
                            // For the later sections the offset keeps growing: for example 2, 3, 0
                            // and 4 verses found before this section give an offset of 9.
                            binding.recyclerPrayVerse7Bottom.adapter =
                                PrayItemAdapterForQuran(inputsearchiteme, inputsearchItems ,    inputsearchItems.size - inputsearchiteme.size)

                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)

                        } else {
                            binding.recyclerPrayVerse7Bottom.visibility = View.GONE

                        }



                        if (it.containsKey("verse8_bottom_title")) {
                            textPrayVerse8BottomTitle.visibility= View.VISIBLE
                            textPrayVerse8BottomTitle.text = it.get("verse8_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse8_bottom_title").toString()}"

                        } else {
                            binding.textPrayVerse8BottomTitle.visibility = View.GONE

                        }

                        if (it.containsKey("verse8_bottom")) {

                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse8Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse8_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)
                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "

                                        }

                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            binding.recyclerPrayVerse8Bottom.adapter =
                                PrayItemAdapterForQuran(inputsearchiteme, inputsearchItems ,  inputsearchItems.size - inputsearchiteme.size )

                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)

                        } else {
                            binding.recyclerPrayVerse8Bottom.visibility = View.GONE

                        }



                        if (it.containsKey("verse9_bottom_title")) {
                            textPrayVerse9BottomTitle.visibility= View.VISIBLE
                            textPrayVerse9BottomTitle.text = it.get("verse9_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse9_bottom_title").toString()}"

                        } else {
                            binding.textPrayVerse9BottomTitle.visibility = View.GONE

                        }

                        if (it.containsKey("verse9_bottom")) {

                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse9Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse9_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)
                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "


                                        }

                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            binding.recyclerPrayVerse9Bottom.adapter =
                                PrayItemAdapterForQuran(  inputsearchiteme ,  inputsearchItems ,  inputsearchItems.size - inputsearchiteme.size )

                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)

                        } else {
                            binding.recyclerPrayVerse9Bottom.visibility = View.GONE

                        }



                        if (it.containsKey("verse10_bottom_title")) {
                            textPrayVerse10BottomTitle.visibility= View.VISIBLE
                            textPrayVerse10BottomTitle.text = it.get("verse10_bottom_title")
                            copybuffer =  "$copybuffer\n ${it.get("verse10_bottom_title").toString()}"

                        } else {
                            binding.textPrayVerse10BottomTitle.visibility = View.GONE

                        }

                        if (it.containsKey("verse10_bottom")) {

                            var inputsearchiteme = ArrayList<BookItem>()
                            binding.recyclerPrayVerse10Bottom.visibility = View.VISIBLE
                            var verses = checkBottomverse(it, "verse10_bottom")
                            verses?.let {

                                for (item in verses) {
                                    try {
                                        gettypeData(item)?.let {
                                            inputsearchiteme.add(it)

                                            inputsearchItems.add(it.id)
                                            copybuffer =  "$copybuffer\n ${it.bookName} ${it.chapter}:${it.verse} \n ${it.content} "


                                        }

                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            binding.recyclerPrayVerse10Bottom.adapter =
                                PrayItemAdapterForQuran(  inputsearchiteme , inputsearchItems ,  inputsearchItems.size - inputsearchiteme.size )

                            // plus verse
                            viewModel.plusVerseCount(inputsearchiteme.size)

                        } else {
                            binding.recyclerPrayVerse10Bottom.visibility = View.GONE

                        }




                    }


                }
            }



            // verseCount was reset to 0 at the start of this emission and received each section's
            // found count through plusVerseCount, so the button appears only when at least one
            // verse was found in this content.
            if ( viewModel.verseCount > 0 ){
                binding.popupBtn.visibility = View.VISIBLE

                // The listener is replaced on every emission and captures this emission's
                // inputsearchItems, so the popup opens at index 0 of the current content's verses.
                binding.popupBtn.setOnClickListener {
                    val args = Bundle()

                    args.putInt("idx", 0)
                    args.putString("search_word", "배달")
                    args.putSerializable("list", inputsearchItems)

                    AppSettingsHolder.showVersePopup(args)

                }
            }else{
                binding.popupBtn.visibility = View.GONE

            }
        }
    }

    /**
     * Step values from the view model are shown as step minus one: step 3 gives progress 2 and the
     * label "2/2", and step 2 gives "1/2".
     */
    fun observeEmotionStep(){

        viewModel.emotionstep.observe(viewLifecycleOwner){
            binding.progressbarQuiz.setProgress( it - 1  )
            binding.textQuizStep.text = (it - 1).toString() +"/2"

            // Step 3 fills content 2 and 3 from the current content table, undoing the hiding that
            // initView does at step 2, then reveals and scrolls to them.
            if (it == 3) {
                binding.apply {
                    val prayContent = viewModel.prayContent.value


                    if (prayContent != null){

                        // setTextViewcontent also appends to copybuffer, so these texts are added
                        // to the copy text only once this step is reached.
                        setTextViewcontent(textPrayContent2Title, "content2_title", prayContent)
                        setTextViewcontent(textPrayContent2, "content2", prayContent)
                        setTextViewcontent(textPrayContent3Title, "content3_title", prayContent)
                        setTextViewcontent(textPrayContent3, "content3", prayContent)

                    }
                    activity?.let {
                        // The coroutine runs in the activity's lifecycleScope, and its IO
                        // dispatcher is used only to wait. The fades run on the main thread, then
                        // after 100 ms the scroll view is moved to the content 2 title.
                        it.lifecycleScope.launch (Dispatchers.IO){
                            withContext(Dispatchers.Main) {
                                ViewAnimationHelper.fadeIn(textPrayContent2Title)
                                ViewAnimationHelper.fadeIn(textPrayContent2)
                            }
                            delay(100)
                            withContext(Dispatchers.Main) {
                                ViewAnimationHelper.scrollToView(layoutPrayScroll, textPrayContent2Title)
                            }
                        }
                    }

                }
            }
        }
    }



    /**
     * Returns the comma-separated ids stored under the key, or null when the key is absent. Pieces
     * are not trimmed: "5,6,7" gives "5", "6", "7", while "5, 6" gives " 6", which later fails to
     * parse and is skipped. An empty value gives one empty piece.
     */
    fun checkBottomverse(table: Hashtable<String, String>, checkKey: String): List<String>? {
        if (table.containsKey(checkKey)) {
            return table.get(checkKey)?.split(",")
        } else
            return null
    }

    /**
     * Same lookup as getTypeDataArab but against baseDbHelper, the database chosen for the current
     * content. Throwable is caught, so an unparsable id, a query failure or a baseDbHelper not yet
     * assigned all yield null.
     */
    fun gettypeData(itemid: String): BookItem? {
        var bookItem: BookItem? = null
        try {
            val cursor: Cursor = baseDbHelper.getVerseCursor(itemid.toInt())

            if (cursor.getCount() > 0) {
                cursor.moveToFirst()
                bookItem = BookItem.fromCursor(cursor)
            }
            cursor.close()
        } catch (e: Throwable) {
            // a failed lookup yields null
        }
        return bookItem
    }

    fun btnOnClick() {

        // onThrottleClick is used for the scroll-to-top button, and the listener below shows that
        // button only when the scroll view is away from the top.
        binding.btnTop.onThrottleClick {
            binding.layoutPrayScroll.fullScroll(View.FOCUS_UP)

        }
        binding.layoutPrayScroll.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            binding.btnTop.visibility  = if ( scrollY != 0 )  View.VISIBLE else View.GONE

        })


        // Each of the three action buttons first logs an event named with the content's category
        // code, or "101" when the content has none or is not loaded. The logging is skipped when
        // the fragment has no context.
        binding.btnPrayCopy.setOnClickListener {view->
            context?.let { _ ->
                viewModel.prayContent.value?.let {

                    val categoryCode = it.get("category_code")?: "101"

                    EventLogger.sendEventLog("click_copy_$categoryCode")

                }

            }

            val  clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The closing line is appended to a local copy, so copybuffer keeps only the content.
            val copyText = copybuffer+"\n"+getString(R.string.clipboard_last_ment)
            val  clip = ClipData.newPlainText("복사", "${copyText}")

            // The toast is shown before the clip is set, so it appears even if setting the clip
            // fails.
            Toast.makeText(getActivity(), resources.getString(R.string.complete_copy), Toast.LENGTH_SHORT).show()
            clipboard.setPrimaryClip(clip)

        }

        binding.btnPrayDownload.setOnClickListener {view->
            context?.let { _ ->
                viewModel.prayContent.value?.let {
                    val categoryCode = it.get("category_code")?: "101"
                    EventLogger.sendEventLog("click_download_$categoryCode")

                }

            }

            // Launched on the main thread because goneViewForScreen changes view visibility before
            // the capture. A null bitmap means nothing is saved.
            lifecycleScope.launch(Dispatchers.Main) {

                val resultBitmap = goneViewForScreen(true)

                resultBitmap?.let {

                    ImageExportHelper.saveBitmap(
                        view,
                        it
                    )
                }


            }
        }


        binding.btnPrayShare.setOnClickListener {view ->
            context?.let { _ ->
                viewModel.prayContent.value?.let {
                    val categoryCode = it.get("category_code")?: "101"
                    EventLogger.sendEventLog("click_share_$categoryCode")

                }

            }
            // Same capture as the download button, but the bitmap is handed to the share helper
            // instead of being saved.
            lifecycleScope.launch (Dispatchers.Main){

                val resultBitmap = goneViewForScreen(true)




                resultBitmap?.let {

                    ImageExportHelper.shareBitmap(
                        view, it
                    )
                }



            }
        }
    }

    /**
     * With ok true, the page is prepared for export and rendered into a bitmap. The category name
     * and logo are shown, and the three buttons are made INVISIBLE so they keep their space and
     * the layout does not shift. With ok false, those changes are reversed and null is returned at
     * once.
     */
    suspend fun goneViewForScreen(ok: Boolean) : Bitmap?  {

        if(ok) {
            binding.prayCategoryName.visibility = View.VISIBLE
            binding.btnPrayDownload.visibility = View.INVISIBLE
            binding.btnPrayShare.visibility = View.INVISIBLE
            binding.btnPrayCopy.visibility = View.INVISIBLE
            binding.imagePrayLogo.visibility = View.VISIBLE

        }
        else {
            binding.prayCategoryName.visibility = View.GONE
            binding.imagePrayLogo.visibility = View.INVISIBLE

            binding.btnPrayDownload.visibility = View.VISIBLE
            binding.btnPrayShare.visibility = View.VISIBLE
            binding.btnPrayCopy.visibility = View.VISIBLE
        }

        // The capture runs in its own main-thread coroutine, and the suspended caller resumes when
        // this deferred is completed, either with null on the restore path or with the bitmap from
        // getBitmapFromView.
        var resultBitmap = CompletableDeferred<Bitmap?>()
        CoroutineScope(Dispatchers.Main).launch {
            // restoring the buttons needs no bitmap, so the caller is released right away
            if (!ok) {
                resultBitmap.complete(null)
                return@launch
            }

            val v = binding.layoutPrayScroll
            // The size is that of the scroll view's single child, so the bitmap covers the full
            // scrollable content and not only the visible part.
            val width = binding.layoutPrayScroll.getChildAt(0).width
            val height = binding.layoutPrayScroll.getChildAt(0).height

            resultBitmap.complete(getBitmapFromView(v, width, height))
        }

        return resultBitmap.await()
    }


    /**
     * The capture waits 1000 ms on the IO dispatcher so the visibility changes from
     * goneViewForScreen(true) can be laid out. It then creates an ARGB_8888 bitmap at the size of
     * the scroll view's child, paints a background, and draws the export layout on the main
     * thread, where view drawing must happen. Before completing, it calls goneViewForScreen(false)
     * to bring the buttons back, so every successful capture leaves the screen as it was.
     */
    suspend fun getBitmapFromView(
        view: View,
        width: Int,
        height: Int
    ): Bitmap? {

        var resultBitmap = CompletableDeferred<Bitmap?>()

        // The job is kept in screenjob so the block can cancel itself once the result has been
        // handed over.
        screenjob = lifecycleScope.launch(Dispatchers.IO) {
            delay(1000)

            //Define a bitmap with the same size as the view
            val returnedBitmap =
                Bitmap.createBitmap(
                    binding.layoutPrayScroll.getChildAt(0).width,
                    binding.layoutPrayScroll.getChildAt(0).height,
                    Bitmap.Config.ARGB_8888
                )
            //Bind a canvas to it
            val canvas = Canvas(returnedBitmap)
            //Get the view's background
            val bgDrawable: Drawable? = view.background
            // The view's background goes first, or white when it has none, so transparent parts of
            // the page do not export as transparent pixels.
            if (bgDrawable != null) //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas) else  //does not have background drawable, then draw white background
                canvas.drawColor(Color.WHITE)

            withContext(Dispatchers.Main) {
                // Drawing must run on the main thread, hence the withContext switch; the bitmap
                // was created on the IO thread.
                binding.layoutPrayExport.draw(canvas)

                // Restoring the buttons happens before the bitmap is released, and the restore
                // path completes its own deferred with null at once, so this call does not wait on
                // the capture.
                goneViewForScreen(false)
                resultBitmap.complete(returnedBitmap)
                // The bitmap has already been passed to the waiting caller, so cancelling the job
                // that runs this block only ends the capture coroutine.
                screenjob.cancel()
            }
        }

        return resultBitmap.await()
    }


    /**
     * Builds one clickable title row per verse, without attaching it to any parent, so the caller
     * must add the returned views. Each row opens the verse popup at its position within allList,
     * offset by startPosition: with startPosition 2, the second row opens index 3.
     */
    fun inflateBottomTitleVerse(
        inputsearchItems: ArrayList<BookItem>,
        allList: List<Int>,
        startPosition: Int
    ): ArrayList<View> {
        val bottomtitlelist = ArrayList<View>()


        CLog.d("PRAY_DEBUG", "inputsearchIteme size : " + inputsearchItems.size)

        for ((position, item) in inputsearchItems.withIndex()) {


            var itemBinding =

                ItemQuranBottomTitleBinding.inflate(getLayoutInflater())


            // set text
            try {
                // The title uses the chapter name from ChapterNameProvider followed by "chapter :
                // verse". If that lookup throws, the exception is recorded with Crashlytics and
                // the row falls back to "bookName chapter:verse".
                itemBinding.itemPrayTitle.text =
                    ChapterNameProvider.instance.getChapterName(item.chapter) + " " + item.chapter + " : " + item.verse

            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                itemBinding.itemPrayTitle.setText(item.bookName + " " + item.chapter + ":" + item.verse)
            }


            itemBinding.itemPrayLayout.setOnClickListener {

                val args = Bundle()

                args.putInt("idx", startPosition + position)
                args.putString("search_word", "배달")
                // The whole id list is passed, so the popup can move beyond this section's verses.
                args.putSerializable("list", allList as Serializable)

                AppSettingsHolder.showVersePopup(args)

            }
            bottomtitlelist.add(itemBinding.root)


        }
        return bottomtitlelist
    }

    /**
     * Shows the view with the table's value when the key is present and appends that value to
     * copybuffer on its own line. Unlike the verse lines, the value gets no leading space. A
     * missing key hides the view and leaves the copy text unchanged.
     */
    fun setTextViewcontent(text: TextView , data: String , table :Hashtable<String , String >){
        if (table.containsKey(data)) {
            text.visibility = View.VISIBLE
            text.text = table.get(data)
            copybuffer =  "$copybuffer\n${table.get(data).toString()}"
        } else {
            text.visibility = View.GONE
        }
    }



}
