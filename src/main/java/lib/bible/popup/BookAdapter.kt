package lib.bible.popup

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.data.Book
import lib.bible.data.BookItem
import lib.bible.data.BookPos
import lib.page.core.BookClickListener
import lib.page.core.BubbleLocationListener
import lib.page.core.PrefUtil
import lib.page.core.dpToPx

/**
 * The book picker's list: one row per book; a tap on a book opens its chapters (a book of one
 * chapter is picked at once), a tap on a chapter picks it. The book of the current item is marked
 * and opened, and the tooltip bubble is placed beside it.
 */
abstract class BookAdapter(
    protected val context: Context,
    private val clickListener: BookClickListener,
    private val bubbleListener: BubbleLocationListener,
    /** True for a list that only picks books (no chapter grid). */
    private val bookOnly: Boolean,
    private val isAnim: Boolean
) : RecyclerView.Adapter<BookAdapter.ViewHolder>() {

    protected abstract val layoutRes: Int

    private var books: List<Book> = emptyList()
    private var currentBook = -1
    private var recycler: RecyclerView? = null

    /** The book whose chapters are open; [NONE] lets the next refresh take the current item's book. */
    private var mLastSelectedKey = NONE

    fun setLastSelectedKey(key: Int) {
        mLastSelectedKey = key
    }

    /** Shows [list] (the books) with [current]'s book marked; returns that book's row. */
    fun refreshData(current: BookItem?, list: List<*>): Int {
        books = list.filterIsInstance<Book>()
        currentBook = current?.book ?: -1
        if (mLastSelectedKey == NONE) mLastSelectedKey = currentBook
        notifyDataSetChanged()
        val index = books.indexOfFirst { it.order == currentBook }.coerceAtLeast(0)
        placeBubble(index)
        return index
    }

    private fun placeBubble(index: Int) {
        val list = recycler ?: return
        list.post {
            val count = PrefUtil.getInt(BUBBLE_COUNT, 0)
            if (count >= 5) {
                bubbleListener.onBubbleLocation(true, 0)
            } else {
                PrefUtil.putInt(BUBBLE_COUNT, count + 1)
                val row = list.layoutManager?.findViewByPosition(index)
                bubbleListener.onBubbleLocation(false, list.top + (row?.bottom ?: 0))
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recycler = null
    }

    override fun getItemCount(): Int = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val book = books[position]
        holder.name.text = book.name
        holder.name.isSelected = book.order == currentBook
        holder.row.setOnClickListener {
            if (bookOnly || book.chapterCount <= 1) {
                clickListener.onBookClick(book, null)
            } else {
                mLastSelectedKey = if (mLastSelectedKey == book.order) NONE_OPEN else book.order
                notifyDataSetChanged()
            }
        }
        bindChapters(holder, book)
        if (isAnim) {
            holder.itemView.alpha = 0f
            holder.itemView.animate().alpha(1f).setDuration(150).start()
        }
    }

    private fun bindChapters(holder: ViewHolder, book: Book) {
        val field = holder.chapters
        field.removeAllViews()
        if (bookOnly || book.order != mLastSelectedKey || book.chapterCount <= 1) {
            field.visibility = View.GONE
            return
        }
        field.visibility = View.VISIBLE
        var line: LinearLayout? = null
        for (chapter in 1..book.chapterCount) {
            if ((chapter - 1) % PER_LINE == 0) {
                line = LinearLayout(context).also { field.addView(it) }
            }
            val cell = TextView(context).apply {
                text = context.getString(R.string.book_chapter, chapter)
                gravity = Gravity.CENTER
                setPadding(0, dpToPx(10), 0, dpToPx(10))
                setTextColor(context.getColor(R.color.popup_text))
                setBackgroundResource(R.drawable.bg_book_chapter)
                setOnClickListener { clickListener.onBookClick(book, BookPos(chapter, 1)) }
            }
            line!!.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2))
            })
        }
        val rest = (PER_LINE - book.chapterCount % PER_LINE) % PER_LINE
        repeat(rest) { line!!.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f)) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val row: View = view.findViewById(R.id.layout_book)
        val name: TextView = view.findViewById(R.id.text_book_name)
        val chapters: LinearLayout = view.findViewById(R.id.field_chapters)
    }

    companion object {
        const val NONE = 10000
        private const val NONE_OPEN = -1
        private const val PER_LINE = 6
        private const val BUBBLE_COUNT = "COUNT_BOOK_ADAPTER_BUBBLE"
    }
}

/** The book list as picture cards. */
class BookAdapterImage(
    context: Context,
    clickListener: BookClickListener,
    bubbleListener: BubbleLocationListener,
    bookOnly: Boolean,
    isAnim: Boolean
) : BookAdapter(context, clickListener, bubbleListener, bookOnly, isAnim) {
    override val layoutRes: Int = R.layout.item_book_image
}

/** The book list as plain text rows. */
class BookAdapterText(
    context: Context,
    clickListener: BookClickListener,
    bubbleListener: BubbleLocationListener,
    bookOnly: Boolean,
    isAnim: Boolean
) : BookAdapter(context, clickListener, bubbleListener, bookOnly, isAnim) {
    override val layoutRes: Int = R.layout.item_book_text
}
