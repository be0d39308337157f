package lib.bible.complete

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import lib.bible.MainActivity
import lib.bible.R
import lib.page.core.PrefUtil
import lib.page.core.UserProfile

/**
 * The end of a prayer: what was done (the "category_name" of the page shown, when it had one), the
 * verses read ("verseCount") and the user's cached profile. Closing it returns; one opened from a
 * notification ("is_noti") leads into the app.
 */
class DeliveryCompleteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_complete)

        val name = intent.getStringExtra("category_name")
        val verseCount = intent.getIntExtra("verseCount", 0)
        val typeText = findViewById<TextView>(R.id.text_complete_type)
        // Without a category name the type line is hidden.
        if (name != null) {
            typeText.text = getString(R.string.complete_type, name)
        } else {
            typeText.visibility = View.GONE
        }
        val verseText = findViewById<TextView>(R.id.text_complete_verse)
        // A zero or missing count hides the verse line.
        if (verseCount > 0) {
            verseText.text = getString(R.string.txt_read_verse, verseCount.toString())
        } else {
            verseText.visibility = View.GONE
        }
        val profileText = findViewById<TextView>(R.id.text_complete_profile)
        // A missing cached profile, or one with no prayers, hides the profile line.
        val profile = PrefUtil.getString(DeliveryCompleteDialog.userProfileKey, null)
            ?.let { Gson().fromJson(it, UserProfile::class.java) }
        if (profile != null && profile.prayCount > 0) {
            profileText.text = getString(R.string.complete_profile, profile.prayCount, profile.heartCount)
        } else {
            profileText.visibility = View.GONE
        }
        findViewById<View>(R.id.btn_complete_close).setOnClickListener { finish() }
    }

    override fun finish() {
        // Every finish, from the close button or otherwise, leads into the app when the screen was
        // opened from a notification.
        if (intent.getBooleanExtra("is_noti", false)) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        super.finish()
    }
}
