package lib.page.core

/** Where the main screen puts its delivery-box pager and banners: at the bottom (default) or on top. */
object LayoutConfig {
    const val DELIVERY_ON_TOP_KEY = "DELIVERY_ON_TOP"

    val isDeliveryOnTop: Boolean
        get() = PrefUtil.getBoolean(DELIVERY_ON_TOP_KEY, false)

    /**
     * Banners follow the pager: on top exactly when the pager is.
     */
    val isBannerTop: Boolean
        get() = isDeliveryOnTop

    /** The content keeps a bottom margin for the pager only while the pager sits at the bottom. */
    val isBottomMarginEnabled: Boolean
        get() = !isDeliveryOnTop
}
