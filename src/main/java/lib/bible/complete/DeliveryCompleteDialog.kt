package lib.bible.complete

/** Where the completion keeps the user's profile (UserProfile as JSON), cached before it opens. */
object DeliveryCompleteDialog {
    /**
     * DeliveryCompleteActivity parses this with Gson as UserProfile, so a writer must store that
     * JSON form.
     */
    const val userProfileKey = "delivery_complete_user_profile"
}
