/*
 * Holds the tutorial permission screen's overlay check image, permission view, notification field
 * and allow button, looked up once by id when bind wraps an inflated root.
 */
package lib.bible.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import lib.bible.R

class ActivityTutorialPermissionBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val imgCheckOverlay: ImageView = root.findViewById(R.id.img_check_overlay)
    @JvmField val viewPermission: View = root.findViewById(R.id.view_permission)
    @JvmField val fieldNoti: View = root.findViewById(R.id.field_noti)
    @JvmField val btnAllow: Button = root.findViewById(R.id.btn_allow)

    companion object {
        @JvmStatic fun bind(view: View) = ActivityTutorialPermissionBinding(view)
    }
}
