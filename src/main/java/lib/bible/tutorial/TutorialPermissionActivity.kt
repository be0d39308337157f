/*
 * Guides the user through granting the draw-over-other-apps permission and, on Android 13 and
 * later, the notification permission, then marks the tutorial as seen and opens MainActivity. The
 * field step chooses what the allow button does: 1 opens the overlay settings screen, and 2 asks
 * for notifications. isOverlay records that the overlay screen was opened, so onResume reads the
 * result only on the return from it. Each branch of step 2 ends in finishStep, whether
 * notifications are granted or not.
 */
package lib.bible.tutorial

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import lib.bible.LockScreenActivity2
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.databinding.ActivityTutorialPermissionBinding
import lib.bible.overlay.OverlayPrefs
import lib.page.core.ExtraPermissionActivity
import lib.page.core.PermissionHelper
import lib.page.core.PermissionResultListener
import lib.page.core.PrefUtil
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ToastUtil2
import lib.page.core.util.Utils

class TutorialPermissionActivity : LockScreenActivity2() {
    private lateinit var binding: ActivityTutorialPermissionBinding
    /**
     * Set just before the overlay settings screen opens and cleared in onResume, so the check
     * there runs once per visit to that screen and not on every resume.
     */
    var isOverlay = false
    /**
     * 1 means the overlay permission is still needed, and 2 means only notifications are left; the
     * value is also part of the logged event name, e.g. click_btn_allow_tutorial_2.
     */
    var step = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_tutorial_permission
        )

        binding.btnAllow.setOnClickListener { nextStep() }

        // Below Android 13 notifications need no runtime grant, so their views are hidden and the
        // overlay permission alone decides whether the tutorial is skipped.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            binding.viewPermission.visibility = View.GONE
            binding.fieldNoti.visibility = View.GONE
            if(Settings.canDrawOverlays(this)){
                finishStep()
            }
        }else{
            val permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            val isCheckOverlay = Settings.canDrawOverlays(this)

            // If both are granted there is nothing to ask and the tutorial ends at once; if only
            // the overlay is granted, the button starts at the notification step.
            if(isCheckOverlay && permissionResult == PackageManager.PERMISSION_GRANTED){
                binding.imgCheckOverlay.visibility = View.VISIBLE
                finishStep()
            }else if(isCheckOverlay){
                step = 2
            }
        }

    }

    /**
     * Records that the tutorial was seen, stores the current overlay state, opens MainActivity and
     * finishes this activity so Back does not return here.
     */
    fun finishStep(){
        PrefUtil.putBoolean(Utils.SAW_TUTORIAL_KEY, true)
        // The overlay delivery is on once the permission to draw over other apps is granted.
        PrefUtil.putBoolean(OverlayPrefs.getPrefKey(), Settings.canDrawOverlays(this))
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }



    override fun onResume() {
        super.onResume()
        if (isOverlay) {
            CLog.d("GHLEE", "isOverlay $isOverlay")
            if(Settings.canDrawOverlays(this)) {
                binding.imgCheckOverlay.visibility = View.VISIBLE
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                    finishStep()
                }else{
                    // On Android 13+ the button is clicked in code, which runs nextStep with step
                    // 2 and moves straight on to the notification request.
                    step = 2
                    binding.btnAllow.callOnClick()
                }
            }else{
                EventLogger.sendEventLog("deny_overlay_permission_toast")
                ToastUtil2.messageTop(getString(R.string.permission_overlay_toast), 0)
                // Denied, so the next button press opens the overlay settings screen again.
                step = 1
            }
            isOverlay = false
        }
    }

    fun showOverlayPermission(){
        startImageDescriptionActivity(
            "permission_overlay"
        )

        // Must be set before leaving, because onResume checks it when the user comes back.
        isOverlay = true
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:$packageName")
        )
        startActivity(intent)
    }

    /**
     * Registered as a property so it exists before the activity starts, as the Activity Result API
     * requires; the tutorial ends whatever the user changed on the settings screen.
     */
    private val notiPermissionResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        finishStep()
        CLog.d("GHLEE", "notiPermissionResult nextstep")
    }

    fun startImageDescriptionActivity(typeString: String) {
        // Runs 200 ms later on this thread's looper, so this activity is started after the overlay
        // settings intent that showOverlayPermission sends.
        Handler().postDelayed({
            val intent: Intent = Intent(this, ExtraPermissionActivity::class.java)
            intent.putExtra("type", typeString)
            startActivity(intent)
        }, 200)
    }

    fun nextStep(){
        EventLogger.sendEventLog("click_btn_allow_tutorial_$step")
        when(step){
            1->{
               showOverlayPermission()
            }
            2->{
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                    finishStep()
                }else{
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                        // True after an earlier refusal; in that case the app's notification
                        // settings screen is opened instead of the system dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,Manifest.permission.POST_NOTIFICATIONS)) {
                            try {
                                CLog.d("GHLEE","check Permission 22222")
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                                    notiPermissionResult.launch(intent)

                                    CLog.d("GHLEE","check Permission SDK_INT")
                                } else {
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .setData(Uri.parse("package:$packageName"))
                                    notiPermissionResult.launch(intent)
                                }
                            } catch (e: Exception) {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:$packageName"))
                                notiPermissionResult.launch(intent)
                                CLog.d("GHLEE", "check Permission Exception")
                            }
                        } else {
                            // First request, so the system dialog is shown, and either answer ends
                            // the tutorial.
                            PermissionHelper.getInstance().permission(Manifest.permission.POST_NOTIFICATIONS)
                                .setPermissionListener(object : PermissionResultListener {
                                    override fun onPermissionGranted() {
                                        finishStep()
                                    }

                                    override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
                                        finishStep()
                                    }

                                }).check()
                        }
                    } else {
                        finishStep() // 이미 퍼미션 허용되어 있음
                    }
                }
            }
        }
    }

}
