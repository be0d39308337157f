/*
 * Builds one row per category in PrayCategoryRepository's list, showing its title, its explanation
 * from the content database, a delivery switch and a time button. Each change is written to
 * DeliveryScheduler at once, so there is no save step. Times are stored as minutes after midnight.
 */
package lib.bible.pray

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import lib.bible.R
import lib.bible.setting.noti.NotificationSettingActivity
import lib.page.core.ContentDatabase
import lib.page.core.DeliveryScheduler
import lib.page.core.PrayCategoryRepository

/**
 * The prayer delivery settings: for each category that can be delivered, whether it is delivered
 * and at what time of day; the notification settings open from here. PrayCategoryRepository reads them back; closing returns RESULT_OK.
 */
class PraySettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pray_setting)
        findViewById<TextView>(R.id.btn_setting_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_setting_notification).setOnClickListener {
            startActivity(Intent(this, NotificationSettingActivity::class.java))
        }

        val list = findViewById<LinearLayout>(R.id.layout_setting_list)
        val scheduler = DeliveryScheduler.getInstance()
        // Explanations are keyed by the category code as text, to match category.id; a category
        // without one shows an empty line.
        val explanations = ContentDatabase.instanceForLanguage?.getCategoriesWithExplanation()
            ?.associate { it.code.toString() to it.explanation }.orEmpty()
        for (category in PrayCategoryRepository.getInstance().prayCategory) {
            val row = LayoutInflater.from(this).inflate(R.layout.item_pray_setting, list, false)
            row.findViewById<TextView>(R.id.text_setting_title).text = category.title
            row.findViewById<TextView>(R.id.text_setting_explanation).text = explanations[category.id].orEmpty()

            val time = row.findViewById<TextView>(R.id.btn_setting_time)
            time.text = PrayCategoryRepository.timeText(scheduler.getDeliveryTime(category.id))
            // The time button works only while the category is subscribed.
            time.isEnabled = scheduler.isSubscribed(category.id)
            time.setOnClickListener {
                // The time is read again at each tap, so the dialog opens at the last value
                // picked, e.g. 450 opens at 7:30 on a 24-hour clock.
                val minutes = scheduler.getDeliveryTime(category.id)
                TimePickerDialog(this, { _, hour, minute ->
                    scheduler.setDeliveryTime(category.id, hour * 60 + minute)
                    time.text = PrayCategoryRepository.timeText(hour * 60 + minute)
                }, minutes / 60, minutes % 60, true).show()
            }

            val switch = row.findViewById<CompoundButton>(R.id.switch_setting)
            switch.isChecked = scheduler.isSubscribed(category.id)
            switch.setOnCheckedChangeListener { _, checked ->
                scheduler.setSubscribed(category.id, checked)
                // Keeps the time button in step with the switch, as set up for the row above.
                time.isEnabled = checked
            }
            list.addView(row)
        }
    }

    override fun finish() {
        // Set before super.finish() so the caller receives it; PraySettingContract turns RESULT_OK
        // into true.
        setResult(RESULT_OK)
        super.finish()
    }
}
