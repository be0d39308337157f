package lib.bible.aichat.data

import lib.bible.data.BookItem

/** A verse offered to the AI chat, and whether the user keeps it checked. */
data class VerseBook(val isChecked: Boolean, val bookItem: BookItem)
