package lib.page.core

import android.os.Parcel
import android.os.Parcelable

/**
 * One of the user's own items: a prayer, a note, a todo or a wish ([type]), with an optional
 * photo. A continuing item ([isContinue]) is delivered; a done (hidden) one is not.
 */
data class UserContent(
    val id: Int = 0,
    val type: String = "pray",
    val content: String = "",
    val imageUrl: String? = null,
    var heartCount: Int = 0,
    var isContinue: Boolean = true,
    val createdAt: Long = 0L,
) : Parcelable {
    /** Text beside a photo keeps a side padding. */
    val isPadded: Boolean get() = !imageUrl.isNullOrBlank()

    /**
     * The fields are written in the exact order createFromParcel reads them. A change to one needs
     * the same change to the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(type)
        dest.writeString(content)
        dest.writeString(imageUrl)
        dest.writeInt(heartCount)
        // The boolean is written as 1 or 0 and read back as == 1.
        dest.writeInt(if (isContinue) 1 else 0)
        dest.writeLong(createdAt)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserContent> {
        /**
         * A null type or content read back falls to the constructor defaults, "pray" and empty
         * text.
         */
        override fun createFromParcel(source: Parcel): UserContent = UserContent(
            source.readInt(),
            source.readString() ?: "pray",
            source.readString() ?: "",
            source.readString(),
            source.readInt(),
            source.readInt() == 1,
            source.readLong(),
        )

        override fun newArray(size: Int): Array<UserContent?> = arrayOfNulls(size)
    }
}
