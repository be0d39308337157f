package lib.page.core

import androidx.appcompat.app.AlertDialog
import java.util.Hashtable
import lib.bible.R
import lib.page.core.util.ToastUtil2

/**
 * The quizzes of one chapter, asked one after the other in dialogs over the current screen: a
 * pick says whether it was right; after the last one the quiz listener is told.
 */
class QuizPopup {
    private var listener: (() -> Unit)? = null
    private var title = ""
    private var quizzes: List<Hashtable<String, String>> = emptyList()

    fun setOnQuizListener(listener: () -> Unit) {
        this.listener = listener
    }

    /** The chapter's quizzes (from the verse on; the quizzes are per chapter). */
    fun setQuiz(bookName: String, chapter: Int, verse: Int, bookId: String) {
        title = "$bookName $chapter"
        // With no database for the language there are no quizzes. Quizzes without a question are
        // dropped, so every dialog has a question in its title.
        quizzes = ContentDatabase.instanceForLanguage?.getQuizzesByChapter(chapter, bookId.toInt()).orEmpty()
            .filter { it["question"] != null }
    }

    fun show() {
        if (quizzes.isEmpty()) {
            ToastUtil2.message(R.string.quiz_popup_none)
            return
        }
        ask(0)
    }

    private fun ask(index: Int) {
        // With no current activity the run stops here, and the listener is never told.
        val activity = AppSettingsHolder.getCurrentActivity() ?: return
        if (index >= quizzes.size) {
            listener?.invoke()
            return
        }
        val quiz = quizzes[index]
        // Options keep their own number from ex1 to ex5. A missing exN leaves a gap, but the
        // answer is still matched by that original number.
        val options = (1..5).mapNotNull { n -> quiz["ex$n"]?.let { n to it } }
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.quiz_popup_title, title, index + 1, quizzes.size, quiz["question"]))
            .setItems(options.map { it.second }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                // result holds the option number as text; for example, "3" means ex3 is right.
                val right = options[which].first.toString() == quiz["result"]
                ToastUtil2.message(if (right) R.string.right_answer else R.string.wrong_answer)
                // Each pick opens the next quiz. Closing with the negative button ends the run
                // without calling the listener.
                ask(index + 1)
            }
            .setNegativeButton(R.string.pray_close, null)
            .show()
    }
}
