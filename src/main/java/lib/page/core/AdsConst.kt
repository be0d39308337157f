package lib.page.core

/** Ad places and ad switches of the delivery screens. */
object AdsConst {
    /** Pref: false means a delivery opened from a box shows the box-again ad when it completes. */
    const val KEY_BOX_AFTER_AD = "box_after_ad"

    /** The ad place shown after a box delivery completes. */
    const val DELIVERY_BOX_AGAIN = "delivery_box_again"
}
