package lib.page.core

/** What the completion screen tells about the user: how many own prayers they keep, and their hearts. */
data class UserProfile(val prayCount: Int, val heartCount: Int)
