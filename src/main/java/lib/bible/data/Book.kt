package lib.bible.data

/** One book of the book picker: [bookId] is the book's number as text, [order] its place (1 = first). */
data class Book(val bookId: String, val order: Int, val name: String, val chapterCount: Int)

/** A place inside a book: chapter and verse, both from 1. */
data class BookPos(val chapter: Int, val verse: Int)
