package lib.bible.pray

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import lib.bible.R
import lib.page.core.ContentDatabase

/**
 * Step one of the emotion counselling: the user picks how they feel (the UNIT rows of the
 * counselling category). The pick goes to userSelectEmotion and the activity moves on to step two.
 */
class PrayEmotionStepOneFragment : Fragment() {
    /**
     * Shared with the activity and its other pages, so the pick made here is seen by step two.
     */
    private val viewModel: PrayViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_pray_emotion_step_one, container, false)
        val list = root.findViewById<LinearLayout>(R.id.layout_emotion_list)
        // Without a content database for the language the list stays empty; only units of the
        // emotion category are shown, in the order getAllUnits gives them.
        val units = ContentDatabase.instanceForLanguage?.getAllUnits().orEmpty()
            .filter { it["category_code"] == EMOTION_CATEGORY }
        for (unit in units) {
            val item = inflater.inflate(R.layout.item_pray_emotion, list, false) as TextView
            item.text = unit["unit_name"]
            item.setOnClickListener {
                // The pick is set before the activity is told, so step two can read it from the
                // shared view model.
                viewModel.userSelectEmotion.value = unit
                (activity as PrayActivity).emotionAd()
            }
            list.addView(item)
        }
        return root
    }

    companion object {
        private const val EMOTION_CATEGORY = "500"
    }
}
