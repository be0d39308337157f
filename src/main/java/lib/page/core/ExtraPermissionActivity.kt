package lib.page.core

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import lib.bible.R

/**
 * Shown on top of a system permission screen: what to turn on there. Extra "type" names the
 * permission ("permission_overlay"). A tap closes it.
 */
class ExtraPermissionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extra_permission)
        // A missing or unknown type finishes the screen at once.
        when (intent.getStringExtra("type")) {
            TYPE_OVERLAY -> {
                findViewById<ImageView>(R.id.img_extra_permission).setImageResource(R.drawable.img_permission_overlay)
                findViewById<TextView>(R.id.text_extra_permission).setText(R.string.extra_permission_overlay)
            }
            else -> finish()
        }
        // finish() doesn't end onCreate, so this listener is still set for an unknown type.
        findViewById<android.view.View>(R.id.layout_extra_permission).setOnClickListener { finish() }
    }

    companion object {
        const val TYPE_OVERLAY = "permission_overlay"
    }
}
