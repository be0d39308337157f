package lib.bible.pray

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import lib.bible.R

/**
 * An image full screen, from its URL ([PRAY_IMAGE_STRING]) or a drawable of the app ([TYPE]): two
 * fingers zoom it (1x to 4x).
 */
class PrayPinchActivity : AppCompatActivity() {

    /**
     * The current zoom, always between 1 and 4.
     */
    private var scale = 1f

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pray_pinch)
        val image = findViewById<ImageView>(R.id.image_pinch)
        // A drawable id wins when both extras are present.
        if (intent.hasExtra(TYPE)) {
            image.setImageResource(intent.getIntExtra(TYPE, 0))
        } else {
            Glide.with(this).load(intent.getStringExtra(PRAY_IMAGE_STRING)).into(image)
        }

        val detector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Each gesture step multiplies the scale and then clamps it: 2 times 3 gives 6,
                // kept at 4; pinching in never goes below 1.
                scale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
                image.scaleX = scale
                image.scaleY = scale
                return true
            }
        })
        // The detector's result is returned, so a touch it does not consume is passed on.
        image.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
        findViewById<ImageView>(R.id.btn_pinch_close).setOnClickListener { finish() }
    }

    companion object {
        /** The extra with the image URL. */
        const val PRAY_IMAGE_STRING = "pray_image_string"

        /** The extra with a drawable resource id. */
        const val TYPE = "pray_image_drawable"
    }
}
