/*
 * A full-screen dialog fragment that lets the user either open a book or pick recommendation
 * categories. It has a book tab and a recommend tab, and each can be drawn as an image list or a
 * text list. The layout choice is the BOOK_SELECT_VIEW_TYPE preference, "image" by default, and
 * most methods read it again each time they need it rather than keeping a copy. The host sets
 * things up through the chained setters before showing the dialog. onCreateView builds the view
 * model, then onViewCreated wires the views and loads data. A book tap reports book, chapter and
 * verse to the listener and closes the dialog through dismiss, while the tutorial tooltips track
 * their progress in preference counters where 5 means finished.
 */
package lib.bible.popup

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.BaseDialogFragment
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.data.Book
import lib.bible.data.BookItem
import lib.bible.data.BookPos
import lib.bible.databinding.DialogSelectBookPopupBinding
import lib.bible.popup.book.BookDialogViewModel
import lib.bible.popup.book.BookViewModelFactory
import lib.bible.popup.book.RecommendAdapterImage
import lib.bible.popup.book.RecommendAdapterText
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseActivity2
import lib.page.core.BaseApplication2
import lib.page.core.BookClickListener
import lib.page.core.BookData
import lib.page.core.BubbleLocationListener
import lib.page.core.ContentDatabase
import lib.page.core.PrefUtil
import lib.page.core.ReadingOrder
import lib.page.core.RecommendCategory
import lib.page.core.RecommendRepository
import lib.page.core.RecommendSelectDialog
import lib.page.core.SelectMode
import lib.page.core.UserSetting
import lib.page.core.dpToPx
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.SnackBarUtil

class DialogSelectBook : BaseDialogFragment() {
    companion object {
        private val DIALOG_USER_SETTING_IS_SHOW_BOOK = "DIALOG_USER_SETTING_IS_SHOW_BOOK"
        private val TUTORIAL_RECOMMEND_BADGE_TOAST = "TUTORIAL_RECOMMEND_BADGE_TOAST"
    }

    /**
     * True while the book tab is shown and false on the recommend tab; in text mode it decides
     * which view-type icon is drawn.
     */
    var isCurrentShowBookType = true
    /**
     * Set in onViewCreated by comparing the app language with the Quran language.
     */
    var isQuran = false
    /**
     * Receives the book id, chapter and verse chosen when a book is tapped.
     */
    interface  BookSelectListener  {
        fun onBookSelected(book: String, chapter : Int, verse : Int)
    }
    private var mRecommendAdapterImage : RecommendAdapterImage? = null
    private var mRecommendAdapterText : RecommendAdapterText? = null
    /**
     * Passed to the book adapters' refreshData, which returns the list index to scroll to.
     */
    internal var mCurrentItem : BookItem? = null
    internal var mListener : BookSelectListener? = null
    /**
     * Invoked once the recommend selection dialog has been dismissed and the recommend users have
     * been read from the repository.
     */
    internal var mRecommendListener :  (() -> Unit )? = null
    /**
     * Only the adapter for the stored layout is created at start; the other stays uninitialized
     * until swapAdapter creates it, so code outside swapAdapter must only touch the adapter that
     * matches the preference.
     */
    internal lateinit var mAdapterImage : BookAdapterImage
    internal lateinit var mAdapterText : BookAdapterText
    /**
     * Stays null when RecommendRepository.getInstance returns null; the recommend tab, its
     * tooltips and the Complete flow then do nothing.
     */
    var viewModel: BookDialogViewModel? = null

