package lib.bible

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import lib.bible.databinding.ActivityMainBinding
import lib.bible.pray.PrayActivity
import lib.page.core.PrefUtil
import lib.page.core.dpToPx
import lib.page.core.util.Utils

/** The app's start: the main screen (MainFragment), its result launcher and its ad area. */
class MainActivity : LockScreenActivity2(), MainFragment.QuizCallback {
    lateinit var binding: ActivityMainBinding

    /** Opens the screens of the chapter events (summary, quiz) from the main screen. */
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // On the first start the permission tutorial comes first; it opens the main screen again
        // at its end.
        if (isForceTutorial()) {
            startPermissionRequest(MainActivity::class.java.name)
            finish()
            return
        }
        // After a recreation the fragment manager restores the fragment, so only a fresh start
        // adds one. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_main, MainFragment())
                .commitNow()
        }
        // Posted so that it runs after layout, when the action bar's widths and positions are
        // known.
        binding.root.post {
            showDeliveryTooltip()
            (supportFragmentManager.findFragmentById(R.id.container_main) as MainFragment).showBtnTutorial()
        }
    }

    /** True until the permission tutorial has been completed once: it must run first. */
    fun isForceTutorial(): Boolean = !Utils.isSawTutorial()

    /** Until it is seen once, the delivery tooltip points at the action bar's delivery settings button. */
    private fun showDeliveryTooltip() {
        // Once this flag is set the tooltip never shows again.
        if (PrefUtil.getBoolean(PrayActivity.tooltipShownKey, false)) return
        val fragment = supportFragmentManager.findFragmentById(R.id.container_main) as MainFragment
        val actionbar = fragment.binding.actionbar
        // The x offset is the gap from the settings button's right edge to the bar's right edge,
        // plus 13dp. With a bar 1080 wide, a button ending at 1000 and 13dp of 39px, it is 119.
        fragment.globalLayoutSizeGet(actionbar.root.width - actionbar.buttonSetting.right + dpToPx(13), actionbar.root.bottom)
    }

    /** The ad area under the main screen comes back after a tutorial has hidden it. */
    fun setEnableAdlayout() {
        binding.layoutAd.visibility = View.VISIBLE
    }


    /** Each return to the main screen offers the book hint (MainFragment counts the calls) or fades the box pager back in. */
    override fun onResume() {
        super.onResume()
        (supportFragmentManager.findFragmentById(R.id.container_main) as? MainFragment)?.initBookTutorial()
    }
}
