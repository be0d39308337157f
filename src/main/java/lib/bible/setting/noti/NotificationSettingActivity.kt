/*
 * Shows two notification toggles, one for prayer and one for emotion, and keeps each one in step
 * with a stored preference and with NotificationHelper. onCreate inflates the binding before it
 * calls initView, because initView reads the lateinit binding. initView sets the stored values on
 * the checkboxes first and only then attaches the listeners. Whether a change comes from the box
 * or from a tap on its row, it goes through the same listener, which saves the flag and turns the
 * notification on or off.
 */
package lib.bible.setting.noti

import android.os.Bundle
import android.widget.CheckBox
import android.widget.Toast
import lib.bible.LockScreenActivity2
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.databinding.ActivityNotificationSettingBinding
import lib.page.core.AppSettingsHolder
import lib.page.core.NotificationHelper
import lib.page.core.PrefUtil
import lib.page.core.util.ToastUtil2

class NotificationSettingActivity : LockScreenActivity2() {

    private lateinit var binding: ActivityNotificationSettingBinding

    fun initView() {
        // Both flags default to false when nothing is stored yet, so on a first visit both toggles
        // start unchecked.
        val hasPray = PrefUtil.getBoolean("NOTIFICATION_PRAY", false)
        val hasEmotion = PrefUtil.getBoolean("NOTIFICATION_EMOTION", false)

        setCheckTheme(binding.checkPrayToggle)
        setCheckTheme(binding.checkEmotionToggle)

        // 리스너 등록 전에 저장된 값으로 체크 상태 설정
        binding.checkPrayToggle.isChecked = hasPray
        binding.checkEmotionToggle.isChecked = hasEmotion

        // 영역 터치시
        binding.favoriteLayout.setOnClickListener {
            // Tapping this area only shows a long toast and changes no setting.
            ToastUtil2.message(R.string.caution_noti_ment, Toast.LENGTH_LONG)
        }
        // 기도 체크 변경시
        binding.checkPrayToggle.setOnCheckedChangeListener { checkBox, checked ->
            if (checked) {
                // The stored flag is what initView reads on the next visit, so it has to be
                // written on every change along with the helper call.
                PrefUtil.putBoolean("NOTIFICATION_PRAY", true)
                NotificationHelper.enablePrayNotification()
            } else {
                PrefUtil.putBoolean("NOTIFICATION_PRAY", false)
                NotificationHelper.disablePrayNotification()
            }
        }
        // 성경 감정 체크 변경시
        binding.checkEmotionToggle.setOnCheckedChangeListener { checkBox, checked ->
            if (checked) {
                PrefUtil.putBoolean("NOTIFICATION_EMOTION", true)
                NotificationHelper.enableEmotionNotification()
            } else {
                PrefUtil.putBoolean("NOTIFICATION_EMOTION", false)
                NotificationHelper.disableEmotionNotification()
            }
        }

        binding.emotionSettingLayout.setOnClickListener {
            // Setting isChecked here fires the checkbox's change listener, so a tap on the row
            // saves the preference and switches the notification exactly like a tap on the box.
            binding.checkEmotionToggle.isChecked = !binding.checkEmotionToggle.isChecked
        }
        binding.praySettingLayout.setOnClickListener {
            binding.checkPrayToggle.isChecked = !binding.checkPrayToggle.isChecked
        }


        // 두 값이 같으면 꾸란용 아이콘과 문구로 교체
        if(AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()){
            // Only the emotion row's icon, title and description are replaced; the prayer row
            // keeps its default look.
            binding.imageItemSettingIcon2.setImageResource(R.drawable.setting_pray_icon_qq)
            binding.emotionTitle.setText(resources.getString(R.string.setting_noti3_title_quran))
            binding.emotionDesc.setText(resources.getString(R.string.setting_noti3_desc_quran))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBarTheme(this)
        initView()
        binding.buttonClose.setBackgroundColor(ThemeManager.getAppBarColor())
        binding.layoutSettingTitle.setBackgroundColor(ThemeManager.getAppBarColor())
        binding.buttonClose.setOnClickListener {
            finish()
        }
    }

    fun setCheckTheme(checkBox: CheckBox) {
        // Both toggles use this, so they share one themed check drawable.
        checkBox.setButtonDrawable(ThemeManager.getCheckboxSettingIcon())
    }
}
