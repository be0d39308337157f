/*
 * Runs the main reading screen: it inflates the view binding, chooses the top or bottom set of
 * delivery-box views, and wires two content sub-controllers, the action bar and the navigator. It
 * then drives the delivery-box pager, its banners, the onboarding hints and the spotlight
 * overlays. onCreateView calls things in a fixed order: initfindView must run before anything
 * reads field_pager and its siblings, and initialize and initView must run after the view model
 * exists. Collector objects read the view model's flows and call back into this fragment. Whenever
 * the pager, the setting banner or the book hint changes visibility, setMarginMainContent
 * recomputes the bottom margin of content_scroll. Counters and flags in PrefUtil decide which
 * hints appear and how often.
 */
package lib.bible

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rd.PageIndicatorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.databinding.FragmentMainBinding
import lib.bible.delivery.DeliveryBoxAdapter
import lib.bible.popup.book.DialogRecommendCongratulations
import lib.bible.pray.PrayActivity
import lib.bible.pray.PraySettingActivity
import lib.bible.pray.PraySettingContract
import lib.bible.pray.PraySummaryFragment
import lib.bible.userdelivery.MemoDeliveryActivity
import lib.page.core.AppVariant
import lib.page.core.ChapterEvents
import lib.page.core.CircleShape
import lib.page.core.DeliveryBox
import lib.page.core.DeliveryBoxItem
import lib.page.core.FeatureSettings
import lib.page.core.LayoutConfig
import lib.page.core.LifecycleLauncher
import lib.page.core.PrefUtil
import lib.page.core.ReadingState
import lib.page.core.RoundedBorderShape
import lib.page.core.RoundedRectShape
import lib.page.core.SpanUtil
import lib.page.core.SpotShape
import lib.page.core.SpotTarget
import lib.page.core.SpotTargetListener
import lib.page.core.SpotlightOverlay
import lib.page.core.VariantCodes
import lib.page.core.dpToPx
import lib.page.core.fadeIn
import lib.page.core.slideY
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.Utils
import lib.page.core.weather.WeatherActivity

/**
 * onAttach casts the host to MainActivity, so attaching this fragment to any other activity throws
 * ClassCastException.
 */
class MainFragment : Fragment() {
    /**
     * Set in onCreateView. initBookTutorial checks isInitialized because it can be reached before
     * that.
     */
    lateinit var binding: FragmentMainBinding
    /**
     * Built on first access, which needs binding to be set. initialize() is the first caller,
     * through setup().
     */
    val mActionBar by lazy {
        ActionBar(binding.actionbar, this)
    }

    /**
     * Created lazily on first use, like mActionBar. initialize() calls setup() on it and
     * onClickCover() hides its menu and popup.
     */
    val mMainNavigator by lazy {
        MainNavigator(this)
    }

    // 메인 컨텐츠 2개 중 메인탭
    val mPrimaryContentSub: PrimaryContentSub by lazy { PrimaryContentSub(binding.containerContent.containerMainContent1) }

    // 메인 컨텐츠 2개 중 부탭
    val mSideContentSub: SideContentSub by lazy { SideContentSub(binding.containerContent.containerMainContent2) }

    /**
     * Read-only alias that returns the same lazy instance as mPrimaryContentSub.
     */
    val primaryContentSub: PrimaryContentSub
        get() = mPrimaryContentSub

    /**
     * Read-only alias that returns the same lazy instance as mSideContentSub.
     */
    val sideContentSub: SideContentSub
        get() = mSideContentSub

    /**
     * Found in initView through mBaseView. It stays null if mBaseView is null.
     */
    private var bg_content: ConstraintLayout? = null
    /**
     * Only setVisibleGap1Verse toggles this view.
     */
    private var space_1verse: Space? = null
    /**
     * Assigned in onAttach from the host activity. The assignment compiles only because
     * MainActivity implements QuizCallback.
     */
    var quizCallback: QuizCallback? = null

    /**
     * Obtained through ViewModelProvider(this), so it is scoped to this fragment rather than to
     * the activity.
     */
    lateinit var viewModel: MainFragmentViewModel
    /**
     * Created in initView with an empty list and set as the adapter of delivery_pager.
     */
    lateinit var deliveryBoxAdapter: DeliveryBoxAdapter

    /**
     * Set to binding.root before initView, which uses it for its findViewById lookups.
     */
    var mBaseView: View? = null

    /**
     * These lateinit views are bound by initfindView to either the Top variants or the bottom
     * variants. Reading any of them before initfindView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var field_loading: ShimmerFrameLayout
    lateinit var field_new_tutorial: ConstraintLayout
    lateinit var field_pager: ConstraintLayout
    lateinit var delivery_pager: ViewPager2
    lateinit var lottie_delivery_box: LottieAnimationView
    lateinit var text_box_banner: TextView
    /**
     * Its bottom margin is the layout state that setMarginMainContent and fadeOutDeliveryBox keep
     * rewriting.
     */
    var content_scroll: ScrollView? = null
    /**
     * Created in onCreateView as 300 ms alpha animations on the chosen field_pager. The fade-out
     * also sets the pager to GONE when it ends.
     */
    var fadeOutAni: ObjectAnimator? = null
    var fadeInAni: ObjectAnimator? = null

    /**
     * Set to true only in the branch of the book-hint tap where SHOW_CLCIK_TIME_LOTTIE equals 1.
     */
    var isLastLottie = false
    /**
     * Records whether the book hint was visible at the moment showBtnTutorial hid it.
     */
    var isShowBookSelectToolTip = false

