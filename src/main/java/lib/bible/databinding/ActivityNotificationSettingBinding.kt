/*
 * Binds the notification setting screen: the close button, the favorite, pray and emotion rows and
 * their two check box toggles become fields. Unlike most bindings here, it can also inflate its
 * own layout through DataBindingUtil, with or without a parent.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import lib.bible.R

class ActivityNotificationSettingBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val layoutSettingTitle: View = root.findViewById(R.id.layout_setting_title)
    @JvmField val buttonClose: View = root.findViewById(R.id.button_close)
    @JvmField val favoriteLayout: View = root.findViewById(R.id.favorite_layout)
    @JvmField val praySettingLayout: View = root.findViewById(R.id.pray_setting_layout)
    @JvmField val checkPrayToggle: CheckBox = root.findViewById(R.id.check_pray_toggle)
    @JvmField val emotionSettingLayout: View = root.findViewById(R.id.emotion_setting_layout)
    @JvmField val imageItemSettingIcon2: ImageView = root.findViewById(R.id.image_item_setting_icon2)
    @JvmField val emotionTitle: TextView = root.findViewById(R.id.emotion_title)
    @JvmField val emotionDesc: TextView = root.findViewById(R.id.emotion_desc)
    @JvmField val checkEmotionToggle: CheckBox = root.findViewById(R.id.check_emotion_toggle)

    companion object {
        @JvmStatic fun bind(view: View) = ActivityNotificationSettingBinding(view)

        // Inflates with no parent and without attaching, so the XML root's layout params are not
        // applied until the caller adds the view to a container.
        @JvmStatic fun inflate(inflater: LayoutInflater): ActivityNotificationSettingBinding =
            inflate(inflater, null, false)

        // Passes parent and attach on to DataBindingUtil; with attach true, the inflated root is
        // added to parent at once. The returned object comes from DataBindingUtil's mapping for
        // activity_notification_setting.
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityNotificationSettingBinding =
            DataBindingUtil.inflate(inflater, R.layout.activity_notification_setting, parent, attach)
    }
}
