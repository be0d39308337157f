package lib.page.core

/** Flags of the delivery boxes. */
object AppConfig {
    /** The boxes show as a pager (the only layout of this build). */
    fun isPagerLayout(): Boolean = true

    /** The setting that puts an ad before a box opens; on by default. */
    fun nativeAdPrefKey(): String = "NATIVE_AD_BEFORE_BOX"
}