    /**
     * Registered in a field initializer, which satisfies the rule that registerForActivityResult
     * runs before the fragment is created. A RESULT_OK from the setting screen opened by
     * showDeliveryBanner hides the setting banner.
     */
    var tutorialLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                field_new_tutorial.visibility = View.GONE
            }
        }
    /**
     * The result value is ignored. The block starts on IO, switches to Main to hide the banner and
     * recompute the margin (views must be touched on the main thread), and then runs
     * PraySettingContractCoroutine back on IO. Using viewLifecycleOwner ties the job to the view,
     * so it is cancelled if the view is destroyed.
     */
    val praySettingContract = registerForActivityResult(PraySettingContract()) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                field_new_tutorial.visibility = View.GONE
                setMarginMainContent()
            }
            PraySettingContractCoroutine(this@MainFragment).invoke()
        }
    }


    /**
     * Sets the main background from ThemeManager. initView calls it after the view lookups.
     */
    private fun applyTheme(){
        binding.bgMain.setBackgroundResource(ThemeManager.getMainBg())
    }

    /**
     * Handles the result from every activity that startDeliveryBox launches. On RESULT_OK it
     * always logs completion. It clears the box at the pager's current page only when the returned
     * intent carries delivery_done set to true; missing data or false keeps the box.
     */
    val boxResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            EventLogger.sendEventLog("deliv_box_complete")
            val data: Intent? = it.data
            if (data != null) {
                if (data.getBooleanExtra("delivery_done",false)) {
                    viewModel.clearCurrent(delivery_pager.currentItem)
                }
            }
        }
    }

    /**
     * Wraps the box in a DeliveryBoxItem with an empty second argument and picks an activity by
     * item type. Both pray types send category_code, memo sends the code under "type", and weather
     * sends no code. Every launch sets isDelivery and from_box and goes through boxResultLauncher.
     * An unmatched type launches nothing, but the click event is still logged.
     */
    fun startDeliveryBox(box: DeliveryBox) {
        val item = DeliveryBoxItem(box, "")
        EventLogger.sendEventLog("deliv_box_click")
        val type = item.type
        if (type == DeliveryBoxItem.typePray) {
            val intent = Intent(activity, PrayActivity::class.java)
            intent.putExtra("category_code", item.code)
            intent.putExtra("from_box", true)
            intent.putExtra("isDelivery", true)


            boxResultLauncher.launch(intent)
        } else if (type == DeliveryBoxItem.typePrayCategory) {
            val intent = Intent(activity, PrayActivity::class.java)
            intent.putExtra("category_code", item.code)
            intent.putExtra("isDelivery", true)
            intent.putExtra("from_box", true)

            boxResultLauncher.launch(intent)

        } else if (type == DeliveryBoxItem.typeMemo) {
            val intent = Intent(activity, MemoDeliveryActivity::class.java)
            intent.putExtra("type", item.code)
            intent.putExtra("isDelivery", true)
            intent.putExtra("from_box", true)

            boxResultLauncher.launch(intent)

        } else if (type == DeliveryBoxItem.typeWeather) {

            val intent = Intent(activity, WeatherActivity::class.java)
            intent.putExtra("isDelivery", true)
            intent.putExtra("from_box", true)
            boxResultLauncher.launch(intent)
        }
        CLog.d("TRACETT"," c111111")

    }


    /**
     * Runs on every touch of content_scroll, so the early return skips repeated work. For example,
     * with the pager GONE and a bottom margin of 0, it returns at once. Otherwise it hides the
     * pager, sets the margin, and plays the fade-out.
     */
    fun fadeOutDeliveryBox() {


        CLog.d("TRACE"," ")
        // already hidden and the content has no bottom margin left
        val alreadyHidden = field_pager.visibility != View.VISIBLE && content_scroll != null &&
            ((content_scroll?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) == 0

        if (alreadyHidden)
            return

        field_pager.visibility = View.GONE
        // When the box banner is showing at the bottom, a 92 dp margin keeps it clear of the text;
        // otherwise the margin drops to 0.
        if (text_box_banner.visibility == View.VISIBLE && !LayoutConfig.isDeliveryOnTop) {
            (content_scroll!!.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                0,
                0,
                0,
                dpToPx(92)
            )
        } else {
            (content_scroll!!.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                0,
                0,
                0,
                0
            )
        }

        // The fade-out is wrapped in two nested AnimatorSets. If fadeOutAni is still null because
        // onCreateView has not run, nothing plays.
        val animatorSetFadeOut = AnimatorSet()
        fadeOutAni?.let {
            animatorSetFadeOut.play(it)
            AnimatorSet().apply {
                play(animatorSetFadeOut)
            }
                .start()
        }

    }


    /**
     * Shows the book-selection hint until the user taps it, for at most five calls. For example, a
     * count of 4 shows the hint and stores 5; the next call takes the else branch and fades in the
     * pager instead.
     */
    fun initBookTutorial() {
        if (!this::binding.isInitialized) return

        // Captured by the tap listener below. It is set later in this same call, in the new-text
        // branch, so the listener reads the final value when the user taps.
        var isNeedWaitDeliveryBox = false

        if (!PrefUtil.getBoolean("IS_CLICK_BOOK", false) && PrefUtil.getInt(
                "CATEGORY_GUIDE_COUNT",
                0
            ) < 5
        ) {

            // The counter rises each time the hint is shown, whether or not the user taps.
            PrefUtil.putInt(
                "CATEGORY_GUIDE_COUNT",
                PrefUtil.getInt("CATEGORY_GUIDE_COUNT", 0) + 1
            )


            binding.fieldTutorialBook.visibility = View.VISIBLE
            binding.lottieSelectBook.setAnimation(R.raw.touch_delivery_box_tutorial)
            // Clearing earlier composition listeners keeps repeated calls from stacking
            // playAnimation callbacks.
            binding.lottieSelectBook.removeAllLottieOnCompositionLoadedListener()
            binding.lottieSelectBook.addLottieOnCompositionLoadedListener {
                binding.lottieSelectBook.playAnimation()
            }

            binding.lottieSelectBook.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {


                }

                // Hides the hint once its animation ends, so it disappears even without a tap.
                override fun onAnimationEnd(p0: Animator) {

                    binding.fieldTutorialBook.visibility = View.GONE
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }

            })
            // A tap opens the book picker through the action bar button and stores IS_CLICK_BOOK,
            // which stops later calls from showing the hint. It brings back the pager if the hint
            // had hidden it, then chooses the delivery-box Lottie hint.
            binding.fieldTutorialBook.setOnClickListener {
                isShowBookTutorial = false
                mActionBar.bookButton.callOnClick()

                binding.fieldTutorialBook.visibility = View.GONE

                PrefUtil.putBoolean("IS_CLICK_BOOK", true)

                if (isNeedWaitDeliveryBox) {
                    CLog.d("Pager VISIBLE222")
                    field_pager.visibility = View.VISIBLE
                    field_pager.fadeIn()
                }
                // The three cases depend on the box preferences. Never having tapped a box shows
                // the animation. Having tapped one, with SHOW_CLCIK_TIME_LOTTIE at 1 (written by
                // showDeliveryBoxTutorial), shows it again and sets isLastLottie. Anything else
                // hides and cancels it.
                if (viewModel.boxFlow.value.isNotEmpty()) {
                    if (!PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX", false)) {
                        lottie_delivery_box.visibility = View.VISIBLE
                        lottie_delivery_box.setAnimation(R.raw.touch_delivery_box_tutorial)
                        lottie_delivery_box.removeAllLottieOnCompositionLoadedListener()
                        lottie_delivery_box.addLottieOnCompositionLoadedListener {
                            lottie_delivery_box.playAnimation()
                        }
                    } else if (PrefUtil.getInt("SHOW_CLCIK_TIME_LOTTIE", 0) == 1) {
                        lottie_delivery_box.visibility = View.VISIBLE
                        lottie_delivery_box.setAnimation(R.raw.touch_delivery_box_tutorial)
                        lottie_delivery_box.removeAllLottieOnCompositionLoadedListener()
                        lottie_delivery_box.addLottieOnCompositionLoadedListener {
                            lottie_delivery_box.playAnimation()
                        }
                        isLastLottie = true

                    } else {
                        lottie_delivery_box.visibility = View.GONE
                        lottie_delivery_box.cancelAnimation()
                    }

                }

            }




            // With HAS_UPDATE_DO set, the old tooltip text is used and the pager stays as it is.
            // Otherwise the new text is used and the pager is hidden until the hint is tapped.
            if (PrefUtil.getBoolean("HAS_UPDATE_DO", false)) {
                Log.d("TRACESS", "2434224423")
                binding.textSelectBook.text = resources.getString(R.string.txt_book_tutorial_tooltip_old)
                isShowBookTutorial = true
            } else {
                Log.d("TRACESS", "123132")
                // Fragment.resources goes through requireContext, which throws when the fragment
                // is not attached.
                if (isAdded) {
                    binding.textSelectBook.text = resources.getString(R.string.txt_book_tutorial_tooltip_new)
                }
                CLog.d("Pager GONE 444")
                field_pager.visibility = View.GONE
                isNeedWaitDeliveryBox = true
            }
            // Recomputed after this call's visibility changes so that the content margin matches
            // them.
            setMarginMainContent()
        } else {
            CLog.d("Pager VISIBLE333")
            setFadeInPager()
            binding.fieldTutorialBook.visibility = View.GONE
        }
    }
    /**
     * isShowBookTutorial is true while the old-text book hint is up. isShowBoxTutorial blocks a
     * second box spotlight while one is running. isShowTutorial makes showBtnTutorial run at most
     * once per fragment instance.
     */
    var isShowBookTutorial =false
    var isShowBoxTutorial =false
    var isShowTutorial =false
    /**
     * Shows the box banner only for users with IS_UPDATE_USER_STRING set who have never tapped a
     * delivery box, and only within 24 hours of the stored start time. With no stored time, the
     * current time is the default, so the difference is near 0 and the banner shows.
     */
    fun initBoxBanner() {

        if (PrefUtil.getBoolean("IS_UPDATE_USER_STRING", false) && !PrefUtil.getBoolean(
                "USER_CLICK_DELIVERY_BOX",
                false
            )
        ) {

            val bannerStartTime = PrefUtil.getLong(
                "TUTORIAL_BANNER_BOX_NO_CLICK_TIME",
                System.currentTimeMillis()
            )

            // 1000*60*60*24 equals 86,400,000 ms, which fits in Int. For example, a start time 25
            // hours old gives 90,000,000, so the banner is hidden.
            if (System.currentTimeMillis() - bannerStartTime > 1000 * 60 * 60 * 24) {
                text_box_banner.visibility = View.GONE
            } else {
                EventLogger.sendEventLog("deliv_box_banner_shown")
                this.text_box_banner.visibility = View.VISIBLE
                text_box_banner.text =
                    if (LayoutConfig.isBannerTop) resources.getString(R.string.txt_delivery_box_tutorial_banner_top) else resources.getString(
                        R.string.txt_delivery_box_tutorial_banner
                    )
            }

            // The tap listener is set even when the time window has hidden the banner.
            this.text_box_banner.setOnClickListener {
                EventLogger.sendEventLog("deliv_box_banner_click")

                showDeliveryBoxTutorial()
            }
        } else {

            text_box_banner.visibility = View.GONE
        }

    }

    /**
     * Needs mBaseView, viewModel and the views from initfindView, so onCreateView calls it last.
     * It sets up the pager and starts four flow collectors. It hides the pager when the tutorial
     * is unseen or forced, and makes any touch on the content fade the pager out.
     */
    fun initView() {
        content_scroll = mBaseView?.findViewById(R.id.content_scroll)
        space_1verse = mBaseView?.findViewById(R.id.space_1verse)
        // 메인 배경이미지
        bg_content = mBaseView?.findViewById(R.id.bg_content)
        applyTheme()


        // 커버 레이아웃 클릭시 커버닫기
        onClickCover()

        // With CURRENT, subscribeItem skips the event checks that apply only to NEXT and just
        // subscribes the chapter.
        subscribeItem(ChapterMove.MoveDirection.CURRENT)

        deliveryBoxAdapter = DeliveryBoxAdapter(viewModel, emptyList())

        val pagerItemMargin = dpToPx(12)
        // A decoration is added here, so the count check in viewPagerSetting finds one and adds no
        // second decoration.
        delivery_pager.addItemDecoration(ItemOffsetDecoration(pagerItemMargin))

        val pagerItemTotalMargin = dpToPx(8) + pagerItemMargin
        delivery_pager.offscreenPageLimit = 1
        // Shifts each page by position times -(8 dp + 12 dp). For example, the next page at
        // position 1 moves left by 20 dp worth of pixels, and at 0.5 it moves by 10 dp, so
        // neighbouring boxes peek in.
        delivery_pager.setPageTransformer { page, position ->

            val index = page.id
            val offset = position * - pagerItemTotalMargin
            CLog.e("page id : $index [pos: $position, $offset")
            page.translationX = offset
        }
        delivery_pager.adapter = deliveryBoxAdapter
        viewPagerSetting()


        LifecycleLauncher.repeatOnStarted(this) {
            CLog.v("repeatOnStarted \ubc1c\ub3d9\ub428")
            // DeliveryBoxCollector receives each box list from boxFlow and acts on this fragment.
            viewModel.boxFlow.collect(DeliveryBoxCollector(this@MainFragment))
        }


        LifecycleLauncher.repeatOnStarted(this) {
            viewModel.pageIndex.collect(PageIndexCollector(this@MainFragment))
        }

        val clickCollector = DeliveryBoxClickCollector(this)
        LifecycleLauncher.repeatOnStarted(this) {
            // collectLatest cancels a click handler that is still running when a newer click event
            // arrives.
            viewModel.clickEvent.collectLatest {
                clickCollector(it)
            }
        }
        LifecycleLauncher.repeatOnStarted(this) {
            viewModel.isBanner.collect(BannerFlagCollector(this@MainFragment))

        }



        // The pager is hidden when the tutorial is unseen, or when it was seen but MainActivity
        // forces it again. The cast assumes the host is MainActivity.
        if (Utils.isSawTutorial()) {
            if ((activity as MainActivity).isForceTutorial()) {
                CLog.d("Pager GONE 222")
                field_pager.visibility = View.GONE
            }
        } else {
            CLog.d("Pager GONE 222")
            field_pager.visibility = View.GONE
        }
        // Returning false leaves the touch to the ScrollView, so scrolling still works while each
        // touch hides the pager.
        content_scroll?.setOnTouchListener { v, event ->
            fadeOutDeliveryBox()
            false
        }
    }
    /**
     * Passes each selected page to the view model. Using one shared instance lets viewPagerSetting
     * unregister it before registering it again.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            viewModel.updatePageIndex(position)
        }
    }

    /**
     * Can be called again without stacking callbacks or decorations. The transformer and adapter
     * are simply assigned again.
     */
    fun viewPagerSetting(){
        // One callback object, so a repeated call does not add another.
        delivery_pager.unregisterOnPageChangeCallback(pageChangeCallback)
        delivery_pager.registerOnPageChangeCallback(pageChangeCallback)

        val pagerItemMargin = dpToPx(12)
        if (delivery_pager.itemDecorationCount == 0) { // prevent multiple addItemDecoration
            delivery_pager.addItemDecoration(ItemOffsetDecoration(pagerItemMargin))
        }

        val pagerItemTotalMargin = dpToPx(8) + pagerItemMargin
        delivery_pager.offscreenPageLimit = 1
        delivery_pager.setPageTransformer { page, position ->

            val index = page.id
            val offset = position * - pagerItemTotalMargin
            CLog.e("page id : $index [pos: $position, $offset")
            page.translationX = offset
        }
        delivery_pager.adapter = deliveryBoxAdapter
    }
    /**
     * Binds the working views to the top or bottom variant according to
     * LayoutConfig.isDeliveryOnTop. When the unused variant's pager or banner is visible, its
     * visibility moves to the chosen variant, so a box that was already shown stays shown after
     * the position changes.
     */
    fun initfindView() {

        if (LayoutConfig.isDeliveryOnTop) {
            field_pager = binding.containerContent.fieldPagerTop
            delivery_pager = binding.containerContent.deliveryPagerTop
            field_new_tutorial = binding.containerContent.fieldNewTutorialTop
            lottie_delivery_box = binding.containerContent.lottieDeliveryBoxTop
            text_box_banner = binding.containerContent.textBoxBannerTop
            field_loading = binding.containerContent.fieldLoadingTop
            if(binding.containerContent.fieldPager.visibility == View.VISIBLE){
                binding.containerContent.fieldPager.visibility = View.GONE
                binding.containerContent.fieldPagerTop.visibility = View.VISIBLE
            }
            if(binding.containerContent.textBoxBanner.visibility == View.VISIBLE){
                binding.containerContent.textBoxBanner.visibility = View.GONE
                binding.containerContent.textBoxBannerTop.visibility = View.VISIBLE
            }


        } else {
            field_pager = binding.containerContent.fieldPager
            delivery_pager = binding.containerContent.deliveryPager
            field_new_tutorial = binding.containerContent.fieldNewTutorial
            lottie_delivery_box = binding.containerContent.lottieDeliveryBox
            text_box_banner = binding.containerContent.textBoxBanner
            field_loading = binding.containerContent.fieldLoading
            if(binding.containerContent.fieldPagerTop.visibility == View.VISIBLE){
                binding.containerContent.fieldPager.visibility = View.VISIBLE
                binding.containerContent.fieldPagerTop.visibility = View.GONE
            }
            if(binding.containerContent.textBoxBannerTop.visibility == View.VISIBLE){
                binding.containerContent.textBoxBanner.visibility = View.VISIBLE
                binding.containerContent.textBoxBannerTop.visibility = View.GONE
            }
        }
    }

    /**
     * Runs before onCreateView, so quizCallback is set before any view work.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        quizCallback = context as MainActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Everything after this reads binding, and initfindView must come next because the
        // animators and initView use the views it binds.
        binding = FragmentMainBinding.inflate(layoutInflater, container, false)
        initfindView()
        mBaseView = binding.root
        viewModel = ViewModelProvider(this).get(MainFragmentViewModel::class.java)
        // Both animators target the field_pager chosen by initfindView, so they must be created
        // after that call.
        fadeOutAni =
            ObjectAnimator.ofFloat(field_pager, View.ALPHA, 1f, 0f).setDuration(300)
        fadeInAni =
            ObjectAnimator.ofFloat(field_pager, View.ALPHA, 0f, 1f).setDuration(300)

        fadeOutAni?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationEnd(p0: Animator) {
                field_pager.visibility = View.GONE
                CLog.d("TRACESCR", "onAnimationEnd onAnimationEnd" + field_pager.visibility)
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })


        // The shimmer skeleton stays on until showSkeletonLoading(false) is called.
        showSkeletonLoading(true)

        initialize()
        initView()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * post defers the scroll until pending layout is done, so fullScroll sees the new content
     * height.
     */
    internal fun resetScroll() {
        content_scroll?.post(Runnable {
            content_scroll?.fullScroll(ScrollView.FOCUS_UP)
        })
    }

    /**
     * The gap shows only for a single verse with a negative ReadingState.verseOffset. For example,
     * an offset of -1 with 1 verse shows it; an offset of -1 with 2 verses hides it.
     */
    internal fun setVisibleGap1Verse(verseCount: Int) {
        if (ReadingState.verseOffset < 0 && verseCount == 1) {
            space_1verse?.visibility = View.VISIBLE
        } else {
            space_1verse?.visibility = View.GONE
        }
    }

    /**
     * Fades the pager in only when there is something to show (boxes, or a visible setting
     * banner), the pager is exactly GONE (INVISIBLE does not count), and the book hint is not
     * showing. The alpha starts at 0, so setting VISIBLE after the animation starts does not
     * flash.
     */
    fun setFadeInPager(){

        CLog.d("TRACE_0722","setFadeInPager boxflow size "+viewModel.boxFlow.value.size)


        if((viewModel.boxFlow.value.isNotEmpty() || field_new_tutorial.visibility == View.VISIBLE) && field_pager.visibility == View.GONE && binding.fieldTutorialBook.visibility == View.GONE) {


            val animatorSetFadeIn = AnimatorSet()
            fadeInAni?.let {
                animatorSetFadeIn.play(it)
                AnimatorSet().apply {
                    play(animatorSetFadeIn)
                }.start()
            }
            field_pager.visibility = View.VISIBLE

            setMarginMainContent()
        }
    }
    // 메인 컨텐츠 초기화
    fun initialize() {
        // Attaching both subs forces their lazy creation from binding. They are attached before
        // the action bar and navigator are set up.
        mPrimaryContentSub.attach(this)
        mSideContentSub.attach(this)

        mActionBar.setup()
        mMainNavigator.setup()

    }

    /**
     * Delegates directly to the primary content sub.
     */
    fun jumpContent(book: String, chapter: Int, verse: Int) {
        mPrimaryContentSub.jumpContent(book, chapter, verse)
    }


    /**
     * Re-subscribes the current chapter. The congratulations dialog calls it when the user chooses
     * to go on.
     */
    fun jumpRecommend() {

        subscribeItem(ChapterMove.MoveDirection.CURRENT)
    }

    /** The plan read now is done: congratulate; going on reads the next plan, "reselect" opens the book picker. */
    fun showPlanFinished() {
        // The tag lookup stops a second dialog from opening on repeated calls.
        if (childFragmentManager.findFragmentByTag("recommend_congratulations") != null) return
        DialogRecommendCongratulations().apply {
            onCategoryChange = { jumpRecommend() }
            onClickReturnBtnChange = { mActionBar.bookButton.callOnClick() }
        }.show(childFragmentManager, "recommend_congratulations")
    }

    /**
     * Only for NEXT, it checks the first item of the primary chapter against three independent
     * events: start summary, end summary and quiz. Each may launch PrayActivity through
     * MainActivity.activityResult, and each stored value is set to null so it fires once. The
     * chapter is then always subscribed.
     */
    fun subscribeItem(move: ChapterMove.MoveDirection) {

        if (move == ChapterMove.MoveDirection.NEXT) {
            // An empty item list gives null, so no event is checked and the method goes straight
            // to subscribe.
            val item = mPrimaryContentSub.chapter.items.getOrNull(0)

            item?.let {
                // The start-summary preference defaults to true and the end-summary one to false,
                // so on a fresh install only the start summary can launch.
                if (ChapterEvents.isEventVerse(it.chapter, it.verse, it.bookTitle) &&
                    FeatureSettings.getInstance().isSummaryEnabled &&
                    PrefUtil.getBoolean(
                        PraySummaryFragment.STARTCHAPTER,
                        true
                    ) && AppVariant.code != VariantCodes.Type.excluded
                ) {
                    val summaryStart = ChapterEvents.summaryStart
                    if (summaryStart != null) {
                        val intent = Intent(activity, PrayActivity::class.java)
                        // Cleared before launching, and also when the host is not MainActivity, so
                        // the summary is dropped rather than retried.
                        ChapterEvents.summaryStart = null
                        intent.putExtra("chapter_summary_Start", summaryStart)
                        if (activity is MainActivity)
                            (activity as MainActivity).activityResult.launch(intent)
                    }
                }


                if (ChapterEvents.isEventVerse(it.chapter, it.verse, it.bookTitle) &&
                    FeatureSettings.getInstance().isSummaryEnabled &&
                    PrefUtil.getBoolean(
                        PraySummaryFragment.ENDCHAPTER,
                        false
                    ) && AppVariant.code != VariantCodes.Type.excluded
                ) {
                    val summaryEnd = ChapterEvents.summaryEnd
                    if (summaryEnd != null) {
                        val intent = Intent(activity, PrayActivity::class.java)
                        ChapterEvents.summaryEnd = null
                        intent.putExtra("chapter_summary_End", summaryEnd)
                        if (activity is MainActivity)
                            (activity as MainActivity).activityResult.launch(intent)
                    }
                }

                if (ChapterEvents.isEventVerse(it.chapter, it.verse, it.bookTitle) &&
                    FeatureSettings.getInstance().isQuizEnabled && AppVariant.code != VariantCodes.Type.excluded
                ) {
                    val quiz = ChapterEvents.quizId
                    if (quiz != null) {

                            CLog.d("startPrayActivity 111")
                            val intent = Intent(activity, PrayActivity::class.java)
                            // toIntOrNull gives a null extra for a quiz id that is not numeric,
                            // for example "a1".
                            intent.putExtra("quiz_id", quiz.toIntOrNull())
                            if (activity is MainActivity)
                                (activity as MainActivity).activityResult.launch(intent)
                            ChapterEvents.quizId = null
                    }
                }
                CLog.d("TRACE","it.verse ${it.verse} ")
            }

        }


        mPrimaryContentSub.chapter.subscribe(move)
    }


    /**
     * An empty interface. onAttach stores MainActivity under this type.
     */
    interface QuizCallback

    /**
     * Logs the event, slides the setting banner in, shows it, and makes room for it. A tap hides
     * it, stores settingBannerKey as true and opens PraySettingActivity, whose result returns to
     * tutorialLauncher. It touches views, so it must run on the main thread.
     */
    suspend fun showDeliveryBanner() {
        CLog.d("TRACETT"," showDeliveryBanner")
        EventLogger.sendEventLog("deliv_setting_banner_shown")
        field_new_tutorial.slideY(500)

        field_new_tutorial.visibility = View.VISIBLE
        setMarginMainContent()
        field_new_tutorial.setOnClickListener {
            EventLogger.sendEventLog("deliv_setting_banner_click")
            field_new_tutorial.visibility = View.GONE
            setMarginMainContent()
            PrefUtil.putBoolean(PrayActivity.settingBannerKey, true)
            tutorialLauncher?.launch(
                Intent(
                    context,
                    PraySettingActivity::class.java
                ).apply { addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) })
        }
    }

    /**
     * Dismisses the tooltip and marks it as shown, but only when its next text is visible.
     */
    fun pigeonBtnClick() {
        if (binding.textTooltipNext.visibility==View.VISIBLE) {
            binding.fieldTooltip.visibility = View.GONE
            PrefUtil.putBoolean(PrayActivity.tooltipShownKey, true)
        }
    }


    /**
     * Recomputes the bottom margin of content_scroll. With no boxes or no visible pager, the
     * margin is 92 dp when the setting banner shows and bottom margins are enabled, and 0
     * otherwise. With boxes on a visible pager, the margin is 248 dp only when margins are
     * enabled, the pager or banner is visible and the book hint is no longer eligible.
     */
    fun setMarginMainContent() {

        if(viewModel.boxFlow.value.isEmpty() || field_pager.visibility != View.VISIBLE) {
            if (field_new_tutorial.visibility == View.VISIBLE && LayoutConfig.isBottomMarginEnabled) {

                (content_scroll!!.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    dpToPx(92)
                )
            } else {
                (content_scroll!!.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    0
                )

            }

        }else{

            // Repeats initBookTutorial's condition. For example, with IS_CLICK_BOOK false and a
            // count of 3 this is true, so the margin stays 0; a tapped book or a count of 5 gives
            // 248 dp.
            val isEnableBookSelect = !(PrefUtil.getBoolean(
                "IS_CLICK_BOOK",
                false
            ) || PrefUtil.getInt(
                "CATEGORY_GUIDE_COUNT",
                0
            ) >= 5)


            if (LayoutConfig.isBottomMarginEnabled &&(delivery_pager.visibility == View.VISIBLE || field_new_tutorial.visibility == View.VISIBLE) && !isEnableBookSelect) {

                (content_scroll!!.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    dpToPx(248)
                )
            } else {
                (content_scroll!!.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    0
                )

            }
        }


    }

    /**
     * Runs the one-target box spotlight, with isShowBoxTutorial blocking overlap. It hides the
     * banner, waits 300 ms, hides the Lottie hint, stores the box preferences, and builds an
     * overlay whose arrow and texts are placed from the pager's window position. A tap on the
     * cover advances the spotlight and clears the flag.
     */
    fun showDeliveryBoxTutorial() {
        if(!isShowBoxTutorial) {
            isShowBoxTutorial = true
            lifecycleScope.launch {
                text_box_banner.visibility = View.GONE
                // lifecycleScope resumes on the main dispatcher after the delay, so the view work
                // below stays on the main thread.
                withContext(Dispatchers.IO) {
                    delay(300L)
                }
                if (lottie_delivery_box.visibility == View.VISIBLE) {
                    lottie_delivery_box.visibility = View.GONE
                    lottie_delivery_box.pauseAnimation()
                }
                // USER_CLICK_DELIVERY_BOX stops initBoxBanner from showing the banner. Setting
                // SHOW_CLCIK_TIME_LOTTIE to 1 selects the repeat-animation branch in the book-hint
                // tap.
                PrefUtil.putBoolean("USER_CLICK_DELIVERY_BOX", true)
                PrefUtil.putInt("SHOW_CLCIK_TIME_LOTTIE", 1)

                val targets = ArrayList<SpotTarget>()
                // With a non-null root, inflate attaches the layout and returns that new
                // FrameLayout, so first is the wrapper and field_frame is found inside it.
                val first = layoutInflater.inflate(R.layout.layout_target_delivery_box, FrameLayout(requireActivity()))
                val frame = first.findViewById<FrameLayout>(R.id.field_frame)

                val subText = TextView(frame.context)
                subText.setTextColor(subText.resources.getColor(R.color.white, null))
                if (PrefUtil.getBoolean("IS_UPDATE_USER_STRING", false)) {
                    subText.text = subText.context?.getString(R.string.txt_delivery_box_tutorial_sub_one_day) ?: ""
                } else {
                    subText.text = subText.context?.getString(R.string.txt_delivery_box_tutorial_sub) ?: ""
                }
                subText.textSize = 18f
                subText.gravity = Gravity.CENTER
                subText.setTypeface(null, Typeface.BOLD)
                // measure(0, 0) uses UNSPECIFIED for both sides. The text stays INVISIBLE until
                // the layout listener places it, so it never appears in the wrong spot.
                subText.measure(0, 0)
                subText.visibility = View.INVISIBLE

                val location = IntArray(2)
                val subParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // location[1] becomes the pager's top edge in window coordinates, which is the
                // reference for the arrow.
                delivery_pager.getLocationInWindow(location)
                frame.addView(subText, subParams)

                val arrowHeight = dpToPx(34)
                val arrowParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, arrowHeight)
                val arrow = ImageView(frame.context)
                arrow.setImageResource(R.drawable.arrow_box_delivery)
                arrow.measure(0, 0)
                // On top, the arrow is flipped and placed 10 dp below the pager's bottom. Below,
                // it sits 120 raw pixels above the pager's top; for example, a top of 1500 gives
                // 1380.
                if (LayoutConfig.isDeliveryOnTop) {
                    arrow.scaleY = -1f
                    arrowParams.topMargin = location[1] + delivery_pager.measuredHeight + dpToPx(10)
                } else {
                    arrowParams.topMargin = location[1] - 120
                }
                frame.addView(arrow, arrowParams)

                val mainParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                val mainText = TextView(frame.context)
                mainText.setTextColor(mainText.resources.getColor(R.color.white, null))
                if (PrefUtil.getBoolean("IS_UPDATE_USER_STRING", false)) {
                    EventLogger.sendEventLog("spotlight_open_old_user")
                    // Only the old-user path is wrapped. On failure the exception is sent to
                    // Crashlytics and mainText keeps no text and its white color.
                    try {
                        val text = mainText.context?.getString(R.string.txt_delivery_box_tutorial_main_one_day) ?: ""
                        val spannable = SpannableString(text)
                        val highlight =
                            mainText.context?.getString(R.string.txt_delivery_box_tutorial_main_one_day_char) ?: ""
                        // SpanUtil.highlight receives the full text, the highlight string and the
                        // spannable that mainText then shows.
                        SpanUtil.highlight(text, highlight, spannable)
                        mainText.text = spannable
                        mainText.setTextColor(mainText.resources.getColor(R.color.fg_color_delivery_box, null))
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                } else {
                    EventLogger.sendEventLog("spotlight_open_new_user")
                    val text = frame.context?.getString(R.string.txt_delivery_box_tutorial_main) ?: ""
                    val spannable = SpannableString(text)
                    val highlight = frame.context?.getString(R.string.txt_delivery_box_tutorial_main_char) ?: ""
                    SpanUtil.highlight(text, highlight, spannable)
                    mainText.text = spannable
                }
                mainText.gravity = Gravity.CENTER
                mainText.textSize = 20f
                mainText.setTypeface(null, Typeface.BOLD)
                mainText.visibility = View.INVISIBLE
                CLog.d("TRACELO", "height " + subText.height)
                frame.addView(mainText, mainParams)

                // The counter and the listener removal make the placement run once, at the first
                // layout after the texts are added.
                var layoutCount = 0
                subText.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // place both texts next to the arrow once their heights are known
                        if (layoutCount++ > 0) return
                        // Below the pager, the main and sub texts stack to end at the arrow. For
                        // example, an arrow at 1380 with heights of 60 and 40 puts main at 1280
                        // and sub at 1340. On top, main goes under the arrow and sub goes under
                        // main.
                        if (LayoutConfig.isDeliveryOnTop) {
                            mainParams.topMargin = arrowParams.topMargin + arrow.measuredHeight
                            subParams.topMargin = mainParams.topMargin + mainText.height
                        } else {
                            mainParams.topMargin = arrowParams.topMargin - mainText.height - subText.height
                            subParams.topMargin = mainParams.topMargin + mainText.height
                        }
                        subText.layoutParams = subParams
                        mainText.layoutParams = mainParams
                        subText.visibility = View.VISIBLE
                        mainText.visibility = View.VISIBLE
                        subText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })

                // The border shape takes the pager's height, then its width, then a 15 dp corner
                // radius. Those sizes are read when this block runs.
                targets.add(
                    SpotTarget.Builder()
                        .setAnchor(delivery_pager)
                        .setShape(
                            RoundedBorderShape(
                                delivery_pager.height.toFloat(),
                                delivery_pager.width.toFloat(),
                                dpToPx(15).toFloat()
                            )
                        )
                        .setOverlay(first)
                        .setOnTargetListener(object : SpotTargetListener {
                            override fun onStarted() {
                            }

                            // Recomputes the content margin when the spotlight ends, since the box
                            // state may have changed while it was up.
                            override fun onEnded() {
                                setMarginMainContent()
                            }
                        })
                        .build()
                )

                val spotlight = SpotlightOverlay.Builder(requireActivity())
                    .setTargets(targets)
                    .setBackgroundColorRes(R.color.spotlight_box_background)
                    .setAnimation(DecelerateInterpolator(2f))
                    .setDuration(300L)
                    .build()
                spotlight.start()

                // Clearing the flag lets the box tutorial be opened again later.
                first.findViewById<View>(R.id.field_cover).setOnClickListener {
                    spotlight.next()
                    isShowBoxTutorial = false
                }
            }
        }

    }


    /**
     * Places the tooltip with bottomMargin as its top margin and 13 dp side insets. For example, a
     * width of 300 gives a right margin of 300 - dpToPx(13). The empty click listener takes taps
     * so they do not reach the views beneath, and the next text dismisses the tooltip and stores
     * tooltipShownKey.
     */
    fun globalLayoutSizeGet(width: Int, bottomMargin: Int) {
        // 열때 말풍선 x 좌표

        (binding.fieldTooltip.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.topMargin = bottomMargin
            this.rightMargin = width - dpToPx(13)
            this.leftMargin = dpToPx(13)
            binding.fieldTooltip.layoutParams = this
        }
        binding.fieldTooltip.visibility = View.VISIBLE
        EventLogger.sendEventLog("deliv_tool_tip_shown")
        binding.fieldTooltip.setOnClickListener { }
        binding.textTooltipNext.setOnClickListener {
            binding.fieldTooltip.visibility = View.GONE
            PrefUtil.putBoolean(PrayActivity.tooltipShownKey, true)
            EventLogger.sendEventLog("deliv_tool_tip_finish")
        }
    }

    /**
     * One tap closes the cover and also hides the navigator's menu and popup.
     */
    fun onClickCover() {
        // 커버 클릭처리
        binding.fieldCover.setOnClickListener {
            binding.fieldCover.visibility = View.GONE
            mMainNavigator.hideMenu()
            mMainNavigator.hidePopup()
        }
    }


    /**
     * The shimmer is started and stopped together with the visibility change, so it does not run
     * while hidden.
     */
    fun showSkeletonLoading(visible: Boolean) {
        if (visible) {
            field_loading.startShimmer()
            field_loading.visibility = View.VISIBLE
        } else {
            field_loading.stopShimmer()
            field_loading.visibility = View.GONE
        }
    }

    /**
     * Runs at most once per fragment instance, and only when the package name contains a fixed
     * substring. It hides the book hint, keeping its prior state in isShowBookSelectToolTip, waits
     * in BtnTutorialDelayCoroutine on IO, and then chains three spotlight steps: navigator, book
     * and Bible, then menu. The try block covers only the synchronous setup; errors inside the
     * launched coroutine fall outside it.
     */
    fun showBtnTutorial() {
        try {
            if(!isShowTutorial) {
                val packageName = activity?.packageName
                if (packageName != null) {
                    if (packageName.contains("net.bitbible")) {
                        isShowTutorial = true
                        isShowBookSelectToolTip = binding.fieldTutorialBook.visibility == View.VISIBLE
                        binding.fieldTutorialBook.visibility = View.GONE

                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                BtnTutorialDelayCoroutine()()
                            }

                            val targets = ArrayList<SpotTarget>()
                            val guideFactory = TutorialOverlayBuilder(requireActivity(), layoutInflater)
                            val navigator = binding.containerContent.navigator
                            val actionbar = binding.actionbar

                            val navigatorGuide = guideFactory.buildPrevNextTutorial(
                                navigator.buttonPrev,
                                navigator.buttonNext,
                                navigator.containerSlider
                            )
                            // Loops from 0 to 1 every 2 s without end and moves the thumb up to
                            // 20% of the slider width. For example, a 500 px slider moves it from
                            // 0 to 100 px. The animator is handed to FirstTutorialTargetListener.
                            val sliderAnimator = ValueAnimator.ofFloat(0f, 1f)
                            sliderAnimator.duration = 2000L
                            sliderAnimator.repeatCount = ValueAnimator.INFINITE
                            sliderAnimator.addUpdateListener { animator ->
                                val value = animator.animatedValue as Float
                                navigator.sliderThumb.translationX =
                                    navigator.layoutSlider.measuredWidth * 0.2f * value
                                navigator.layoutSlider.updateProgress(value)
                            }
                            // Shapes match anchors by position: two circles for the buttons, then
                            // a rectangle padded by 20 in height and 10 in width with a 30 corner
                            // radius for the slider.
                            targets.add(
                                SpotTarget.Builder()
                                    .setAnchors(listOf<View>(navigator.buttonPrev, navigator.buttonNext, navigator.containerSlider))
                                    .setShapes(
                                        listOf<SpotShape>(
                                            CircleShape(80f),
                                            CircleShape(80f),
                                            RoundedRectShape(
                                                navigator.containerSlider.height + 20f,
                                                navigator.containerSlider.width + 10f,
                                                30f
                                            )
                                        )
                                    )
                                    .setOverlay(navigatorGuide)
                                    .setOnTargetListener(FirstTutorialTargetListener(this@MainFragment, sliderAnimator, navigatorGuide))
                                    .build()
                            )

                            // The second step outlines the book layout with a padded rounded
                            // rectangle and the Bible button with a circle.
                            val bookGuide = guideFactory.buildBookBibleTutorial(actionbar.layoutBook, actionbar.buttonBible)
                            targets.add(
                                SpotTarget.Builder()
                                    .setAnchors(listOf<View>(actionbar.layoutBook, actionbar.buttonBible))
                                    .setShapes(
                                        listOf<SpotShape>(
                                            RoundedRectShape(
                                                actionbar.layoutBook.height + 20f,
                                                actionbar.layoutBook.width + 10f,
                                                30f
                                            ),
                                            CircleShape(80f)
                                        )
                                    )
                                    .setOverlay(bookGuide)
                                    .setOnTargetListener(SecondTutorialTargetListener(this@MainFragment, bookGuide))
                                    .build()
                            )

                            val menuGuide = guideFactory.buildMainTutorial(
                                actionbar.buttonSearch,
                                actionbar.buttonFavorite,
                                actionbar.buttonSetting
                            )
                            // The menu guide is the third indicator page, index 2.
                            menuGuide.findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(2)
                            targets.add(
                                SpotTarget.Builder()
                                    .setAnchors(listOf<View>(actionbar.buttonSearch, actionbar.buttonFavorite, actionbar.buttonSetting))
                                    .setShapes(listOf<SpotShape>(CircleShape(80f), CircleShape(80f), CircleShape(80f)))
                                    .setOverlay(menuGuide)
                                    .setOnTargetListener(object : SpotTargetListener {
                                        override fun onStarted() {
                                        }

                                        override fun onEnded() {
                                            // When the last step ends,
                                            // ThirdTutorialTargetEndedCoroutine is launched on
                                            // lifecycleScope.
                                            lifecycleScope.launch { ThirdTutorialTargetEndedCoroutine(this@MainFragment)() }
                                        }
                                    })
                                    .build()
                            )

                            // Uses a different background color resource than the box spotlight,
                            // with the same 300 ms decelerating animation.
                            val spotlight = SpotlightOverlay.Builder(requireActivity())
                                .setTargets(targets)
                                .setBackgroundColorRes(R.color.spotlight_background)
                                .setAnimation(DecelerateInterpolator(2f))
                                .setDuration(300L)
                                .build()
                            spotlight.start()
                            // A tap on any guide moves the spotlight to its next target.
                            navigatorGuide.setOnClickListener { spotlight.next() }
                            bookGuide.setOnClickListener { spotlight.next() }
                            menuGuide.setOnClickListener { spotlight.next() }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Refreshes the navigator's title, buttons and slider, in that order.
     */
    fun updateContent() {
        mMainNavigator.refreshTitle()
        mMainNavigator.refreshButtons()
        mMainNavigator.refreshSlider()
    }


}
