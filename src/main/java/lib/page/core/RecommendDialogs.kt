package lib.page.core

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import lib.bible.BaseDialog
import lib.bible.R
import lib.bible.popup.book.BookDialogViewModel

/**
 * Shows the plans the user picked, in the order they will be read; Start keeps them as the user's
 * plans (recommend mode from now on) and then runs the dismiss-select listener.
 */
class RecommendSelectDialog(
    context: Context,
    val viewModel: BookDialogViewModel,
    private val items: List<RecommendCategory>
) : BaseDialog(context) {

    private var onDismissSelect: (() -> Unit)? = null

    fun setOnDismissSelectListener(listener: () -> Unit) {
        onDismissSelect = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recommend_select)
        val list = findViewById<LinearLayout>(R.id.list_recommend_select)
        items.forEachIndexed { i, item ->
            list.addView(TextView(context).apply {
                // The number is 1-based and follows the order of items, which is the order the
                // plans will be read.
                text = "${i + 1}. ${item.info.name}"
                setTextColor(context.getColor(R.color.popup_text))
                textSize = 15f
                setPadding(0, dpToPx(8), 0, dpToPx(8))
            })
        }
        // Cancel closes the dialog without saving and without calling the listener.
        findViewById<Button>(R.id.button_cancel).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.button_done).setOnClickListener {
            // The plans are saved and the mode is switched before the listener runs, so the
            // listener sees the new plans.
            viewModel.repository.saveRecommendUsers(items)
            UserSetting.setSelectMode(SelectMode.Recommend.getValue())
            dismiss()
            onDismissSelect?.invoke()
        }
    }
}

/** What a plan is about. */
class RecommendInfoDialog(context: Context, category: RecommendCategory) : AlertDialog(context) {
    init {
        setTitle(category.info.name)
        setMessage(category.info.description)
        // The OK listener does nothing; the button only closes the dialog.
        setButton(BUTTON_POSITIVE, context.getString(R.string.str_ok)) { _, _ -> }
    }
}

/** The chapters a plan reads, in order, with the ones already read marked. */
class RecommendListDialog(context: Context, category: RecommendCategory) : AlertDialog(context) {
    init {
        // Book names are indexed from 0 while reading.book starts at 1. A book past the end of the
        // list shows its number instead.
        val names = AppSettingsHolder.getBibleSettings().bookNames
        setTitle(category.info.name)
        // Readings before progress get a check mark; for example, progress 2 marks the first two.
        setMessage(category.readings.mapIndexed { i, reading ->
            val done = if (i < category.status.progress) "✓ " else ""
            "$done${names.getOrNull(reading.book - 1) ?: reading.book} ${reading.chapter}"
        }.joinToString("\n"))
        setButton(BUTTON_POSITIVE, context.getString(R.string.str_ok)) { _, _ -> }
    }
}
