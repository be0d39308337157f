/*
 * Tests of the main screen's tutorials. The book hint runs at most five times and opens the book
 * picker. A spotlight layer is added to the window when the box banner or the first box is tapped.
 * The three-step button tutorial is built here from the same builder, overlays and listeners as
 * the app uses, and stepped through with next. The spotlight helper finds the layer by the
 * field_frame its overlays hold, so a null result means the layer is gone. The last test renders
 * the window before and after a spotlight to check the dimming and the cut-out hole.
 */
package lib.bible

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import lib.page.core.CircleShape
import lib.page.core.PrefUtil
import lib.page.core.RoundedRectShape
import lib.page.core.SpotTarget
import lib.page.core.SpotTargetListener
import lib.page.core.SpotlightOverlay
import lib.page.core.spotlight.DashView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The main screen's tutorials: the book hint, the box spotlight and the three-step button tutorial. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TutorialTest {

    /** The spotlight layer on the window, found by the frame that every target overlay holds. */
    private fun spotlight(activity: MainActivity): ViewGroup? {
        // Scans the window's top-level children from the end, so the most recently added layer
        // wins.
        val decor = activity.window.decorView as ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }
            .lastOrNull { it.findViewById<View>(R.id.field_frame) != null } as ViewGroup?
    }

    /** A first start: the book hint holds the box pager back until it is tapped. */
    private fun startAndTapBookHint(): MainActivity {
        // This class sets no user flags, so each start counts as an early run, with the book hint
        // showing.
        val activity = startMainScreen()
        activity.mainFragment.binding.fieldTutorialBook.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Collects the text of every TextView in the tree depth-first, hidden ones included, since the
     * overlays are checked by their strings.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun bookHint_showsOnStart_andTapOpensBookPicker() {
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        val binding = fragment.binding

        assertEquals(View.VISIBLE, binding.fieldTutorialBook.visibility)
        assertEquals(activity.getString(R.string.txt_book_tutorial_tooltip_new), binding.textSelectBook.text.toString())
        // The first start counts one run of the hint.
        assertEquals(1, PrefUtil.getInt("CATEGORY_GUIDE_COUNT", 0))

        binding.fieldTutorialBook.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, binding.fieldTutorialBook.visibility)
        assertTrue(PrefUtil.getBoolean("IS_CLICK_BOOK", false))
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("select_book"))
        // Tapping the hint releases the box pager it was holding back.
        assertEquals(View.VISIBLE, fragment.field_pager.visibility)
    }

    @Test
    fun bookHint_stopsAfterFiveRuns() {
        // With four runs stored, this start is the fifth.
        PrefUtil.putInt("CATEGORY_GUIDE_COUNT", 4)
        assertEquals(View.VISIBLE, startMainScreen().mainFragment.binding.fieldTutorialBook.visibility)
        // The fifth run still shows the hint and raises the count to 5.
        assertEquals(5, PrefUtil.getInt("CATEGORY_GUIDE_COUNT", 0))

        // The sixth start leaves the hint hidden and does not raise the count past 5.
        assertEquals(View.GONE, startMainScreen().mainFragment.binding.fieldTutorialBook.visibility)
        assertEquals(5, PrefUtil.getInt("CATEGORY_GUIDE_COUNT", 0))
    }

    @Test
    fun boxBanner_spotlightsThePager_andClosesOnItsCover() {
        // Stored before the start; the test then waits for the box banner to be shown.
        PrefUtil.putBoolean("IS_UPDATE_USER_STRING", true)
        val activity = startAndTapBookHint()
        val fragment = activity.mainFragment
        idleUntil { fragment.text_box_banner.isShown }

        fragment.text_box_banner.performClick()
        idleUntil { spotlight(activity) != null }

        val layer = spotlight(activity)!!
        assertEquals(View.GONE, fragment.text_box_banner.visibility)
        assertTrue(PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX", false))
        // The tap counts one showing in SHOW_CLCIK_TIME_LOTTIE.
        assertEquals(1, PrefUtil.getInt("SHOW_CLCIK_TIME_LOTTIE", 0))
        assertTrue(texts(layer).contains(activity.getString(R.string.txt_delivery_box_tutorial_sub_one_day)))

        layer.findViewById<View>(R.id.field_cover).performClick()
        // Half a second of looper time lets the layer's closing run before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)

        assertNull(spotlight(activity))
        assertFalse(fragment.isShowBoxTutorial)
    }

    @Test
    fun firstBoxTap_showsTheSpotlightInsteadOfOpeningTheBox() {
        val activity = startAndTapBookHint()
        // The pager's first child holds the card views, so a card can be tapped like a user would.
        val cards = activity.mainFragment.delivery_pager.getChildAt(0) as RecyclerView
        idleUntil { cards.findViewHolderForAdapterPosition(0)?.itemView?.isShown == true }

        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { spotlight(activity) != null }

        // The first tap shows the spotlight instead of starting the box's screen.
        assertNull(shadowOf(activity).nextStartedActivity)
        // Once the flag is stored, later taps are no longer treated as the first one.
        assertTrue(PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX", false))
    }

    /**
     * The button tutorial runs behind a package-name check that this build does not pass, so the
     * steps are built here as showBtnTutorial builds them, on the main screen.
     */
    @Test
    fun buttonTutorial_threeSteps_thenTheBookHintAndAdLayoutComeBack() {
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        val navigator = fragment.binding.containerContent.navigator
        val actionbar = fragment.binding.actionbar
        // Records whether the hint was showing, so the end step can bring it back.
        fragment.isShowBookSelectToolTip = fragment.binding.fieldTutorialBook.visibility == View.VISIBLE
        fragment.binding.fieldTutorialBook.visibility = View.GONE
        // Hidden here so the last step can be seen making it visible again.
        activity.binding.layoutAd.visibility = View.GONE

        // The builder makes the three overlay views, each wired to the buttons it points at.
        val builder = TutorialOverlayBuilder(activity, fragment.layoutInflater)
        val navigatorGuide = builder.buildPrevNextTutorial(navigator.buttonPrev, navigator.buttonNext, navigator.containerSlider)
        val bookGuide = builder.buildBookBibleTutorial(actionbar.layoutBook, actionbar.buttonBible)
        val menuGuide = builder.buildMainTutorial(actionbar.buttonSearch, actionbar.buttonFavorite, actionbar.buttonSetting)
        // A 2-second demo that repeats forever. It slides the thumb up to a fifth of the track: on
        // a 300 px track, up to 60 px.
        val slider = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { navigator.sliderThumb.translationX = navigator.layoutSlider.measuredWidth * 0.2f * (it.animatedValue as Float) }
        }
        // The first target gives each of its three anchors its own shape, while the other two
        // targets use one shape for all their anchors.
        val spotlight = SpotlightOverlay.Builder(activity)
            .setTargets(listOf(
                SpotTarget.Builder()
                    .setAnchors(listOf(navigator.buttonPrev, navigator.buttonNext, navigator.containerSlider))
                    .setShapes(listOf(CircleShape(80f), CircleShape(80f), RoundedRectShape(100f, 300f, 30f)))
                    .setOverlay(navigatorGuide)
                    .setOnTargetListener(FirstTutorialTargetListener(fragment, slider, navigatorGuide)).build(),
                SpotTarget.Builder()
                    .setAnchors(listOf(actionbar.layoutBook, actionbar.buttonBible))
                    .setShape(CircleShape(80f))
                    .setOverlay(bookGuide)
                    .setOnTargetListener(SecondTutorialTargetListener(fragment, bookGuide)).build(),
                SpotTarget.Builder()
                    .setAnchors(listOf(actionbar.buttonSearch, actionbar.buttonFavorite, actionbar.buttonSetting))
                    .setShape(CircleShape(80f))
                    .setOverlay(menuGuide)
                    .setOnTargetListener(object : SpotTargetListener {
                        override fun onStarted() {}
                        override fun onEnded() {
                            // The end work runs as a coroutine in the fragment's lifecycle scope,
                            // which the looper idling below lets finish.
                            fragment.lifecycleScope.launch { ThirdTutorialTargetEndedCoroutine(fragment)() }
                        }
                    }).build()
            ))
            .setBackgroundColorRes(R.color.spotlight_background)
            .setAnimation(DecelerateInterpolator(2f))
            .setDuration(300L)
            .build()

        // step 1: prev/next/slider, with the slider demo running
        spotlight.start()
        // 500 ms is more than the 300 ms duration, so the opening animation is done.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(navigatorGuide.parent === spotlight(activity))
        assertTrue(texts(navigatorGuide).contains(activity.getString(R.string.tutorial_unlock_title)))
        // The demo animator is running during the first step.
        assertTrue(navigator.sliderThumb.translationX > 0f)

        // step 2: book/Bible; the slider is reset
        spotlight.next()
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving the first step stops the demo and puts the thumb back at 0.
        assertEquals(0f, navigator.sliderThumb.translationX)
        assertTrue(bookGuide.parent === spotlight(activity))

        // step 3: search/favorite/setting, with three dash lines of the builder
        spotlight.next()
        assertTrue(menuGuide.parent === spotlight(activity))
        val frame = menuGuide.findViewById<ViewGroup>(R.id.field_frame)
        // Each of the three anchors gets its own dash line in the frame.
        assertEquals(3, (0 until frame.childCount).count { frame.getChildAt(it) is DashView })

        // the end: the pager, the book hint and the ad layout come back, and the layer goes
        spotlight.next()
        // After the last step, half a second lets the closing animation and the end coroutine run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertNull(spotlight(activity))
        assertEquals(View.VISIBLE, fragment.field_pager.visibility)
        assertEquals(View.VISIBLE, fragment.binding.fieldTutorialBook.visibility)
        assertEquals(View.VISIBLE, activity.binding.layoutAd.visibility)
    }

    /** The layer dims the screen but leaves the target's hole at its anchor as it was. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun spotlight_dimsTheScreen_andCutsTheShapeAtTheAnchor() {
        val activity = startMainScreen()
        val anchor = activity.mainFragment.binding.actionbar.buttonSetting
        // inflate with a parent attaches the layout and returns the FrameLayout, so the overlay is
        // that holder.
        val overlay = activity.layoutInflater.inflate(R.layout.layout_target_third, android.widget.FrameLayout(activity))
        // Captured before the spotlight exists, to compare against pixel by pixel.
        val before = draw(activity)
        SpotlightOverlay.Builder(activity)
            .setTargets(listOf(SpotTarget.Builder().setAnchor(anchor).setShape(CircleShape(40f)).setOverlay(overlay).build()))
            .setBackgroundColorRes(R.color.spotlight_background)
            .setDuration(300L)
            .build()
            .start()
        // Past the 300 ms duration, so the dimming has reached its final level.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        val after = draw(activity)

        // The window coordinates match the bitmap, since both come from the decor view.
        val at = IntArray(2).also { anchor.getLocationInWindow(it) }
        // 30 px below the button's centre: inside the 40 px hole, clear of the button's text
        val x = at[0] + anchor.width / 2
        // 30 px lies within the 40 px radius of the circle, so this point is inside the hole.
        val y = at[1] + anchor.height / 2 + 30
        // Inside the hole the pixel is unchanged.
        assertEquals(before.getPixel(x, y), after.getPixel(x, y))
        val cx = before.width / 2
        val cy = before.height / 2
        // At the screen's centre, away from the anchor, the pixel is darker.
        assertTrue(brightness(after.getPixel(cx, cy)) < brightness(before.getPixel(cx, cy)))
    }

    /**
     * Renders the whole window into a bitmap; the NATIVE graphics mode on this test makes the
     * pixels real.
     */
    private fun draw(activity: MainActivity): Bitmap {
        val root = activity.window.decorView
        return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }

    /**
     * The sum of the three channels, from 0 for black to 765 for white.
     */
    private fun brightness(color: Int) = Color.red(color) + Color.green(color) + Color.blue(color)
}
