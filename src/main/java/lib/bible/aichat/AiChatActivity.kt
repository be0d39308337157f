package lib.bible.aichat

import android.os.Build
import android.os.Bundle
import android.widget.TextView
import lib.bible.R
import lib.bible.data.BookItem
import lib.page.core.BaseActivity2
import lib.page.core.PrefUtil

/**
 * The AI chat screen in its plainest form: it calls no AI service and shows what it is given,
 * the verses (extra mCurrentItemList, with isAnswer) and the job the user saved under [USER_JOB].
 */
class AiChatActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_chat)

        // API 33 has the typed overload; older versions use the deprecated one. A missing extra
        // gives an empty list.
        val verses: List<BookItem> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableArrayListExtra("mCurrentItemList", BookItem::class.java).orEmpty()
        else
            @Suppress("DEPRECATION") intent.getParcelableArrayListExtra<BookItem>("mCurrentItemList").orEmpty()

        // A missing stored job counts as none.
        val job = PrefUtil.getString(USER_JOB, "").orEmpty()
        findViewById<TextView>(R.id.text_ai_job).text =
            if (job.isEmpty()) getString(R.string.ai_chat_no_job) else getString(R.string.ai_chat_job, job)

        val isAnswer = intent.getBooleanExtra("isAnswer", false)
        // The verses show only when isAnswer is true and there are some; otherwise the placeholder
        // text shows.
        findViewById<TextView>(R.id.text_ai_verses).text =
            if (!isAnswer || verses.isEmpty()) getString(R.string.ai_chat_no_verses)
            else verses.joinToString("\n\n") { "${it.bookName} ${it.chapter}:${it.verse}  ${it.content}" }

        findViewById<TextView>(R.id.btn_ai_close).setOnClickListener { finish() }
    }

    companion object {
        /** The ad place shown before the chat opens. */
        const val AD_ACTION = "ai_chat"

        /** Settings key of the job the user picked in the job sheet. */
        const val USER_JOB = "AI_USER_JOB"
    }
}