    lateinit var binding: DialogSelectBookPopupBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a view model, the tab field and the hint are hidden and a plain title is shown
        // instead, reading the Quran title when the app language equals the Quran language and the
        // book title otherwise.
        binding = DialogSelectBookPopupBinding.inflate(inflater, container, false).apply {
            val repository = RecommendRepository.getInstance(BaseApplication2.getAppContext())
            viewModel = repository?.let {
                BookViewModelFactory(it).create(BookDialogViewModel::class.java)
            }

            if(viewModel == null) {
                fieldTitle.visibility = View.GONE
                textTitle.visibility = View.VISIBLE
                textHint.visibility = View.GONE
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()){
                    textTitle.setText(R.string.title_quran)
                } else {
                    textTitle.setText(R.string.title_book)
                }
            }
        }

        // Runs only when a view model exists; its recommendItems and userRecommendItems are
        // observed later in observeRecommendCategory.
        viewModel?.initRecommendItem()
        // The cast throws when the current activity is not a BaseActivity2; the exception is
        // recorded and the view is still returned.
        try {
            (AppSettingsHolder.getCurrentActivity() as BaseActivity2).preloadAd("category_cancel")

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the window fill the screen and paints it with the spotlight background, with the
        // system dim behind it turned off.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.spotlight_box_background, null)))
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        isQuran = AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()

        // initValue has to run before refreshData, because refreshData uses the adapter that
        // initRecyclerView creates; in the other order the lateinit access would throw.
        initValue()
        setListener()
        applyTheme()
        refreshData()
        observeRecommendCategory()
    }

    private fun applyTheme() {
        binding.layoutTitle.setBackgroundColor(ThemeManager.getAppBarColor())
    }

    /**
     * Builds only the adapter for the stored layout, attaches it and shows its recycler while
     * hiding the other one.
     */
    private fun initRecyclerView() {
        val viewType = PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image")
        if(viewType.equals("image")) {
            initBookAdapterImage()
            binding.recyclerBookText.visibility = View.GONE
            binding.recyclerBookImage.visibility = View.VISIBLE
            binding.recyclerBookImage.adapter = mAdapterImage
        } else {
            initBookAdapterText()
            binding.recyclerBookText.visibility = View.VISIBLE
            binding.recyclerBookImage.visibility = View.GONE
            binding.recyclerBookText.adapter = mAdapterText
        }
    }


    private fun initValue() {
        initRecyclerView()
        initTutorial()
        initToggleType()

        val parser = ContentDatabase.getInstance()
        // The bubble content field is shown only when the content database exists and reports
        // hasCategory152.
        if(parser != null && parser.hasCategory152()) {
            binding.fieldBubbleContent.visibility = View.VISIBLE
        } else {
            binding.fieldBubbleContent.visibility = View.GONE
        }
    }

    private fun setListener() {
        // Done and Cancel call finish directly, so they close without going through the ad shown
        // by dismiss.
        binding.buttonDone.setOnClickListener { finish() }
        binding.buttonCancel.setOnClickListener { finish() }
        // Acts only when both the view model and a current userRecommendItems value exist. Items
        // are sorted by info.sortOrder ascending before being shown; for example, sort orders 3,
        // 1, 2 become 1, 2, 3.
        binding.buttonComplete.setOnClickListener {
            viewModel?.let { vm ->
                vm.userRecommendItems?.let {
                    it.value?.let {
                        val items = it.toList().sortedWith { o1, o2 -> compareValues(o1.info.sortOrder, o2.info.sortOrder) }
                        val dlg = RecommendSelectDialog(requireContext(), vm , items )
                        dlg.show()
                        // This dialog is dismissed at once. The repository read runs on IO inside
                        // the selection dialog's viewModelScope, and mRecommendListener is invoked
                        // back on that scope's main dispatcher only after the read finishes.
                        dlg.setOnDismissSelectListener {
                            CLog.e("WTF_JDI", "onDismissSelect")

                            val repository = dlg.viewModel.repository
                            dlg.viewModel.viewModelScope.launch {
                                withContext(Dispatchers.IO) {
                                    val recommendUsers = repository.getRecommendUsers()
                                    for (recommendUser in recommendUsers) {
                                        CLog.e("WTF_JDI", "recommendUser : " + recommendUser)
                                    }
                                }
                                CLog.e("WTF_JDI", "act Listener")
                                mRecommendListener?.invoke()
                            }

                            dismiss()

                        }

                    }
                }
            }

        }

        // Sets the starting icon: in image mode it offers text mode, and in text mode the icon
        // depends on which tab is showing.
        val viewType = PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image")
        if(viewType.equals("image")) {
            binding.btnViewType.setImageResource(R.drawable.icon_selector_view_text)
        } else {
            if(isCurrentShowBookType){
                binding.btnViewType.setImageResource(R.drawable.icon_selector_view_image)
            } else {
                binding.btnViewType.setImageResource(R.drawable.icon_selector_view_image_grid)
            }
        }
        binding.btnViewType.setOnClickListener {
            goneTooltip()
            // Any press of the toggle marks the view-type blink hint as finished by setting its
            // counter to 5.
            PrefUtil.putInt("COUNT_BLINK_BOOK_VIEW_TYPE", 5)
            // The stored type is read again on every click, because swapAdapter and the observers
            // also depend on this preference. Writing it first keeps them all in agreement.
            val viewType = PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image")
            if(viewType.equals("image")) {
                PrefUtil.putString("BOOK_SELECT_VIEW_TYPE", "text")
                if(isCurrentShowBookType){
                    binding.btnViewType.setImageResource(R.drawable.icon_selector_view_image)
                } else {
                    binding.btnViewType.setImageResource(R.drawable.icon_selector_view_image_grid)
                }
                // The book and the recommend adapters are swapped together, so both tabs always
                // use the same layout.
                swapAdapter("text")
                swapRecommendAdapter("text")
                EventLogger.sendEventLog("CHANGE_SELECT_BOOK_TEXT_MODE")
            } else {
                PrefUtil.putString("BOOK_SELECT_VIEW_TYPE", "image")
                binding.btnViewType.setImageResource(R.drawable.icon_selector_view_text)
                swapAdapter("image")
                swapRecommendAdapter("image")
                EventLogger.sendEventLog("CHANGE_SELECT_BOOK_IMAGE_MODE")
            }
        }


        // The label reflects the current reading order, random or planned.
        if( ReadingOrder.isRandom()) {
            binding.textViewOrder.setText(resources.getString((R.string.txt_dialog_random_title)))
        } else {
            binding.textViewOrder.setText(resources.getString(R.string.txt_dialog_no_random_title))
        }
        // Each tap flips the reading order between "planned" and "random", updates the label to
        // match, and shows a snackbar explaining the new mode.
        binding.textViewOrder.setOnClickListener {
            if (ReadingOrder.isRandom()) {
                ReadingOrder.setOrder("planned")
                binding.textViewOrder.setText(resources.getString(R.string.txt_dialog_no_random_title))
                SnackBarUtil.make(
                    it,
                    it.context.getString(R.string.txt_select_normal_ment),
                    80,
                    R.drawable.icon_selector_recommend_info, R.drawable.bg_snackbar_toast
                )
                    .show()
            } else {
                ReadingOrder.setOrder("random")
                binding.textViewOrder.setText(resources.getString(R.string.txt_dialog_random_title))
                SnackBarUtil.make(
                    it,
                    it.context.getString(R.string.txt_select_random_ment),
                    80,
                    R.drawable.icon_selector_recommend_info, R.drawable.bg_snackbar_toast
                )
                    .show()
            }


        }
    }

    override fun dismiss() {
        // Shows the native ad first and closes the dialog afterwards; with no such activity it closes at once
        (AppSettingsHolder.getCurrentActivity() as? BaseActivity2)?.showNativeAd(
            "category_cancel",
            R.raw.basic_start,
            R.raw.basic_repeat
        ) {
            finish()
        } ?: finish()
    }

    /**
     * Uses dismissAllowingStateLoss, so closing does not throw if the fragment state has already
     * been saved.
     */
    fun finish() {
        dismissAllowingStateLoss()
    }

    /**
     * Has three cases. If the book tooltip is visible, it is hidden and the recommend tooltip may
     * then appear. If the recommend tooltip is visible, it is hidden. If neither is visible, the
     * recommend tooltip may appear. A call here can therefore show a tooltip as well as hide one.
     */
    fun goneTooltip() {
        if(binding.fieldTooltip.visibility == View.VISIBLE){
            binding.fieldTooltip.visibility = View.GONE
            showTooltipRecommend()
        }else if(binding.fieldTooltipRecommend.visibility == View.VISIBLE){
            binding.fieldTooltipRecommend.visibility = View.GONE
        }else {
            showTooltipRecommend()
        }
    }

     /**
      * Creates the image adapter only when a context is attached; otherwise mAdapterImage stays
      * unset. swapAdapter passes isAnim false.
      */
     fun initBookAdapterImage(isAnim : Boolean = true) {
        context?.let {
            mAdapterImage = BookAdapterImage(it, object : BookClickListener {
                override fun onBookClick(book: Book, pos: BookPos?) {
                    // A given position is used as is. Without one, Quran-language books open at
                    // chapter book.order, verse 1; for example, order 2 gives chapter 2, verse 1.
                    // Other books open at chapter 1, verse 1. dismiss runs even when no listener
                    // is set.
                    mListener?.let { listener ->
                        if (pos != null) {
                            listener.onBookSelected(book.bookId, pos.chapter, pos.verse)
                        } else {
                            if(AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()){
                                listener.onBookSelected(book.bookId, book.order, 1)
                            } else {
                                listener.onBookSelected(book.bookId, 1, 1)
                            }
                            
                        }
                    }
                    dismiss()
                }
            },object : BubbleLocationListener {
                override fun onBubbleLocation(isShow: Boolean, location: Int) {
                    // When isShow is true, the tooltips are hidden and the book bubble counter is
                    // marked finished. When it is false, the book tooltip is placed with a top
                    // margin of location and a right margin of 12dp, then shown.
                    if(isShow) {
                        goneTooltip()
                        PrefUtil.putInt("COUNT_BOOK_ADAPTER_BUBBLE", 5)
                    } else {
                        val layoutParams = binding.fieldTooltip.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.setMargins(0, location, dpToPx(12), 0)
                        binding.fieldTooltip.visibility = View.VISIBLE
                    }
                // A one-shot scroll listener: the first scroll hides the tooltip and removes the
                // listener.
                binding.recyclerBookImage.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        goneTooltip()
                        binding.recyclerBookImage.removeOnScrollListener(this)
                    }
                })

                    CLog.d("DEBUGTT", "BubbleLocationListener " + location)
                }
            }, false, isAnim)
        }


    }

     /**
      * Mirrors initBookAdapterImage for the text list, with the same chapter and verse rules and
      * the same tooltip placement, scrolling recyclerBookText instead.
      */
     fun initBookAdapterText(isAnim : Boolean = true) {
        context?.let {
            mAdapterText = BookAdapterText(it, object : BookClickListener {
                override fun onBookClick(book: Book, pos: BookPos?) {
                    mListener?.let { listener ->
                        if (pos != null) {

                            listener.onBookSelected(book.bookId, pos.chapter, pos.verse)

                        } else {
                            if(AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()){
                                listener.onBookSelected(book.bookId, book.order, 1)
                            } else {
                                listener.onBookSelected(book.bookId, 1, 1)
                            }

                        }
                    }
                    dismiss()
                }
            },object : BubbleLocationListener {
                override fun onBubbleLocation(isShow: Boolean, location: Int) {
                    CLog.d("DEBUGTT", "BubbleLocationListener " + location)
                    if(isShow){
                        goneTooltip()
                        PrefUtil.putInt("COUNT_BOOK_ADAPTER_BUBBLE", 5)
                    }else{

                        val layoutParams = binding.fieldTooltip.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.setMargins(0, location, dpToPx(12), 0)
                        binding.fieldTooltip.visibility = View.VISIBLE

                    }
                    // On its first scroll, this listener hides the tooltip and then removes
                    // itself.
                    binding.recyclerBookText.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            goneTooltip()
                            binding.recyclerBookText.removeOnScrollListener(this)
                        }
                    })
                }



            }, false, isAnim)
        }


    }

    /**
     * The starting tab follows the saved select mode: Recommend opens the recommend tab, and any
     * other mode opens the book tab.
     */
    fun initToggleType() {
        if(UserSetting.getSelectMode() == SelectMode.Recommend.getValue()) {
            isCurrentShowBookType = false
            setShowType(false)
        } else {
            isCurrentShowBookType = true
            setShowType(true)

        }

        binding.textSelectBook.setOnClickListener {
            isCurrentShowBookType = true
            goneTooltip()
            setShowType(true)
        }

        binding.textSelectRecommend.setOnClickListener {
            // Opening the recommend tab marks the recommend tooltip as finished, so
            // showTooltipRecommend will not show it again.
            PrefUtil.putInt("COUNT_RECOMMEND_ADAPTER_BUBBLE", 5)
            goneTooltip()
            isCurrentShowBookType = false
            setShowType(false)
        }
    }

    fun initTutorial() {
        // Tapping the book tooltip marks it finished; the goneTooltip call that follows may then
        // reveal the recommend tooltip.
        binding.fieldTooltip.setOnClickListener {
            PrefUtil.putInt(
                "COUNT_BOOK_ADAPTER_BUBBLE",
                5
            )
            goneTooltip()
        }
    }

    /**
     * Observes recommendItems and draws them in the layout named by the preference at the moment
     * each update arrives. It also observes userRecommendItems and counts the selected entries.
     */
    fun observeRecommendCategory() {
        viewModel?.let { vm ->
            vm.recommendItems?.observe(this) { dataList: List<RecommendCategory> ->
                if(PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image").equals("image")){
                    showRecommendAdapterImage(dataList)
                } else  {
                    showRecommendAdapterText(dataList)
                }
            }
        }

        viewModel?.let { vm ->
            vm.userRecommendItems?.observe(this) { dataList: Set<RecommendCategory> ->
                var count = 0
                for(value in dataList) {
                    if (value.status.isSelected) {
                        count++
                    }
                }
                binding.buttonComplete.isEnabled = count != 0
                CLog.d("DEBUG", dataList.size.toString())
                binding.textChooseCount.setText(resources.getString(R.string.txt_dialog_choose_title, count))
            }

        }
    }



    /**
     * Preloads the same ad slot as onCreateView, but with extra arguments. The is check comes
     * before the cast, and failures are only printed.
     */
    fun preloadAds(){
        if (AppSettingsHolder.getCurrentActivity() is BaseActivity2) {
            val baseActivity2 = AppSettingsHolder.getCurrentActivity() as BaseActivity2
            try {
                baseActivity2.preloadAd("category_cancel", -1, "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * After loading, the book tab title shows the number of books, and the index returned by the
     * adapter's refreshData is used to scroll to the current item.
     */
    fun refreshData() {
        // Loads the book list off the main thread, then applies it to the adapter on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            val bookList = BookData.getBookList()

            withContext(Dispatchers.Main) {
                binding.textSelectBook.setText(context?.getString(R.string.txt_dialog_book_title, bookList.size))
                val viewType = PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image")
                if(viewType.equals("image")) {
                    val index = mAdapterImage.refreshData(mCurrentItem, bookList)
                    updateUi(index)
                } else {
                    val index = mAdapterText.refreshData(mCurrentItem, bookList)
                    updateUi(index)
                }
            }
        }
    }

    /**
     * Each setter returns the dialog itself, so the host can chain the calls before showing it.
     */
    fun setCurrentItem(item: BookItem?) : DialogSelectBook {
        this.mCurrentItem = item
        return this
    }

    fun setListener(listener: BookSelectListener) : DialogSelectBook {
        this.mListener = listener
        return this
    }

    fun setRecommendListener(listener:  () -> Unit) : DialogSelectBook {
        this.mRecommendListener = listener
        return this
    }

    /**
     * Switches tab styles, the visible fields, the close fields, the choose count and the hint.
     * The icon changes only in text mode, showing the image icon on the book tab and the grid icon
     * on the recommend tab.
     */
    fun setShowType(isBook: Boolean) {
        if (isBook) {
            toggleOn(binding.textSelectBook)
            toggleOff(binding.textSelectRecommend)
            binding.fieldBook.visibility = View.VISIBLE
            binding.fieldRecommend.visibility = View.GONE
            binding.fieldCloseBook.visibility = View.VISIBLE
            binding.fieldCloseRecommend.visibility = View.GONE
            binding.textChooseCount.visibility = View.GONE
            binding.textHint.visibility = View.INVISIBLE
            val viewType = PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image")
            if (!viewType.equals("image")) {
                binding.btnViewType.setImageResource(R.drawable.icon_selector_view_image)
            }
        } else {
            toggleOn(binding.textSelectRecommend)
            toggleOff(binding.textSelectBook)
            binding.fieldBook.visibility = View.GONE
            binding.fieldRecommend.visibility = View.VISIBLE
            binding.textChooseCount.visibility = View.VISIBLE
            binding.fieldCloseBook.visibility = View.GONE
            binding.fieldCloseRecommend.visibility = View.VISIBLE
            binding.textHint.visibility = View.VISIBLE
            val viewType = PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image")
            if (!viewType.equals("image")) {
                binding.btnViewType.setImageResource(R.drawable.icon_selector_view_image_grid)
            }
        }
    }

     fun showRecommendAdapterImage(datalist : List<RecommendCategory>?) {
        // A null or empty list returns early, leaving the adapter and the recycler visibility
        // unchanged.
        if (datalist.isNullOrEmpty()) {
            return
        }
        // The first non-empty list creates the adapter and writes the item count into the
        // recommend tab title; later lists only go to submitList, so the title keeps the first
        // count. Without a view model no adapter is created, but the visibility below still
        // changes.
        mRecommendAdapterImage?.let {
            it.submitList(datalist)
        } ?: run {
            binding.textSelectRecommend.setText(resources.getString(R.string.txt_dialog_recommend_title, datalist.size))
            viewModel?.let { vm->
                val context = context ?: BaseApplication2.getAppContext()
                mRecommendAdapterImage = RecommendAdapterImage(vm, datalist, context)
                binding.recyclerRecommendImage.adapter = mRecommendAdapterImage
            }

        }
        binding.recyclerRecommendText.visibility = View.GONE
        binding.recyclerRecommendImage.visibility = View.VISIBLE
    }

    /**
     * Text-layout twin of showRecommendAdapterImage, with the same early return, first-time
     * adapter creation and title count.
     */
    fun showRecommendAdapterText(datalist : List<RecommendCategory>?) {
        if (datalist.isNullOrEmpty()) {
            return
        }
        mRecommendAdapterText?.let {
            it.submitList(datalist)
        } ?: run {
            binding.textSelectRecommend.setText(resources.getString(R.string.txt_dialog_recommend_title, datalist.size))
            viewModel?.let { vm->
                val context = context ?: BaseApplication2.getAppContext()
                mRecommendAdapterText = RecommendAdapterText(vm, datalist, context)
                binding.recyclerRecommendText.adapter = mRecommendAdapterText
            }

        }
        binding.recyclerRecommendText.visibility = View.VISIBLE
        binding.recyclerRecommendImage.visibility = View.GONE
    }


    fun showTooltipRecommend() {
        // Shows the recommend tooltip only when a view model exists, the book bubble counter is at
        // least 5 and the recommend counter is below 5. Each showing adds one to the recommend
        // counter, so a counter of 3 shows it and stores 4. A tap on the tooltip jumps the counter
        // straight to 5.
        viewModel?.let {
            // The recommend tooltip only appears once the book tooltip has been shown enough times
            val count = PrefUtil.getInt("COUNT_BOOK_ADAPTER_BUBBLE", 0)
            if( count >= 5) {
                var countAdapter = PrefUtil.getInt("COUNT_RECOMMEND_ADAPTER_BUBBLE", 0)
                if( countAdapter < 5) {
                    binding.fieldTooltipRecommend.visibility =
                        View.VISIBLE
                    binding.fieldTooltipRecommend.setOnClickListener {
                        binding.fieldTooltipRecommend.visibility = View.GONE
                        PrefUtil.putInt(
                            "COUNT_RECOMMEND_ADAPTER_BUBBLE",
                            5
                        )
                    }
                    PrefUtil.putInt("COUNT_RECOMMEND_ADAPTER_BUBBLE", ++countAdapter)
                }
            }
        }
    }


    /**
     * Creates the missing adapter without animation, clears its last selected key and reloads the
     * book list on the calling thread. It scrolls at once to the index returned by refreshData.
     * updateUi is launched on the main dispatcher, so it scrolls again after the current call
     * returns, reading the preference the click handler has already written.
     */
    fun swapAdapter(type : String)   {
        CLog.d("DEBUGSS", "type " + type)
        goneTooltip()
        if(type.equals("image")) {
            if(!this::mAdapterImage.isInitialized ) {
                initBookAdapterImage(false)
                binding.recyclerBookImage.adapter = mAdapterImage
            }
            binding.recyclerBookImage.visibility = View.VISIBLE
            binding.recyclerBookText.visibility = View.GONE
            mAdapterImage.setLastSelectedKey(BookAdapter.NONE)
            val bookList = BookData.getBookList()
            val index = mAdapterImage.refreshData(mCurrentItem, bookList)
            lifecycleScope.launch(Dispatchers.Main) {
                updateUi(index)
            }

            (binding.recyclerBookImage.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 100)
        } else {

            if(!this::mAdapterText.isInitialized) {
                initBookAdapterText(false)
                binding.recyclerBookText.adapter = mAdapterText
            }

            mAdapterText.setLastSelectedKey(BookAdapter.NONE)
            binding.recyclerBookText.visibility = View.VISIBLE
            binding.recyclerBookImage.visibility = View.GONE
            val bookList = BookData.getBookList()
            val index = mAdapterText.refreshData(mCurrentItem, bookList)
            lifecycleScope.launch(Dispatchers.Main) {
                updateUi(index)
            }
            (binding.recyclerBookText.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 100)
        }
    }

    /**
     * Reuses the current recommendItems value; when that is null or empty, the show methods return
     * early and nothing changes.
     */
    fun swapRecommendAdapter(type : String) {
        CLog.d("DEBUGSS", "type " + type)

        goneTooltip()
        viewModel?.let {vm ->
            val dataList = vm.recommendItems?.value

            if( type.equals("image")) {
                showRecommendAdapterImage(dataList)
            } else  {
                showRecommendAdapterText(dataList)
            }
        }

    }
    

    /**
     * The selected style uses the toggle background, the "yes" colour and a 14dp right padding;
     * toggleOff uses no background, the "no" colour and 8dp.
     */
    fun toggleOn(txt : TextView) {
        txt.background = txt.resources.getDrawable(R.drawable.bg_book_toggle_select, null)
        txt.setTextColor(txt.resources.getColor(R.color.dialog_select_book_yes, null))
        txt.setPadding(dpToPx(15f).toInt(),dpToPx(1.5f).toInt(),dpToPx(14f).toInt(),dpToPx(1.5f).toInt())
    }


    fun toggleOff(txt : TextView) {
        txt.setBackgroundResource(0)
        txt.setTextColor(txt.resources.getColor(R.color.dialog_select_book_no, null))
        txt.setPadding(dpToPx(15f).toInt(),dpToPx(1.5f).toInt(),dpToPx(8f).toInt(),dpToPx(1.5f).toInt())
    }

    /**
     * Scrolls the recycler for the stored layout so that the item at index sits 100 pixels from
     * the top.
     */
    fun updateUi(index : Int) {
        val viewType = PrefUtil.getString("BOOK_SELECT_VIEW_TYPE", "image")
        if(viewType.equals("image")) {
            (binding.recyclerBookImage.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 100)
        } else {
            (binding.recyclerBookText.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 100)
        }
    }
}
