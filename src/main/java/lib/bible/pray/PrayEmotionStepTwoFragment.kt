/*
 * Builds the second step of an emotion-based prayer page. It fills a scrollable layout from a
 * key/value table held in the activity-scoped PrayViewModel, showing category titles, prayer text
 * blocks and many groups of Bible verses looked up by id in a per-version verse database.
 * onCreateView seeds the view model with category "500" and the user's chosen emotion, then sets
 * up the content observers, the button handlers and the step observer, and loads a native ad. Each
 * prayContent table shows or hides sections by whether their keys exist, appends the shown text to
 * copybuffer for the copy button, and gathers verse ids into one list shared by every verse
 * adapter and the verse popup. Download and share switch the header and button visibility, wait,
 * draw the scroll content into a bitmap and pass it to ImageExportHelper.
 */
package lib.bible.pray

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import kotlin.math.abs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.R
import lib.bible.data.BookItem
import lib.bible.databinding.FragmentPrayEmotionStepTwoBinding
import lib.page.core.AppSettingsHolder
import lib.page.core.BibleDbHelper
import lib.page.core.ContentDatabase
import lib.page.core.ImageExportHelper
import lib.page.core.ad.nativead.rect.NativeAdmobView
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ViewExtensions.onThrottleClick

/**
 * Must be hosted by PrayActivity, because onCreateView casts activity to that type and fails with
 * ClassCastException under any other host.
 */
class PrayEmotionStepTwoFragment : Fragment() {
    /**
     * Assigned in onCreateView; every other method reads it, so none of them may run before the
     * view is inflated.
     */
    lateinit var binding: FragmentPrayEmotionStepTwoBinding


    /**
     * Shared with the hosting activity, so prayContent, emotionstep, datestr and verseCount are
     * the same objects the other prayer steps see.
     */
    private val viewModel: PrayViewModel by activityViewModels()
    /**
     * Assigned only when a prayContent table carries "bible_version"; until then gettypeData's
     * access throws UninitializedPropertyAccessException, which its catch of Throwable turns into
     * a null result.
     */
    private lateinit var baseDbHelper: BibleDbHelper
    /**
     * Filled from ContentDatabase.getCategory for the table's category_code, and only when a
     * language database instance exists.
     */
    lateinit var category: Hashtable<String, String>

