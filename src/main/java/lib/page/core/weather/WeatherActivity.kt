package lib.page.core.weather

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import lib.bible.R
import lib.page.core.BaseActivity2
import lib.page.core.PrefUtil

/**
 * The weather delivery screen, in its plainest form: no weather service is part of this build, so
 * it shows the delivery time; closing it completes the delivery (delivery_done).
 */
class WeatherActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather)
        // A null default keeps an unset time as null, so the unset text is shown instead.
        val time = PrefUtil.getString(DialogWeatherSettingCore.WEATHER_DELIVERY_INTERVAL_TIME, null)
        findViewById<TextView>(R.id.text_time).text = getString(R.string.weather_delivery_time, time ?: getString(R.string.weather_time_unset))
        findViewById<TextView>(R.id.button_done).setOnClickListener { finish() }
    }

    override fun finish() {
        // The result is set here, not in the button's listener, so every path through finish
        // reports the delivery as done.
        setResult(Activity.RESULT_OK, Intent().putExtra("delivery_done", true))
        super.finish()
    }
}
