package lib.bible.overlay

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import lib.bible.R
import lib.page.core.AppSettingsHolder
import lib.page.core.BaseApplication2
import lib.page.core.ContentDatabase
import lib.page.core.OverlayWindow
import lib.page.core.util.EventLogger

/**
 * The overlay shown over other apps while the app is in the background: its on/off preference
 * ([getPrefKey]) and its view, a banner with a word of the day that opens the overlay screen
 * (OverlaySelectActivity, or OverlayQuranSelectActivity in Quran mode) when tapped.
 */
class OverlayPrefs {

    /**
     * The banner, which takes itself away after [seconds]; null without the permission to draw
     * over other apps.
     */
    fun createView(seconds: Int): View? {
        val context = BaseApplication2.getAppContext()
        if (!Settings.canDrawOverlays(context)) return null

        // No parent, so the root's layout_* attributes are ignored.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_overlay_view, null)
        // With no database or no content, the layout keeps its own text and the tap opens the
        // overlay screen with no item.
        val item = ContentDatabase.instanceForLanguage?.getRandomContent()
        item?.content?.let { view.findViewById<TextView>(R.id.text_overlay_content).text = it }

        view.findViewById<View>(R.id.field_overlay_open).setOnClickListener {
            EventLogger.sendEventLog("overlay_view_click")
            OverlayWindow.hide()
            context.startActivity(selectIntent(context, item?.id))
        }
        view.findViewById<View>(R.id.btn_overlay_close).setOnClickListener {
            EventLogger.sendEventLog("overlay_view_close")
            OverlayWindow.hide()
        }
        // The timer hides the window only while OverlayWindow.isShowing reports this view. seconds
        // is made Long before multiplying, e.g. 30 gives 30000 ms.
        view.postDelayed({ if (OverlayWindow.isShowing(view)) OverlayWindow.hide() }, seconds * 1000L)
        return view
    }

    companion object {
        private const val PREF_KEY = "OVERLAY_DELIVERY"

        /** The preference that turns the overlay on. */
        fun getPrefKey(): String = PREF_KEY

        /** The app is open again: the overlay still on screen goes away. */
        fun reset() {
            OverlayWindow.hide()
        }

        /** The overlay screen for the shown item ([itemId] null: no item, the screen picks one). */
        fun selectIntent(context: Context, itemId: Int?): Intent {
            val settings = AppSettingsHolder.getSettings()
            // The Quran screen is chosen when the app's language equals the Quran language.
            val screen = if (settings.getLanguage() == settings.getQuranLanguage())
                OverlayQuranSelectActivity::class.java else OverlaySelectActivity::class.java
            // createView passes the application context, and starting an activity from outside an
            // activity needs FLAG_ACTIVITY_NEW_TASK.
            val intent = Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Without an id the extra is left out entirely rather than given a placeholder value.
            itemId?.let { intent.putExtra("overlay_item_id", it) }
            return intent
        }
    }
}