    /**
     * Plain-text version of the page for the copy button. It is reset to the category name only
     * when a language database and a category_code are present; every setTextViewcontent call and
     * every verse or title block appends to it.
     */
    private var copybuffer = ""
    /**
     * Set only by getBitmapFromView, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var screenjob: Job


    /**
     * Registers all button and scroll listeners and is called once from onCreateView. Copy,
     * download and share each first log an event suffixed with the table's category_code, or with
     * "101" when the key is missing or no table has arrived yet.
     */
    fun btnOnClick() {

        binding.btnTop.onThrottleClick {
            binding.layoutPrayScroll.fullScroll(NestedScrollView.FOCUS_UP)
        }

        // Any vertical offset other than 0 shows the back-to-top button, and returning to offset 0
        // hides it again.
        binding.layoutPrayScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.btnTop.isVisible = scrollY != 0
        })

        binding.btnPrayCopy.setOnClickListener {
            context?.let { ctx ->
                viewModel.prayContent.value?.let {
                    val category = it.get("category_code") ?: "101"
                    EventLogger.sendEventLog("click_copy_$category")
                }
            }

            // Requires an attached fragment: when activity is null, the cast to the non-null
            // ClipboardManager type throws.
            val clipboard =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // This line is appended to a copy of copybuffer, so each press copies it once. The
            // buffer is only rebuilt when prayContent emits.
            val copytext = copybuffer + "\n" + getString(R.string.clipboard_last_ment)

            val clipData = ClipData.newPlainText("복사", copytext)
            // The toast is shown before the clip is set, so it appears even if setPrimaryClip
            // fails.
            Toast.makeText(activity, resources.getString(R.string.complete_copy), Toast.LENGTH_SHORT).show()
            clipboard.setPrimaryClip(clipData)
        }

        binding.btnPrayDownload.setOnClickListener {
            context?.let { ctx ->
                viewModel.prayContent.value?.let {
                    val category = it.get("category_code") ?: "101"
                    EventLogger.sendEventLog("click_download_$category")
                }
            }
            // Runs on the main dispatcher inside lifecycleScope, so the capture sequence is
            // cancelled if the fragment's lifecycle is destroyed partway through the delay.
            lifecycleScope.launch(Dispatchers.Main) {
                // Restores normal visibility and scrolls to textPrayVerse3BottomTitle; the bitmap
                // this call returns is discarded.
                goneViewForScreen(false)

                // Hidden buttons are set invisible rather than gone so they keep their space and
                // the content height does not shift between capture and display.
                binding.prayCategoryName.isVisible = true
                binding.btnPrayDownload.isInvisible = true
                binding.btnPrayShare.isInvisible = true
                binding.btnPrayCopy.isInvisible = true
                binding.imagePrayLogo.isInvisible = false

                // The one-second pause gives the view hierarchy time to lay out again with the new
                // visibility before anything is drawn into the bitmap.
                delay(1000)

                // Applies capture visibility again, scrolls toward recyclerPrayVerse3Bottom and
                // returns the whole scroll child drawn into one bitmap.
                val returnedBitmap =
                    goneViewForScreen(true)

                ImageExportHelper.saveBitmap(binding.root, returnedBitmap)
                // Undoes the capture visibility so the on-screen page looks as it did before the
                // button was pressed.
                binding.prayCategoryName.isGone = true
                binding.btnPrayDownload.isVisible = true
                binding.btnPrayShare.isVisible = true
                binding.btnPrayCopy.isVisible = true
                binding.imagePrayLogo.isGone = true

                // Resets visibility once more and scrolls back toward textPrayVerse3BottomTitle;
                // its bitmap is not used.
                goneViewForScreen(false)
            }
        }

        binding.btnPrayShare.setOnClickListener {
            context?.let { ctx ->
                viewModel.prayContent.value?.let {
                    val category = it.get("category_code") ?: "101"
                    EventLogger.sendEventLog("click_share_$category")
                }
            }
            // Same capture sequence as download, except that it does not begin with a
            // goneViewForScreen(false) call.
            lifecycleScope.launch(Dispatchers.Main) {
                binding.prayCategoryName.isVisible = true
                binding.btnPrayDownload.isInvisible = true
                binding.btnPrayShare.isInvisible = true
                binding.btnPrayCopy.isInvisible = true
                binding.imagePrayLogo.isInvisible = false
                delay(1000)
                val returnedBitmap =
                    goneViewForScreen(true)

                ImageExportHelper.shareBitmap(binding.root, returnedBitmap)

                binding.prayCategoryName.isGone = true
                binding.btnPrayDownload.isVisible = true
                binding.btnPrayShare.isVisible = true
                binding.btnPrayCopy.isVisible = true
                binding.imagePrayLogo.isGone = true

                goneViewForScreen(false)
            }
        }
    }



    /**
     * Starts an animated scroll so that the given descendant's top lines up with the scroll view's
     * top.
     */
    fun NestedScrollView.scrollToView(view: View) {
        smoothScrollTo(0, computeDistanceToView(view))
    }

    /**
     * Converts the target's screen position into a scroll offset. Example: scroll view top at 200
     * on screen, scrollY 300, target top at 650 gives abs(200 - (300 + 650)) = 750, so the
     * target's top lands at the scroll view's top. abs keeps the result non-negative.
     */
    internal fun NestedScrollView.computeDistanceToView(view: View): Int{
        return (abs(calculateRectOnScreen(this).top - (this.scrollY + calculateRectOnScreen(view).top)))
    }

    /**
     * Uses the measured width and height, not the laid-out bounds, so the rectangle is only
     * meaningful once the view has been measured.
     */
    internal fun calculateRectOnScreen(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        return Rect(
            location[0],
            location[1],
            location[0] + view.measuredWidth,
            location[1] + view.measuredHeight
        )
    }

    /**
     * fillAfter keeps the view fully opaque after the animation ends; the animation does not
     * change the view's alpha property itself.
     */
    fun View.fadeIn(duration: Long = 1000L) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = duration
        animation.fillAfter = true
        startAnimation(animation)
    }


    /**
     * With ok true it switches to capture mode: category name and logo shown, the three buttons
     * invisible. With ok false it restores normal mode: category name gone, logo invisible,
     * buttons visible. Either way it then draws the whole scroll content, not only the visible
     * part, into a new bitmap on the main thread and returns it.
     */
    suspend fun goneViewForScreen(
        ok: Boolean
    ): Bitmap {


        if (ok) {
            binding.prayCategoryName.isVisible = true
            binding.btnPrayDownload.isInvisible = true
            binding.btnPrayShare.isInvisible = true
            binding.btnPrayCopy.isInvisible = true
            binding.imagePrayLogo.isVisible = true

        } else {
            binding.prayCategoryName.isGone = true
            binding.imagePrayLogo.isInvisible = true
            binding.btnPrayDownload.isVisible = true
            binding.btnPrayShare.isVisible = true
            binding.btnPrayCopy.isVisible = true

        }
        // Bridges the separately launched block back to the caller, which suspends at await until
        // the bitmap is complete.
        val deferred = CompletableDeferred<Bitmap>()

        // This scope is not tied to the fragment's lifecycle, so the block keeps running even if
        // the calling coroutine is cancelled.
        CoroutineScope(Dispatchers.Main).launch {

            var scrollview = binding.layoutPrayScroll
            // The bitmap size comes from the scroll view's only child, that is the full content
            // height. The child must already be laid out, because createBitmap throws
            // IllegalArgumentException for a zero width or height.
            val returnedBitmap = Bitmap.createBitmap(
                scrollview.getChildAt(0).width, scrollview.getChildAt(0).height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(returnedBitmap)
            val bgDrawable = scrollview.background
            // Without a background drawable the canvas is filled white, so the exported image has
            // no transparent areas.
            if (bgDrawable != null)
                bgDrawable.draw(canvas)
            else
                canvas.drawColor(Color.WHITE)

            // smoothScrollTo only starts an animated scroll; the draw on the next line runs right
            // away, without waiting for the scroll to finish.
            if (ok)
                scrollview.scrollToView(binding.recyclerPrayVerse3Bottom)
            else
                scrollview.scrollToView(binding.textPrayVerse3BottomTitle)
            scrollview.draw(canvas)

            deferred.complete(returnedBitmap)
        }

        return deferred.await()
    }

    /**
     * The bitmap's size comes from layoutPrayScroll's first child and its content from
     * layoutPrayScroll itself. The view argument supplies only the background. Allocation happens
     * off the main thread after a one-second delay, and drawing happens on the main thread.
     */
    suspend fun getBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        val deferred = CompletableDeferred<Bitmap>()

        // The job is kept in screenjob and runs in lifecycleScope, so destroying the lifecycle
        // cancels it before the deferred is completed.
        screenjob = lifecycleScope.launch(Dispatchers.IO) {

            delay(1000)
            val returnedBitmap = Bitmap.createBitmap(
                binding.layoutPrayScroll.getChildAt(0).width,
                binding.layoutPrayScroll.getChildAt(0).height,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(returnedBitmap)
            //Get the view's background
            val bgDrawable = view.background
            if (bgDrawable != null)
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas)
            else
                //does not have background drawable, then draw white background on the canvas
                canvas.drawColor(Color.WHITE)
            // draw the view on the canvas
            withContext(Dispatchers.Main) {
                binding.layoutPrayScroll.draw(canvas)
                deferred.complete(returnedBitmap)
            }
        }

        return deferred.await()
    }



    /**
     * Sets today's date, then subscribes to datestr and prayContent with viewLifecycleOwner, so
     * both observers stop when the fragment's view is destroyed. Called from onCreateView only
     * when a selected emotion exists.
     */
    fun initView() {
        // Formats with the device's default locale, and that text stays until datestr emits.
        val simpleDate = SimpleDateFormat("yyyy-MM-dd")
        val todayDate = simpleDate.format(Date())

        binding.textDate.text = todayDate

        viewModel.datestr.observe(viewLifecycleOwner) { data ->
            binding.textDate.text = data
        }


        // Rebuilds the whole page for each table. verseCount restarts at 0 and each verse group
        // adds its size, and that total decides whether the popup button is shown.
        viewModel.prayContent.observe(viewLifecycleOwner) { data ->
            viewModel.verseCount = 0
            // Without "bible_version" the helper from an earlier emission is kept, so verse ids
            // are then read from that database.
            data["bible_version"]?.let {
                baseDbHelper = BibleDbHelper(getbibleversion(it), 1)
            }

            // One id list for the whole page. Each adapter gets it together with an offset equal
            // to the number of ids added by earlier groups. Example: verse1_top resolves 3 verses
            // (offset 3 - 3 = 0), then verse1_bottom resolves 2 (offset 5 - 2 = 3).
            val intentList = mutableListOf<Int>()
            // Each new table starts the page back at the top.
            binding.layoutPrayScroll.fullScroll(NestedScrollView.FOCUS_UP)

            // With no language database instance, this whole block is skipped: titles, verse1 and
            // verse2 sections and content1 are not updated and copybuffer is not reset. The verse3
            // to verse10 sections below still run.
            ContentDatabase.instanceForLanguage?.let { database ->
                data["category_code"]?.let { categoryCode ->
                    category = database.getCategory(categoryCode)
                    CLog.d("PRAYTAG", "category - > $category")
                    // When the category has no category_name, toString() on the null lookup puts
                    // the text "null" into the buffer.
                    copybuffer = category["category_name"].toString()
                    binding.textPrayTitle.text = category["category_name"]
                    binding.prayCategoryName.text = category["category_name"]

                    setTextViewcontent(binding.textPrayVerse1TopTitle, "verse1_top_title", data)

                    if (data.containsKey("verse1_top")) {
                        binding.recyclerPrayVerse1Top.isVisible = true
                        val holderData = ArrayList<BookItem>()
                        val baseKey = "verse1_top"

                        // The value is a comma-separated list of verse ids. An id whose lookup
                        // returns null is skipped, and any exception while adding an item is
                        // swallowed, so one bad id never drops the rest of the group.
                        checkBottomverse(data, baseKey)?.forEach {
                            try {
                                val holder = gettypeData(it) ?: return@forEach
                                holderData.add(holder)
                                intentList.add(holder.id)
                                // Example: bookName "John", chapter 3, verse 16 appends "\n John
                                // 3:16 \n " followed by the verse text and a trailing space.
                                copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                        holder.verse + " \n " + holder.content + " "
                            } catch (e: Exception) {
                            }
                        }

                        // Counts only the verses actually resolved, not the ids listed in the
                        // table.
                        viewModel.plusVerseCount(holderData.size)

                        // This recycler gets its layout manager here, before its adapter is set.
                        binding.recyclerPrayVerse1Top.layoutManager = LinearLayoutManager(activity)
                        // The offset is intentList.size - holderData.size, computed after this
                        // group's ids are added, so it is 0 for the first group.
                        binding.recyclerPrayVerse1Top.adapter = PrayItemAdapter(
                            holderData,
                            intentList,
                            intentList.size - holderData.size
                        )
                    }else{
                        binding.recyclerPrayVerse1Top.isGone = true
                    }

                    setTextViewcontent(binding.textPrayContent1Title, "content1_title", data)
                    setTextViewcontent(binding.textPrayContent1, "content1", data)


                    // Titles are appended to copybuffer in page order, so the copied text follows
                    // the on-screen sequence of sections.
                    if (data.containsKey("verse1_bottom_title")) {
                        binding.textPrayVerse1ContentBottomTitle.isVisible = true
                        binding.textPrayVerse1ContentBottomTitle.text = data["verse1_bottom_title"]
                        copybuffer += "\n " + data["verse1_bottom_title"]
                    }else{
                        binding.textPrayVerse1ContentBottomTitle.isGone = true
                    }

                    if (data.containsKey("verse1_bottom")) {
                        val holderData = ArrayList<BookItem>()
                        binding.recyclerPrayVerse1ContentBottom.isVisible = true
                        val baseKey = "verse1_bottom"
                        checkBottomverse(data, baseKey)?.forEach {
                            try {
                                val holder = gettypeData(it) ?: return@forEach
                                holderData.add(holder)
                                intentList.add(holder.id)
                                copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                        holder.verse + " \n " + holder.content + " "
                            } catch (e: Exception) {
                            }
                        }

                        binding.recyclerPrayVerse1ContentBottom.adapter = PrayItemAdapter(
                            holderData,
                            intentList,
                            intentList.size - holderData.size
                        )
                        viewModel.plusVerseCount(holderData.size)
                    }else{
                        binding.recyclerPrayVerse1ContentBottom.isGone = true
                    }

                    // The image is loaded with the application context, so the request is not
                    // bound to this fragment's lifecycle; the key's value becomes the file name of
                    // a .webp resource.
                    if (data.containsKey("content1_image")) {
                        binding.content1ImageField.isVisible = true
                        activity?.applicationContext?.let {
                            Glide.with(it)
                                .load("https://media.example/bible/datas/${data["content1_image"]}.webp")
                                .into(binding.content1ImageField)
                        }


                    }else{
                        binding.content1ImageField.isGone = true
                    }


                    if (data.containsKey("verse2_bottom_title")) {
                        copybuffer += "\n " + data["verse2_bottom_title"]
                        binding.textPrayVerse2ContentBottomTitle.isVisible = true
                        binding.textPrayVerse2ContentBottomTitle.text = data["verse2_bottom_title"]
                    }else{
                        binding.textPrayVerse2ContentBottomTitle.isGone = true
                    }

                    if (data.containsKey("verse2_bottom")) {
                        val holderData = ArrayList<BookItem>()
                        binding.recyclerPrayVerse2ContentBottom.isVisible = true
                        val baseKey = "verse2_bottom"
                        checkBottomverse(data, baseKey)?.forEach {
                            try {
                                val holder = gettypeData(it) ?: return@forEach
                                holderData.add(holder)
                                intentList.add(holder.id)
                                copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                        holder.verse + " \n " + holder.content + " "
                            } catch (e: Exception) {
                            }
                        }

                        binding.recyclerPrayVerse2ContentBottom.adapter = PrayItemAdapter(
                            holderData,
                            intentList,
                            intentList.size - holderData.size
                        )
                        viewModel.plusVerseCount(holderData.size)
                    }else{
                        binding.recyclerPrayVerse2ContentBottom.isGone = true
                    }

                    // At step 2 the later content blocks stay hidden; observeEmotionStep fills
                    // content2 and content3 when the step reaches 3.
                    if (viewModel.emotionstep.value == 2) {
                        binding.textPrayContent2Title.isGone = true
                        binding.textPrayContent2.isGone = true
                        binding.textPrayContent3Title.isGone = true
                        binding.textPrayContent3.isGone = true
                        binding.textPrayContent4Title.isGone = true
                        binding.textPrayContent4.isGone = true
                        binding.textPrayContent5Title.isGone = true
                        binding.textPrayContent5.isGone = true
                    }
                }
            }



            // Sections from verse3 on run whether or not the language database exists.
            if (data.containsKey("verse3_bottom_title")) {
                binding.textPrayVerse3BottomTitle.isVisible = true
                binding.textPrayVerse3BottomTitle.text = data["verse3_bottom_title"]
                copybuffer += "\n " + data["verse3_bottom_title"]
            }else{
                binding.textPrayVerse3BottomTitle.isGone = true
            }


            // Same pattern as the earlier groups: ids resolved in list order, bad ones skipped,
            // text appended to copybuffer, and an offset into intentList passed to the adapter.
            if (data.containsKey("verse3_bottom")) {
                val holderData = ArrayList<BookItem>()
                binding.recyclerPrayVerse3Bottom.isVisible = true
                val baseKey = "verse3_bottom"

                checkBottomverse(data, baseKey)?.forEach {
                    try {
                        val holder = gettypeData(it) ?: return@forEach
                        holderData.add(holder)
                        intentList.add(holder.id)
                        copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                holder.verse + " \n " + holder.content + " "
                    } catch (e: Exception) {
                    }
                }

                binding.recyclerPrayVerse3Bottom.adapter = PrayItemAdapter(
                    holderData,
                    intentList,
                    intentList.size - holderData.size
                )
                viewModel.plusVerseCount(holderData.size)
            }else{
                binding.recyclerPrayVerse3Bottom.isGone = true
            }

            if (data.containsKey("verse4_bottom_title")) {
                binding.textPrayVerse4BottomTitle.isVisible = true
                binding.textPrayVerse4BottomTitle.text = data["verse4_bottom_title"]
                copybuffer += "\n " + data["verse4_bottom_title"]
            }else{
                binding.textPrayVerse4BottomTitle.isGone = true
            }


            if (data.containsKey("verse4_bottom")) {
                val holderData = ArrayList<BookItem>()
                binding.recyclerPrayVerse4Bottom.isVisible = true
                val baseKey = "verse4_bottom"

                checkBottomverse(data, baseKey)?.forEach {
                    try {
                        val holder = gettypeData(it) ?: return@forEach
                        holderData.add(holder)
                        intentList.add(holder.id)
                        copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                holder.verse + " \n " + holder.content + " "
                    } catch (e: Exception) {
                    }
                }

                binding.recyclerPrayVerse4Bottom.adapter = PrayItemAdapter(
                    holderData,
                    intentList,
                    intentList.size - holderData.size
                )
                viewModel.plusVerseCount(holderData.size)
            }else{
                binding.recyclerPrayVerse4Bottom.isGone = true
            }


            if (data.containsKey("verse5_bottom_title")) {
                binding.textPrayVerse5BottomTitle.isVisible = true
                binding.textPrayVerse5BottomTitle.text = data["verse5_bottom_title"]
                copybuffer += "\n " + data["verse5_bottom_title"]
            }else{
                binding.textPrayVerse5BottomTitle.isGone = true
            }

            if (data.containsKey("verse5_bottom")) {
                val holderData = ArrayList<BookItem>()
                binding.recyclerPrayVerse5Bottom.isVisible = true
                val baseKey = "verse5_bottom"

                checkBottomverse(data, baseKey)?.forEach {
                    try {
                        val holder = gettypeData(it) ?: return@forEach
                        holderData.add(holder)
                        intentList.add(holder.id)
                        copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                holder.verse + " \n " + holder.content + " "
                    } catch (e: Exception) {
                    }
                }

                binding.recyclerPrayVerse5Bottom.adapter = PrayItemAdapter(
                    holderData,
                    intentList,
                    intentList.size - holderData.size
                )
                viewModel.plusVerseCount(holderData.size)
            }else{
                binding.recyclerPrayVerse5Bottom.isGone = true
            }




            if (data.containsKey("verse6_bottom_title")) {
                binding.textPrayVerse6BottomTitle.isVisible = true
                binding.textPrayVerse6BottomTitle.text = data["verse6_bottom_title"]
                copybuffer += "\n " + data["verse6_bottom_title"]
            }else{
                binding.textPrayVerse6BottomTitle.isGone = true
            }

            if (data.containsKey("verse6_bottom")) {
                val holderData = ArrayList<BookItem>()
                binding.recyclerPrayVerse6Bottom.isVisible = true
                val baseKey = "verse6_bottom"

                checkBottomverse(data, baseKey)?.forEach {
                    try {
                        val holder = gettypeData(it) ?: return@forEach
                        holderData.add(holder)
                        intentList.add(holder.id)
                        copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                holder.verse + " \n " + holder.content + " "
                    } catch (e: Exception) {
                    }
                }

                binding.recyclerPrayVerse6Bottom.adapter = PrayItemAdapter(
                    holderData,
                    intentList,
                    intentList.size - holderData.size
                )
                viewModel.plusVerseCount(holderData.size)
            }else{
                binding.recyclerPrayVerse6Bottom.isGone = true
            }


            if (data.containsKey("verse7_bottom_title")) {
                binding.textPrayVerse7BottomTitle.isVisible = true
                binding.textPrayVerse7BottomTitle.text = data["verse7_bottom_title"]
                copybuffer += "\n " + data["verse7_bottom_title"]
            }else{
                binding.textPrayVerse7BottomTitle.isGone = true
            }

            if (data.containsKey("verse7_bottom")) {
                val holderData = ArrayList<BookItem>()
                binding.recyclerPrayVerse7Bottom.isVisible = true
                val baseKey = "verse7_bottom"

                checkBottomverse(data, baseKey)?.forEach {
                    try {
                        val holder = gettypeData(it) ?: return@forEach
                        holderData.add(holder)
                        intentList.add(holder.id)
                        copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                holder.verse + " \n " + holder.content + " "
                    } catch (e: Exception) {
                    }
                }

                binding.recyclerPrayVerse7Bottom.adapter = PrayItemAdapter(
                    holderData,
                    intentList,
                    intentList.size - holderData.size
                )
                viewModel.plusVerseCount(holderData.size)
            }else{
                binding.recyclerPrayVerse7Bottom.isGone = true
            }



            if (data.containsKey("verse8_bottom_title")) {
                binding.textPrayVerse8BottomTitle.isVisible = true
                binding.textPrayVerse8BottomTitle.text = data["verse8_bottom_title"]
                copybuffer += "\n " + data["verse8_bottom_title"]
            }else{
                binding.textPrayVerse8BottomTitle.isGone = true
            }

            if (data.containsKey("verse8_bottom")) {
                val holderData = ArrayList<BookItem>()
                binding.recyclerPrayVerse8Bottom.isVisible = true
                val baseKey = "verse8_bottom"

                checkBottomverse(data, baseKey)?.forEach {
                    try {
                        val holder = gettypeData(it) ?: return@forEach
                        holderData.add(holder)
                        intentList.add(holder.id)
                        copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                holder.verse + " \n " + holder.content + " "
                    } catch (e: Exception) {
                    }
                }

                binding.recyclerPrayVerse8Bottom.adapter = PrayItemAdapter(
                    holderData,
                    intentList,
                    intentList.size - holderData.size
                )
                viewModel.plusVerseCount(holderData.size)
            }else{
                binding.recyclerPrayVerse8Bottom.isGone = true
            }

            // The title is shown and hidden through its parent layout, so a page without a title
            // does not keep an empty header from an earlier emission.
            if (data.containsKey("verse9_bottom_title")) {
                binding.layoutPrayVerse9BottomTitle.isVisible = true
                binding.textPrayVerse9BottomTitle.text = data["verse9_bottom_title"]
                copybuffer += "\n " + data["verse9_bottom_title"]
            }else{
                binding.layoutPrayVerse9BottomTitle.isGone = true
            }

            if (data.containsKey("verse9_bottom")) {
                val holderData = ArrayList<BookItem>()
                binding.recyclerPrayVerse9Bottom.isVisible = true
                val baseKey = "verse9_bottom"

                checkBottomverse(data, baseKey)?.forEach {
                    try {
                        val holder = gettypeData(it) ?: return@forEach
                        holderData.add(holder)
                        intentList.add(holder.id)
                        copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                holder.verse + " \n " + holder.content + " "
                    } catch (e: Exception) {
                    }
                }

                binding.recyclerPrayVerse9Bottom.adapter = PrayItemAdapter(
                    holderData,
                    intentList,
                    intentList.size - holderData.size
                )
                viewModel.plusVerseCount(holderData.size)
            }else{
                binding.recyclerPrayVerse9Bottom.isGone = true
            }


            if (data.containsKey("verse10_bottom_title")) {
                binding.layoutPrayVerse10BottomTitle.isVisible = true
                binding.textPrayVerse10BottomTitle.text = data["verse10_bottom_title"]
                copybuffer += "\n " + data["verse10_bottom_title"]
            }else{
                binding.layoutPrayVerse10BottomTitle.isGone = true
            }

            if (data.containsKey("verse10_bottom")) {
                val holderData = ArrayList<BookItem>()
                binding.recyclerPrayVerse10Bottom.isVisible = true
                val baseKey = "verse10_bottom"

                checkBottomverse(data, baseKey)?.forEach {
                    try {
                        val holder = gettypeData(it) ?: return@forEach
                        holderData.add(holder)
                        intentList.add(holder.id)
                        copybuffer += "\n " + holder.bookName + " " + holder.chapter + ":" +
                                holder.verse + " \n " + holder.content + " "
                    } catch (e: Exception) {
                    }
                }

                binding.recyclerPrayVerse10Bottom.adapter = PrayItemAdapter(
                    holderData,
                    intentList,
                    intentList.size - holderData.size
                )
                viewModel.plusVerseCount(holderData.size)
            }else{
                binding.recyclerPrayVerse10Bottom.isGone = true
            }

            // verseCount now sums every group resolved for this table, so the popup button appears
            // only when at least one verse was found.
            if (viewModel.verseCount > 0) {
                binding.popupBtn.isVisible = true
                // The listener captures this emission's intentList, so the popup receives every id
                // collected for the page, starting at index 0.
                binding.popupBtn.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("idx", 0)
                    bundle.putString("search_word", "배달")
                    // mutableListOf returns a java.util.ArrayList, which is Serializable, so this
                    // cast succeeds.
                    bundle.putSerializable("list", intentList as Serializable)
                    AppSettingsHolder.showVersePopup(bundle)
                }
            } else {
                binding.popupBtn.isGone = true
            }

        }
    }

    /**
     * 질문 step이 바뀌었을때 처리
     */
    fun observeEmotionStep() {
        // Progress shows the number of finished steps out of 2. Example: step 3 sets progress 2
        // and the text "2/2", and step 1 gives "0/2".
        viewModel.emotionstep.observe(viewLifecycleOwner) { step ->
            binding.progressbarQuiz.progress = step - 1
            binding.textQuizStep.text = (step - 1).toString() + "/" + "2"

            // Step 3 is the final analysis step: content2 and content3 are filled and fieldRect,
            // hidden since onCreateView, is shown. setTextViewcontent also appends these texts to
            // copybuffer, once for each step-3 emission.
            if (step == 3) {
                //최종분석후 callback
                viewModel.prayContent.value?.let {
                    setTextViewcontent(binding.textPrayContent2Title, "content2_title", it)
                    setTextViewcontent(binding.textPrayContent2, "content2", it)
                    setTextViewcontent(binding.textPrayContent3Title, "content3_title", it)
                    setTextViewcontent(binding.textPrayContent3, "content3", it)
                    binding.fieldRect.isVisible = true
                }
                activity?.let {
                    // Runs in the activity's lifecycleScope and switches straight to the main
                    // thread, so the scroll happens after the current observer callback has
                    // returned.
                    it.lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            val viewToScroll: View

                            // isVisible is false for both gone and invisible, so a hidden title
                            // makes the verse3 recycler the scroll target.
                            if (binding.textPrayVerse3BottomTitle.isVisible) {
                                viewToScroll = binding.textPrayVerse3BottomTitle
                            } else
                                viewToScroll = binding.recyclerPrayVerse3Bottom

                            binding.layoutPrayScroll.scrollToView(viewToScroll)
                        }
                    }
                }

            }
        }
    }

    /**
     * Order matters: the binding must exist before initView, btnOnClick and observeEmotionStep
     * touch it, and the emotion must be seeded into the view model before its observers are
     * registered.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_pray_emotion_step_two,
            container,
            false
        )

        // Binding expressions follow the fragment's own lifecycle here, not viewLifecycleOwner.
        binding.lifecycleOwner = this

        (activity as PrayActivity).isEmotionOk = false

        // Without a selected emotion, initView is never called, so the date and content observers
        // are not registered and the page stays unfilled.
        viewModel.userSelectEmotion.value?.let { data ->
            viewModel.initWithCategoryCodeOnlyEmotion("500", data)
            initView()
        }

        btnOnClick()

        observeEmotionStep()

        // Stays hidden until the step-3 branch of observeEmotionStep shows it.
        binding.fieldRect.isVisible = false
        (activity as PrayActivity).getOpenAdConfig()?.interstitionNativeAd?.keyset?.get("delivery_emotion_mid")?.let { model ->
            binding.rectNativeAdView.loadAd(
                "delivery_emotion_mid",
                model, object : NativeAdmobView.AdLoadListener {
                    // A failed ad load hides the ad view so it leaves no empty block in the
                    // layout.
                    override fun onFail() {
                        binding.rectNativeAdView.isVisible = false
                    }

                    override fun onLoaded() {
                        binding.rectNativeAdView.isVisible = true
                    }
                })
        } ?: run {
            // Reached when the config, the native ad entry or its "delivery_emotion_mid" key is
            // missing, and the ad view is hidden.
            binding.rectNativeAdView.isVisible = false
        }

        return binding.root
    }



    /**
     * Example: "1001,1002" gives ["1001", "1002"]. Parts are not trimmed, so " 1002" later fails
     * toInt in gettypeData and that verse is skipped. Returns null when the key is absent, which
     * the callers also check first.
     */
    fun checkBottomverse(
        table: Hashtable<String, String>,
        checkKey: String
    ): List<String>? {
        if (table.containsKey(checkKey)) {
            return table[checkKey]?.split(",")
        }
        return null
    }

    /**
     * Shows the view with the table's text and appends that text to copybuffer when the key
     * exists, otherwise removes the view from the layout. Called again on each emission, so it can
     * hide a view an earlier table had shown.
     */
    fun setTextViewcontent(text: TextView, data: String, table: Hashtable<String, String>) {
        if (table.containsKey(data)) {
            text.text = table[data]
            copybuffer += "\n" + table[data]
            text.isVisible = true
        } else {
            text.isGone = true
        }
    }

    /**
     * Parses the id, reads the first matching row through BookItem.fromCursor and returns it.
     * Returns null for no rows, a non-numeric id, an unset baseDbHelper or any other Throwable.
     */
    fun gettypeData(itemid: String): BookItem? {
        var item: BookItem? = null
        try {
            val cursor = baseDbHelper.getVerseCursor(itemid.toInt())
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
     * Matches the version against each dbMap entry's first file name, taking the text between the
     * first underscore and the next dot. Example: "bible_abc.db" gives "abc". If several entries
     * match, the last one wins; if none match, the result is empty. A name without an underscore
     * throws IndexOutOfBoundsException.
     */
    fun getbibleversion(version: String): String {
        var resultDbname = ""
        for (item in AppSettingsHolder.getBibleSettings().dbMap) {
            if (item.value[0].split("_")[1].split(".")[0] == version) {
                resultDbname = item.value[0]
            }
        }

        CLog.d("PRAYTAG", "resultDbname - ? $resultDbname")
        return resultDbname
    }

}
