package lib.bible.data

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

/**
 * One verse of a Bible text database: [id] is the verse id (book * 1000000 + chapter * 1000 +
 * verse), [book] the book number (1 = Genesis), [bookTitle] the book's canonical English name,
 * [bookName] the name that the Bible database shows.
 */
data class BookItem(
    val id: Int,
    val book: Int,
    val bookTitle: String,
    val bookName: String,
    val chapter: Int,
    val verse: Int,
    val content: String
) : Parcelable {

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int = 0

    /**
     * Field order here is the parcel format. createFromParcel reads the same seven values in the
     * same order, so a change to one side must be made to the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Book 1, chapter 1, verse 1 has id 1001001 (1 * 1000000 + 1 * 1000 + 1).
        dest.writeInt(id)
        dest.writeInt(book)
        dest.writeString(bookTitle)
        dest.writeString(bookName)
        dest.writeInt(chapter)
        dest.writeInt(verse)
        dest.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookItem> {
            // A null string read from the parcel becomes empty, which keeps the three text fields
            // non-null.
            override fun createFromParcel(source: Parcel): BookItem = BookItem(
                source.readInt(),
                source.readInt(),
                source.readString() ?: "",
                source.readString() ?: "",
                source.readInt(),
                source.readInt(),
                source.readString() ?: ""
            )

            override fun newArray(size: Int): Array<BookItem?> = arrayOfNulls(size)
        }

        /** The verse at the cursor's current row, as BibleDbHelper's verse queries return it. */
        @JvmStatic
        fun fromCursor(cursor: Cursor): BookItem = BookItem(
            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
            cursor.getInt(cursor.getColumnIndexOrThrow("book")),
            cursor.getString(cursor.getColumnIndexOrThrow("book_title")) ?: "",
            cursor.getString(cursor.getColumnIndexOrThrow("book_name")) ?: "",
            cursor.getInt(cursor.getColumnIndexOrThrow("chapter")),
            cursor.getInt(cursor.getColumnIndexOrThrow("verse")),
            cursor.getString(cursor.getColumnIndexOrThrow("content")) ?: ""
        )
    }
}
