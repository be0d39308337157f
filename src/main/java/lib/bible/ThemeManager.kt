/*
 * Maps the user's chosen theme name to color, color-state-list and drawable resource IDs, and
 * applies status-bar and action-bar styling to an activity or view. The init block fills
 * themeNames once from the app language. The currentTheme getter turns the stored preference into
 * a concrete name, drawing and caching one when the preference is "random", and most lookup
 * methods then switch on that name. Reading currentTheme writes cachedTheme, so a random pick
 * stays fixed until clearCachedTheme sets it back to null. In the full tables, a name that no
 * branch matches falls to a default chosen by comparing the current language with the Quran
 * language.
 */
package lib.bible

import android.app.Activity
import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import lib.page.core.AppSettingsHolder
import lib.page.core.ThemePreference
import lib.page.core.BaseApplication2.Companion.getAppContext
import lib.page.core.util.FunctionUtil

/**
 * A Kotlin object, so there is one instance for the whole process and its state is shared by every
 * caller. The init block runs on first access to any member, and the language checks inside it are
 * made at that moment. AppSettingsHolder.getSettings() must therefore already be usable when the
 * first screen touches ThemeManager. The map built then is not rebuilt later, so a later language
 * change leaves themeNames and themeCount as they were.
 */
object ThemeManager {
    /**
     * Holds integer keys and theme names, and the names are the exact strings the when branches
     * below compare against. A name added here without a matching branch in each lookup method
     * resolves through that method's else branch. The map is public and mutable, so themeCount can
     * disagree with it if an outside caller adds or removes entries after init.
     */
    val themeNames: MutableMap<Int, String> = HashMap()
    /**
     * Set once at the end of init from themeNames.size and used as the bound for the random draw
     * in currentTheme.
     */
    val themeCount: Int

    /**
     * Last resolved theme name. Every read of currentTheme with a fixed preference overwrites it.
     * With "random" it is filled only while it is null.
     */
    var cachedTheme: String? = null

    /**
     * Base themes always get keys 0 to 13, and the Quran and Tanakh blocks add keys only when the
     * language test passes.
     */
    init {
        // Key k pairs with resources numbered k+1 in the tables below. For example, "night" at key
        // 0 uses theme1_* and "pink" at key 13 uses theme14_*. Adding a theme needs a new key here
        // and a branch in each lookup method that lists names one by one.
        themeNames[0] = "night"
        themeNames[1] = "sunset"
        themeNames[2] = "blue"
        themeNames[3] = "mint"
        themeNames[4] = "black"
        themeNames[5] = "classic"
        themeNames[6] = "allblack"
        themeNames[7] = "green"
        themeNames[8] = "dark_green"
        themeNames[9] = "white"
        themeNames[10] = "light_orange"
        themeNames[11] = "green_hill"
        themeNames[12] = "green_mountain"
        themeNames[13] = "pink"
        // 쿠란 언어일 때만 쿠란 테마 추가
        if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) {
            // Quran keys 14 to 32 pair with theme15 to theme33 resources. For example,
            // "quran_dark_navy" at key 26 uses theme27_*.
            themeNames[14] = "quran_navy"
            themeNames[15] = "quran_dark_green"
            themeNames[16] = "quran_navy_beige"
            themeNames[17] = "quran_black"
            themeNames[18] = "quran_green"
            themeNames[19] = "quran_pattern"
            themeNames[20] = "quran_blue_sky"
            themeNames[21] = "quran_beige"
            themeNames[22] = "quran_blue"
            themeNames[23] = "quran_dark_cyan"
            themeNames[24] = "quran_dark"
            themeNames[25] = "quran_gray"
            themeNames[26] = "quran_dark_navy"
            themeNames[27] = "quran_main_green"
            themeNames[28] = "quran_main_midnight_purple"
            themeNames[29] = "quran_main_purple"
            themeNames[30] = "quran_main_skyblue"
            themeNames[31] = "quran_main_teal"
            themeNames[32] = "quran_main_brown"
        }
        // 타나크 언어일 때만 타나크 테마 추가
        if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getTanakhLanguage()) {
            // Key 33 does not follow the k+1 rule. Most lookups give "tanakh_main_skyblue" the
            // theme3 resources that "blue" (key 2) also uses, and only getMainBg gives it its own
            // bg_main_theme34.
            themeNames[33] = "tanakh_main_skyblue"
        }
        // Computed after every insert so the count matches what was actually added. Worked cases:
        // a language that is neither the Quran nor the Tanakh language gives 14, the Quran
        // language gives 14 + 19 = 33, and the Tanakh language gives 14 + 1 = 15. If both language
        // settings returned the same value, both blocks would run and the count would be 34.
        themeCount = themeNames.size
    }

    /**
     * 현재 테마 이름 ("random"이면 한 번 무작위로 골라 캐시해 둔다)
     */
    val currentTheme: String
        get() {
            // The getter runs on every read, so each lookup re-reads the stored preference instead
            // of keeping a copy from an earlier call.
            val themeName = ThemePreference.getSelectedTheme()

            // "random" is the only value treated specially. Any other string, including one that
            // matches no branch below, is passed through unchanged.
            if (themeName.contentEquals("random")) {
                // A draw happens only while cachedTheme is null, which means the first read or a
                // read after clearCachedTheme. If an earlier read ran with a fixed preference,
                // cachedTheme still holds that name and a later "random" read returns it without
                // drawing.
                if (cachedTheme == null) {
                    // One of the keys is drawn, with themeCount as the bound. The keys can be
                    // non-contiguous (0..13 and 33), so the draw picks a position among them.
                    val themeIndex = themeNames.keys.elementAt(FunctionUtil.randomInt(themeCount))
                    // A missing name falls back to the configured default theme instead of
                    // storing null.
                    cachedTheme = themeNames[themeIndex] ?: AppSettingsHolder.getThemeSettings().getDefaultTheme()
                }
            } else {
                // With a fixed preference the cache is overwritten on each read, so it follows the
                // preference as soon as it changes. Those lookups need no clearCachedTheme call.
                cachedTheme = themeName
            }

            // In the random path the value is non-null here, because it was either already set or
            // was just assigned from the draw or the default theme.
            return cachedTheme as String
        }

    /**
     * Lets the next read under "random" draw a new name. Under a fixed preference the effect lasts
     * only until the next read, because the getter writes the selected name back.
     */
    fun clearCachedTheme() { cachedTheme = null }
    /**
     * 테마별 primary 컬러 리소스
     */
    @ColorRes
    fun getPrimaryColorRes(): Int {
        // Each of the 34 names in themeNames has its own branch, and the when subject reads
        // currentTheme once per call. The result is a @ColorRes ID, not a color. Callers must turn
        // it into an ARGB value through getThemePrimaryColor or getColor before passing it to
        // anything that expects a color int.
        return when (currentTheme) {
            "night" -> R.color.theme1_primary
            "sunset" -> R.color.theme2_primary
            "blue" -> R.color.theme3_primary
            "mint" -> R.color.theme4_primary
            "black" -> R.color.theme5_primary
            "classic" -> R.color.theme6_primary
            "allblack" -> R.color.theme7_primary
            "green" -> R.color.theme8_primary
            "dark_green" -> R.color.theme9_primary
            "white" -> R.color.theme10_primary
            "light_orange" -> R.color.theme11_primary
            "green_hill" -> R.color.theme12_primary
            "green_mountain" -> R.color.theme13_primary
            "pink" -> R.color.theme14_primary
            "quran_navy" -> R.color.theme15_primary
            "quran_dark_green" -> R.color.theme16_primary
            "quran_navy_beige" -> R.color.theme17_primary
            "quran_black" -> R.color.theme18_primary
            "quran_green" -> R.color.theme19_primary
            "quran_pattern" -> R.color.theme20_primary
            "quran_blue_sky" -> R.color.theme21_primary
            "quran_beige" -> R.color.theme22_primary
            "quran_blue" -> R.color.theme23_primary
            "quran_dark_cyan" -> R.color.theme24_primary
            "quran_dark" -> R.color.theme25_primary
            "quran_gray" -> R.color.theme26_primary
            "quran_dark_navy" -> R.color.theme27_primary
            "quran_main_green" -> R.color.theme28_primary
            "quran_main_midnight_purple" -> R.color.theme29_primary
            "quran_main_purple" -> R.color.theme30_primary
            "quran_main_skyblue" -> R.color.theme31_primary
            "quran_main_teal" -> R.color.theme32_primary
            "quran_main_brown" -> R.color.theme33_primary
            "tanakh_main_skyblue" -> R.color.theme3_primary
            else -> {
                // Reached by any stored or default name that is not spelled exactly like a branch.
                // The language is read at call time here, unlike in init. With the Quran language
                // the result is theme28 (the resources of "quran_main_green"). With any other
                // language it is theme1 (the resources of "night").
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.color.theme28_primary else R.color.theme1_primary
            }
        }
    }
    /**
     * 테마별 primary 색상
     */
    @ColorInt
    fun getThemePrimaryColor(): Int {
        // Resolves through the application context's resources, so the color returned does not
        // depend on which activity calls it.
        return getAppContext().resources.getColor(getPrimaryColorRes())
    }
    /**
     * 테마별 폰트 기본 색상 리소스
     */
    @ColorRes
    fun getMainTextColorRes(): Int {
        // Same table shape as getPrimaryColorRes. "tanakh_main_skyblue" shares theme3_main_text
        // with "blue", so those two themes give identical text colors.
        return when (currentTheme) {
            "night" -> R.color.theme1_main_text
            "sunset" -> R.color.theme2_main_text
            "blue" -> R.color.theme3_main_text
            "mint" -> R.color.theme4_main_text
            "black" -> R.color.theme5_main_text
            "classic" -> R.color.theme6_main_text
            "allblack" -> R.color.theme7_main_text
            "green" -> R.color.theme8_main_text
            "dark_green" -> R.color.theme9_main_text
            "white" -> R.color.theme10_main_text
            "light_orange" -> R.color.theme11_main_text
            "green_hill" -> R.color.theme12_main_text
            "green_mountain" -> R.color.theme13_main_text
            "pink" -> R.color.theme14_main_text
            "quran_navy" -> R.color.theme15_main_text
            "quran_dark_green" -> R.color.theme16_main_text
            "quran_navy_beige" -> R.color.theme17_main_text
            "quran_black" -> R.color.theme18_main_text
            "quran_green" -> R.color.theme19_main_text
            "quran_pattern" -> R.color.theme20_main_text
            "quran_blue_sky" -> R.color.theme21_main_text
            "quran_beige" -> R.color.theme22_main_text
            "quran_blue" -> R.color.theme23_main_text
            "quran_dark_cyan" -> R.color.theme24_main_text
            "quran_dark" -> R.color.theme25_main_text
            "quran_gray" -> R.color.theme26_main_text
            "quran_dark_navy" -> R.color.theme27_main_text
            "quran_main_green" -> R.color.theme28_main_text
            "quran_main_midnight_purple" -> R.color.theme29_main_text
            "quran_main_purple" -> R.color.theme30_main_text
            "quran_main_skyblue" -> R.color.theme31_main_text
            "quran_main_teal" -> R.color.theme32_main_text
            "quran_main_brown" -> R.color.theme33_main_text
            "tanakh_main_skyblue" -> R.color.theme3_main_text
            else -> {
                // Same language-based default as the primary color. For example, an unknown name
                // under the Quran language gives theme28_main_text.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.color.theme28_main_text else R.color.theme1_main_text
            }
        }
    }


    /**
     * 테마별 폰트 기본 색상
     */
    @ColorInt
    fun getMainTextColor(): Int {
        // Goes through getMainTextColorRes, so it picks up the cachedTheme update that reading
        // currentTheme performs.
        return getAppContext().resources.getColor(getMainTextColorRes())
    }


    /**
     * 테마별 툴바 컬러 리소스
     */
    @ColorRes
    fun getAppBarColorRes(): Int {
        // The result feeds getAppBarColor, which applyAppBarStatusBarTheme uses to paint the
        // status bar. setActionBarBackground does not use this table; it reads the status-bar
        // color or a drawable instead.
        return when (currentTheme) {
            "night" -> R.color.theme1_appbar
            "sunset" -> R.color.theme2_appbar
            "blue" -> R.color.theme3_appbar
            "mint" -> R.color.theme4_appbar
            "black" -> R.color.theme5_appbar
            "classic" -> R.color.theme6_appbar
            "allblack" -> R.color.theme7_appbar
            "green" -> R.color.theme8_appbar
            "dark_green" -> R.color.theme9_appbar
            "white" -> R.color.theme10_appbar
            "light_orange" -> R.color.theme11_appbar
            "green_hill" -> R.color.theme12_appbar
            "green_mountain" -> R.color.theme13_appbar
            "pink" -> R.color.theme14_appbar
            "quran_navy" -> R.color.theme15_appbar
            "quran_dark_green" -> R.color.theme16_appbar
            "quran_navy_beige" -> R.color.theme17_appbar
            "quran_black" -> R.color.theme18_appbar
            "quran_green" -> R.color.theme19_appbar
            "quran_pattern" -> R.color.theme20_appbar
            "quran_blue_sky" -> R.color.theme21_appbar
            "quran_beige" -> R.color.theme22_appbar
            "quran_blue" -> R.color.theme23_appbar
            "quran_dark_cyan" -> R.color.theme24_appbar
            "quran_dark" -> R.color.theme25_appbar
            "quran_gray" -> R.color.theme26_appbar
            "quran_dark_navy" -> R.color.theme27_appbar
            "quran_main_green" -> R.color.theme28_appbar
            "quran_main_midnight_purple" -> R.color.theme29_appbar
            "quran_main_purple" -> R.color.theme30_appbar
            "quran_main_skyblue" -> R.color.theme31_appbar
            "quran_main_teal" -> R.color.theme32_appbar
            "quran_main_brown" -> R.color.theme33_appbar
            "tanakh_main_skyblue" -> R.color.theme3_appbar
            else -> {
                // Unmatched names get theme28_appbar under the Quran language and theme1_appbar
                // otherwise, the same pairing that every full table here uses.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.color.theme28_appbar else R.color.theme1_appbar
            }
        }
    }

    /**
     * 테마별 툴바 색상
     */
    @ColorInt
    fun getAppBarColor(): Int {
        // Turns the app-bar resource into an ARGB int that can go straight to applyStatusBarColor.
        return getAppContext().resources.getColor(getAppBarColorRes())
    }

    /**
     * 테마별 툴바 클릭 컬러 리소스
     */
    @ColorRes
    fun getAppBarSelColorRes(): Int {
        // Parallel table for the toolbar's clicked color, with the same key-to-index rule. For
        // example, "green" (key 7) gives theme8_appbar_sel.
        return when (currentTheme) {
            "night" -> R.color.theme1_appbar_sel
            "sunset" -> R.color.theme2_appbar_sel
            "blue" -> R.color.theme3_appbar_sel
            "mint" -> R.color.theme4_appbar_sel
            "black" -> R.color.theme5_appbar_sel
            "classic" -> R.color.theme6_appbar_sel
            "allblack" -> R.color.theme7_appbar_sel
            "green" -> R.color.theme8_appbar_sel
            "dark_green" -> R.color.theme9_appbar_sel
            "white" -> R.color.theme10_appbar_sel
            "light_orange" -> R.color.theme11_appbar_sel
            "green_hill" -> R.color.theme12_appbar_sel
            "green_mountain" -> R.color.theme13_appbar_sel
            "pink" -> R.color.theme14_appbar_sel
            "quran_navy" -> R.color.theme15_appbar_sel
            "quran_dark_green" -> R.color.theme16_appbar_sel
            "quran_navy_beige" -> R.color.theme17_appbar_sel
            "quran_black" -> R.color.theme18_appbar_sel
            "quran_green" -> R.color.theme19_appbar_sel
            "quran_pattern" -> R.color.theme20_appbar_sel
            "quran_blue_sky" -> R.color.theme21_appbar_sel
            "quran_beige" -> R.color.theme22_appbar_sel
            "quran_blue" -> R.color.theme23_appbar_sel
            "quran_dark_cyan" -> R.color.theme24_appbar_sel
            "quran_dark" -> R.color.theme25_appbar_sel
            "quran_gray" -> R.color.theme26_appbar_sel
            "quran_dark_navy" -> R.color.theme27_appbar_sel
            "quran_main_green" -> R.color.theme28_appbar_sel
            "quran_main_midnight_purple" -> R.color.theme29_appbar_sel
            "quran_main_purple" -> R.color.theme30_appbar_sel
            "quran_main_skyblue" -> R.color.theme31_appbar_sel
            "quran_main_teal" -> R.color.theme32_appbar_sel
            "quran_main_brown" -> R.color.theme33_appbar_sel
            "tanakh_main_skyblue" -> R.color.theme3_appbar_sel
            else -> {
                // Same language-based fallback, using theme28_appbar_sel for the Quran language
                // and theme1_appbar_sel otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.color.theme28_appbar_sel else R.color.theme1_appbar_sel
            }
        }
    }
    /**
     * 테마별 툴바 클릭 색상
     */
    @ColorInt
    fun getAppBarSelColor(): Int {
        // Resolves the click color with the same single-argument Resources.getColor call as the
        // other color getters.
        return getAppContext().resources.getColor(getAppBarSelColorRes())
    }

    /**
     * 컬러 리소스를 색상 값으로 변환
     */
    @ColorInt
    fun getColor(colorResource: Int): Int {
        // General converter for any color resource ID, such as one returned by the *Res methods.
        // It does not read currentTheme, so the caller's ID alone decides the result.
        return getAppContext().resources.getColor(colorResource)
    }

    /**
     * 테마별 상태바 컬러 리소스
     */
    @ColorRes
    fun getStatusBarColorRes(): Int {
        // The status-bar color is used twice: applyStatusBarTheme paints the system bar with it,
        // and setActionBarBackground fills the action bar with it for some themes. A change here
        // affects both places.
        return when (currentTheme) {
            "night" -> R.color.theme1_statusbar
            "sunset" -> R.color.theme2_statusbar
            "blue" -> R.color.theme3_statusbar
            "mint" -> R.color.theme4_statusbar
            "black" -> R.color.theme5_statusbar
            "classic" -> R.color.theme6_statusbar
            "allblack" -> R.color.theme7_statusbar
            "green" -> R.color.theme8_statusbar
            "dark_green" -> R.color.theme9_statusbar
            "white" -> R.color.theme10_statusbar
            "light_orange" -> R.color.theme11_statusbar
            "green_hill" -> R.color.theme12_statusbar
            "green_mountain" -> R.color.theme13_statusbar
            "pink" -> R.color.theme14_statusbar
            "quran_navy" -> R.color.theme15_statusbar
            "quran_dark_green" -> R.color.theme16_statusbar
            "quran_navy_beige" -> R.color.theme17_statusbar
            "quran_black" -> R.color.theme18_statusbar
            "quran_green" -> R.color.theme19_statusbar
            "quran_pattern" -> R.color.theme20_statusbar
            "quran_blue_sky" -> R.color.theme21_statusbar
            "quran_beige" -> R.color.theme22_statusbar
            "quran_blue" -> R.color.theme23_statusbar
            "quran_dark_cyan" -> R.color.theme24_statusbar
            "quran_dark" -> R.color.theme25_statusbar
            "quran_gray" -> R.color.theme26_statusbar
            "quran_dark_navy" -> R.color.theme27_statusbar
            "quran_main_green" -> R.color.theme28_statusbar
            "quran_main_midnight_purple" -> R.color.theme29_statusbar
            "quran_main_purple" -> R.color.theme30_statusbar
            "quran_main_skyblue" -> R.color.theme31_statusbar
            "quran_main_teal" -> R.color.theme32_statusbar
            "quran_main_brown" -> R.color.theme33_statusbar
            "tanakh_main_skyblue" -> R.color.theme3_statusbar
            else -> {
                // Unmatched names get theme28_statusbar for the Quran language and
                // theme1_statusbar otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.color.theme28_statusbar else R.color.theme1_statusbar
            }
        }
    }

    /**
     * 테마별 상태바 색상
     */
    @ColorInt
    fun getStatusBarColor(): Int {
        // Returns an ARGB int, which is the form applyStatusBarColor expects.
        return getAppContext().resources.getColor(getStatusBarColorRes())
    }

    /**
     * 상태바 색상 적용
     */
    fun applyStatusBarColor(activity: Activity, color: Int) {
        // Only the activity's own window is changed, so each activity that wants the theme color
        // must call this itself.
        val window = activity.window
        // Window.statusBarColor has no visible effect while the translucent-status flag is set, so
        // the flag is cleared before the color is written.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The window must draw the system bar backgrounds itself for the statusBarColor value to
        // be used.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The argument must be a resolved @ColorInt. Passing a @ColorRes ID here would be read as
        // a raw ARGB value and paint an unrelated color.
        window.statusBarColor = color
    }

    /**
     * white 테마이면 상태바 아이콘을 어두운 색으로 표시
     */
    fun updateLightStatusBar(activity: Activity, enabled: Boolean = false) {
        // With enabled left at its default of false the call does nothing.
        // applyAppBarStatusBarTheme relies on this by calling without the argument.
        if (enabled) {
            val window = activity.window
            // The existing flags are read first so that other system-UI bits already set on the
            // decor view are kept.
            val systemUiVisibility = window.decorView.systemUiVisibility
            // Only the exact name "white" adds the dark-icon flag. For example, "quran_beige"
            // writes back the value that was read. The flag is only ORed in, so a light flag set
            // earlier is not removed by this method.
            val flags = if (currentTheme == "white") systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else systemUiVisibility
            // Writing the combined value back to the decor view is what applies the change.
            window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * 상태바를 테마 상태바 색상으로 적용
     */
    fun applyStatusBarTheme(activity: Activity) {
        // Uses the status-bar color, not the app-bar color, to paint the system bar.
        applyStatusBarColor(activity, getStatusBarColor())
        // Passes true so the white theme also gets dark status-bar icons.
        updateLightStatusBar(activity, true)
    }

    /**
     * 상태바를 테마 툴바 색상으로 적용
     */
    fun applyAppBarStatusBarTheme(activity: Activity) {
        // Paints the status bar with the app-bar color so the two bars read as one strip.
        applyStatusBarColor(activity, getAppBarColor())
        // The enabled argument is omitted, so the status-bar icon flags are left as they are for
        // every theme.
        updateLightStatusBar(activity)
    }

    /**
     * 테마별 액션바 배경 적용
     */
    fun setActionBarBackground(actionbar: View) {
        // There are three outcomes. The five main Quran names get the Quran action-bar drawable,
        // the thirteen listed names get a solid fill equal to the status-bar color, and every
        // other name gets bg_actionbar_main. For example, "quran_main_green" is in neither list
        // and so receives bg_actionbar_main. setBackgroundColor takes a color int, which is why
        // the middle case calls getStatusBarColor rather than getStatusBarColorRes.
        when (currentTheme) {
            "quran_main_teal", "quran_main_midnight_purple", "quran_main_brown", "quran_main_skyblue", "quran_main_purple" -> actionbar.setBackgroundResource(R.drawable.bg_actionbar_main_quran)
            "dark_green", "quran_blue", "quran_gray", "quran_pattern", "green_hill", "green", "white", "quran_beige", "classic", "quran_dark_cyan", "light_orange", "allblack", "quran_blue_sky" -> actionbar.setBackgroundColor(getStatusBarColor())
            else -> actionbar.setBackgroundResource(R.drawable.bg_actionbar_main)
        }
    }


    /**
     * 테마별 overlay button
     */
    @DrawableRes
    fun getOverlayButtonBg(): Int {
        // The branch order differs from the other tables ("green" comes before "blue"), but it has
        // no effect because every branch compares against a distinct literal.
        return when (currentTheme) {
            "night" -> R.drawable.bg_overlay_btn
            "sunset" -> R.drawable.bg_overlay_btn_theme2
            "green" -> R.drawable.bg_overlay_btn_theme8
            "blue" -> R.drawable.bg_overlay_btn_theme3
            "mint" -> R.drawable.bg_overlay_btn_theme4
            "black" -> R.drawable.bg_overlay_btn_theme5
            "classic" -> R.drawable.bg_overlay_btn_theme6
            "allblack" -> R.drawable.bg_overlay_btn_theme7
            "dark_green" -> R.drawable.bg_overlay_btn_theme9
            "white" -> R.drawable.bg_overlay_btn_theme10
            "light_orange" -> R.drawable.bg_overlay_btn_theme11
            "green_hill" -> R.drawable.bg_overlay_btn_theme12
            "green_mountain" -> R.drawable.bg_overlay_btn_theme13
            "pink" -> R.drawable.bg_overlay_btn_theme14
            "quran_navy" -> R.drawable.bg_overlay_btn_theme15
            "quran_dark_green" -> R.drawable.bg_overlay_btn_theme16
            "quran_navy_beige" -> R.drawable.bg_overlay_btn_theme17
            "quran_black" -> R.drawable.bg_overlay_btn_theme18
            "quran_green" -> R.drawable.bg_overlay_btn_theme19
            "quran_pattern" -> R.drawable.bg_overlay_btn_theme20
            "quran_blue_sky" -> R.drawable.bg_overlay_btn_theme21
            "quran_beige" -> R.drawable.bg_overlay_btn_theme22
            "quran_blue" -> R.drawable.bg_overlay_btn_theme23
            "quran_dark_cyan" -> R.drawable.bg_overlay_btn_theme24
            "quran_dark" -> R.drawable.bg_overlay_btn_theme25
            "quran_gray" -> R.drawable.bg_overlay_btn_theme26
            "quran_dark_navy" -> R.drawable.bg_overlay_btn_theme27
            "quran_main_green" -> R.drawable.bg_overlay_btn_theme28
            "quran_main_midnight_purple" -> R.drawable.bg_overlay_btn_theme29
            "quran_main_purple" -> R.drawable.bg_overlay_btn_theme30
            "quran_main_skyblue" -> R.drawable.bg_overlay_btn_theme31
            "quran_main_teal" -> R.drawable.bg_overlay_btn_theme32
            "quran_main_brown" -> R.drawable.bg_overlay_btn_theme33
            "tanakh_main_skyblue" -> R.drawable.bg_overlay_btn_theme3
            else -> {
                // Any unmatched name resolves to bg_overlay_btn, the same drawable that "night"
                // gets, whatever the language.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.bg_overlay_btn else R.drawable.bg_overlay_btn
            }
        }
    }


    /**
     * 테마별 성경 성경전달 아이콘
     */
    @DrawableRes
    fun getBibleDeliveryPrayIcon(): Int {
        // Only the exact name "white" selects the theme-10 icon. Light Quran themes such as
        // "quran_beige" get the default icon.
        return if (currentTheme == "white") {
            R.drawable.bible_delivery_pray_theme_10
        } else {
            R.drawable.bible_delivery_pray
        }
    }

    /**
     * 테마별 성경전달 테두리 배경
     */
    @DrawableRes
    fun getDeliveryStrokeBg(): Int {
        // Like the other white-only switches, this gives just two possible results, so a new light
        // theme gets the default stroke background unless its name is added here.
        return if (currentTheme == "white") {
            R.drawable.stroke_layout_background_selector_delivery_white
        } else {
            R.drawable.stroke_layout_background_selector_delivery
        }
    }

    /**
     * 테마별 추천 플로팅 버튼
     */
    @DrawableRes
    fun getRecommendFloatingSelector(): Int {
        // The result is a selector drawable, so pressed and normal states come from the resource
        // itself rather than from this method.
        return if (currentTheme == "white") {
            R.drawable.selector_recommend_floating_theme10
        } else {
            R.drawable.selector_recommend_floating
        }
    }

    /**
     * 테마별 메인 화면 나의 기도제목 아이콘
     */
    @DrawableRes
    fun getPrayTodoFloatingIcon(): Int {
        // The value is discarded, but reading the property still runs its getter. The getter
        // stores the selected name in cachedTheme, or draws one under "random". The drawable
        // returned is the same for every theme.
        currentTheme
        return R.drawable.icon_pray_my_todo_floating
    }

    /**
     * 테마별 메인 화면 나의 기도응답 아이콘
     */
    @DrawableRes
    fun getWishFloatingIcon(): Int {
        currentTheme
        return R.drawable.icon_wish_floating
    }

    /**
     * 테마별 메인 화면 기도하다 아이콘
     */
    @DrawableRes
    fun getPrayFloatingIcon(): Int {
        currentTheme
        return R.drawable.icon_pray_floating
    }


    /**
     * 테마별 PRAY_ON 배경 선택 함수
     */
    @DrawableRes
    fun getCheckPrayOnBg(): Int {
        // Only the first ten base names have branches. "light_orange", "pink", all Quran names and
        // "tanakh_main_skyblue" fall to the else branch and get the same drawable as "night".
        return when (currentTheme) {
            "night" -> R.drawable.bg_check_pray_on
            "sunset" -> R.drawable.bg_check_pray_on_theme2
            "green" -> R.drawable.bg_check_pray_on_theme8
            "blue" -> R.drawable.bg_check_pray_on_theme3
            "mint" -> R.drawable.bg_check_pray_on_theme4
            "black" -> R.drawable.bg_check_pray_on_theme5
            "classic" -> R.drawable.bg_check_pray_on_theme6
            "allblack" -> R.drawable.bg_check_pray_on_theme7
            "dark_green" -> R.drawable.bg_check_pray_on_theme9
            "white" -> R.drawable.bg_check_pray_on_theme10
            else -> R.drawable.bg_check_pray_on
        }
    }


    /**
     * 테마별 남성 아이콘 배경
     */
    @DrawableRes
    fun getGenderManBg(): Int {
        // Covers ten names like getCheckPrayOnBg, but "black" maps to theme_1 rather than a
        // theme-5 drawable, so it looks the same as "night".
        return when (currentTheme) {
            "night" -> R.drawable.bg_gender_man_theme_1
            "sunset" -> R.drawable.bg_gender_man_theme_2
            "green" -> R.drawable.bg_gender_man_theme_8
            "blue" -> R.drawable.bg_gender_man_theme_3
            "mint" -> R.drawable.bg_gender_man_theme_4
            "black" -> R.drawable.bg_gender_man_theme_1
            "classic" -> R.drawable.bg_gender_man_theme_6
            "allblack" -> R.drawable.bg_gender_man_theme_7
            "dark_green" -> R.drawable.bg_gender_man_theme_9
            "white" -> R.drawable.bg_gender_man_theme_10
            else -> R.drawable.bg_gender_man_theme_1
        }
    }


    /**
     * 테마별 여성 아이콘 배경
     */
    @DrawableRes
    fun getGenderWomanBg(): Int {
        // Mirrors getGenderManBg name for name, with "black" and every unlisted theme again
        // sharing the theme_1 drawable.
        return when (currentTheme) {
            "night" -> R.drawable.bg_gender_woman_theme_1
            "sunset" -> R.drawable.bg_gender_woman_theme_2
            "green" -> R.drawable.bg_gender_woman_theme_8
            "blue" -> R.drawable.bg_gender_woman_theme_3
            "mint" -> R.drawable.bg_gender_woman_theme_4
            "black" -> R.drawable.bg_gender_woman_theme_1
            "classic" -> R.drawable.bg_gender_woman_theme_6
            "allblack" -> R.drawable.bg_gender_woman_theme_7
            "dark_green" -> R.drawable.bg_gender_woman_theme_9
            "white" -> R.drawable.bg_gender_woman_theme_10
            else -> R.drawable.bg_gender_woman_theme_1
        }
    }

    /**
     * 테마별 Button Primary
     */
    @DrawableRes
    fun getPrimaryButtonIcon(): Int {
        // Full 34-name table following the key-plus-one numbering. For example, "quran_main_teal"
        // (key 31) gives button_primary_theme32.
        return when (currentTheme) {
            "night" -> R.drawable.button_primary_theme1
            "sunset" -> R.drawable.button_primary_theme2
            "green" -> R.drawable.button_primary_theme8
            "blue" -> R.drawable.button_primary_theme3
            "mint" -> R.drawable.button_primary_theme4
            "black" -> R.drawable.button_primary_theme5
            "classic" -> R.drawable.button_primary_theme6
            "allblack" -> R.drawable.button_primary_theme7
            "dark_green" -> R.drawable.button_primary_theme9
            "white" -> R.drawable.button_primary_theme10
            "light_orange" -> R.drawable.button_primary_theme11
            "green_hill" -> R.drawable.button_primary_theme12
            "green_mountain" -> R.drawable.button_primary_theme13
            "pink" -> R.drawable.button_primary_theme14
            "quran_navy" -> R.drawable.button_primary_theme15
            "quran_dark_green" -> R.drawable.button_primary_theme16
            "quran_navy_beige" -> R.drawable.button_primary_theme17
            "quran_black" -> R.drawable.button_primary_theme18
            "quran_green" -> R.drawable.button_primary_theme19
            "quran_pattern" -> R.drawable.button_primary_theme20
            "quran_blue_sky" -> R.drawable.button_primary_theme21
            "quran_beige" -> R.drawable.button_primary_theme22
            "quran_blue" -> R.drawable.button_primary_theme23
            "quran_dark_cyan" -> R.drawable.button_primary_theme24
            "quran_dark" -> R.drawable.button_primary_theme25
            "quran_gray" -> R.drawable.button_primary_theme26
            "quran_dark_navy" -> R.drawable.button_primary_theme27
            "quran_main_green" -> R.drawable.button_primary_theme28
            "quran_main_midnight_purple" -> R.drawable.button_primary_theme29
            "quran_main_purple" -> R.drawable.button_primary_theme30
            "quran_main_skyblue" -> R.drawable.button_primary_theme31
            "quran_main_teal" -> R.drawable.button_primary_theme32
            "quran_main_brown" -> R.drawable.button_primary_theme33
            "tanakh_main_skyblue" -> R.drawable.button_primary_theme3
            else -> {
                // Unmatched names get button_primary_theme28 under the Quran language and
                // button_primary_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.button_primary_theme28 else R.drawable.button_primary_theme1
            }
        }
    }

    /**
     * 전달받은 테마 이름에 맞는 튜토리얼 버튼 배경
     */
    @DrawableRes
    fun getTutorialButtonBg(type: String): Int {
        // Switches on the argument instead of currentTheme, so the result does not depend on the
        // stored preference and reading it does not touch cachedTheme. Only five names are
        // recognised. "quran_main_green" gets a tutorial-specific drawable, and any other string,
        // including a valid theme such as "pink", gets button_white.
        return when (type) {
            "sunset" -> R.drawable.button_primary_theme2
            "night" -> R.drawable.button_primary_theme1
            "quran_main_midnight_purple" -> R.drawable.button_primary_theme29
            "tanakh_main_skyblue" -> R.drawable.button_primary_theme3
            "quran_main_green" -> R.drawable.button_quran_tutorial
            else -> R.drawable.button_white
        }
    }

    /**
     * 전달받은 테마 이름에 맞는 튜토리얼 버튼 색상
     */
    @ColorInt
    fun getTutorialButtonColor(type: String): Int {
        // Also matches on the argument, with the same theme as getTutorialButtonBg.
        val res = when (type) {
            "sunset" -> R.color.theme2_primary
            "night" -> R.color.theme1_primary
            "tanakh_main_skyblue" -> R.color.theme3_primary
            "quran_main_midnight_purple" -> R.color.theme29_primary
            "quran_main_green" -> R.color.quran_tutorial_btn
            else -> R.color.theme1_primary
        }
        // Unlike getTutorialButtonBg, an unrecognised type gets theme1_primary here, not a
        // white-related color. The color is resolved to an ARGB int before it is returned.
        return getAppContext().resources.getColor(res)
    }



    /**
     * 테마별 Button Prev
     */
    @DrawableRes
    fun getPrevButtonIcon(): Int {
        // There are three distinct drawables: theme0, theme8, theme6 and theme10. The five light
        // names listed share theme10. "night" is listed explicitly but gets the same theme0
        // drawable as the else branch, so removing that branch would not change the result.
        return when (currentTheme) {
            "night" -> R.drawable.button_prev_theme0
            "green" -> R.drawable.button_prev_theme8
            "classic" -> R.drawable.button_prev_theme6
            "white" -> R.drawable.button_prev_theme10
            "quran_navy_beige" -> R.drawable.button_prev_theme10
            "quran_pattern" -> R.drawable.button_prev_theme10
            "quran_beige" -> R.drawable.button_prev_theme10
            "quran_main_brown" -> R.drawable.button_prev_theme10
            "quran_blue_sky" -> R.drawable.button_prev_theme10
            else -> R.drawable.button_prev_theme0
        }
    }



    /**
     * 테마별 Button Next
     */
    @DrawableRes
    fun getNextButton(): Int {
        // Same grouping as getPrevButtonIcon with the "next" drawables. The two methods' lists
        // must be kept in step, or the previous and next arrows would differ on a theme.
        return when (currentTheme) {
            "night" -> R.drawable.button_next_theme0
            "green" -> R.drawable.button_next_theme8
            "classic" -> R.drawable.button_next_theme6
            "white" -> R.drawable.button_next_theme10
            "quran_pattern" -> R.drawable.button_next_theme10
            "quran_navy_beige" -> R.drawable.button_next_theme10
            "quran_beige" -> R.drawable.button_next_theme10
            "quran_main_brown" -> R.drawable.button_next_theme10
            "quran_blue_sky" -> R.drawable.button_next_theme10
            else -> R.drawable.button_next_theme0
        }
    }


    /**
     * 테마별 Slide SeekBar Background
     */
    @DrawableRes
    fun getMainSlideBg(): Int {
        // "night" has no branch and reaches theme0 through else. Four light Quran names share
        // theme10 with "white", while "quran_main_brown" gets its own theme33 background.
        return when (currentTheme) {
            "dark_green" -> R.drawable.main_slide_bg_theme9
            "green" -> R.drawable.main_slide_bg_theme8
            "classic" -> R.drawable.main_slide_bg_theme6
            "white" -> R.drawable.main_slide_bg_theme10
            "quran_pattern" -> R.drawable.main_slide_bg_theme10
            "quran_navy_beige" -> R.drawable.main_slide_bg_theme10
            "quran_beige" -> R.drawable.main_slide_bg_theme10
            "quran_blue_sky" -> R.drawable.main_slide_bg_theme10
            "quran_main_brown" -> R.drawable.main_slide_bg_theme33
            else -> R.drawable.main_slide_bg_theme0
        }
    }


    /**
     * 테마별 Slide SeekBar Thumb
     */
    @DrawableRes
    fun getMainSlideThumb(): Int {
        // Full table. The thumb follows the key-plus-one numbering even for themes whose slide
        // background, in getMainSlideBg, falls back to theme0.
        return when (currentTheme) {
            "night" -> R.drawable.main_slide_thumb_theme1
            "sunset" -> R.drawable.main_slide_thumb_theme2
            "green" -> R.drawable.main_slide_thumb_theme8
            "blue" -> R.drawable.main_slide_thumb_theme3
            "mint" -> R.drawable.main_slide_thumb_theme4
            "black" -> R.drawable.main_slide_thumb_theme5
            "classic" -> R.drawable.main_slide_thumb_theme6
            "allblack" -> R.drawable.main_slide_thumb_theme7
            "dark_green" -> R.drawable.main_slide_thumb_theme9
            "white" -> R.drawable.main_slide_thumb_theme10
            "light_orange" -> R.drawable.main_slide_thumb_theme11
            "green_hill" -> R.drawable.main_slide_thumb_theme12
            "green_mountain" -> R.drawable.main_slide_thumb_theme13
            "pink" -> R.drawable.main_slide_thumb_theme14
            "quran_navy" -> R.drawable.main_slide_thumb_theme15
            "quran_dark_green" -> R.drawable.main_slide_thumb_theme16
            "quran_navy_beige" -> R.drawable.main_slide_thumb_theme17
            "quran_black" -> R.drawable.main_slide_thumb_theme18
            "quran_green" -> R.drawable.main_slide_thumb_theme19
            "quran_pattern" -> R.drawable.main_slide_thumb_theme20
            "quran_blue_sky" -> R.drawable.main_slide_thumb_theme21
            "quran_beige" -> R.drawable.main_slide_thumb_theme22
            "quran_blue" -> R.drawable.main_slide_thumb_theme23
            "quran_dark_cyan" -> R.drawable.main_slide_thumb_theme24
            "quran_dark" -> R.drawable.main_slide_thumb_theme25
            "quran_gray" -> R.drawable.main_slide_thumb_theme26
            "quran_dark_navy" -> R.drawable.main_slide_thumb_theme27
            "quran_main_green" -> R.drawable.main_slide_thumb_theme28
            "quran_main_midnight_purple" -> R.drawable.main_slide_thumb_theme29
            "quran_main_purple" -> R.drawable.main_slide_thumb_theme30
            "quran_main_skyblue" -> R.drawable.main_slide_thumb_theme31
            "quran_main_teal" -> R.drawable.main_slide_thumb_theme32
            "quran_main_brown" -> R.drawable.main_slide_thumb_theme33
            "tanakh_main_skyblue" -> R.drawable.main_slide_thumb_theme3
            else -> {
                // Unmatched names get main_slide_thumb_theme28 under the Quran language and
                // main_slide_thumb_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.main_slide_thumb_theme28 else R.drawable.main_slide_thumb_theme1
            }
        }
    }



    /**
     * 테마별 하단 버튼 텍스트 컬러
     */
    fun getDownButtonTextColors(): ColorStateList {
        // Returns a ColorStateList, so the resource can hold different colors per view state. The
        // when expression is evaluated first, and its ID is what getColorStateList resolves.
        return getAppContext().resources.getColorStateList(
            when (currentTheme) {
                "night" -> R.color.down_button_text_actionbar_theme1
                "sunset" -> R.color.down_button_text_actionbar_theme2
                "green" -> R.color.down_button_text_actionbar_theme8
                "blue" -> R.color.down_button_text_actionbar_theme3
                "mint" -> R.color.down_button_text_actionbar_theme4
                "black" -> R.color.down_button_text_actionbar_theme5
                "classic" -> R.color.down_button_text_actionbar_theme6
                "allblack" -> R.color.down_button_text_actionbar_theme7
                "dark_green" -> R.color.down_button_text_actionbar_theme9
                "white" -> R.color.down_button_text_actionbar_theme10
                "light_orange" -> R.color.down_button_text_actionbar_theme11
                "green_hill" -> R.color.down_button_text_actionbar_theme12
                "green_mountain" -> R.color.down_button_text_actionbar_theme13
                "pink" -> R.color.down_button_text_actionbar_theme14
                "quran_navy" -> R.color.down_button_text_actionbar_theme15
                "quran_dark_green" -> R.color.down_button_text_actionbar_theme16
                "quran_navy_beige" -> R.color.down_button_text_actionbar_theme17
                "quran_black" -> R.color.down_button_text_actionbar_theme18
                "quran_green" -> R.color.down_button_text_actionbar_theme19
                "quran_pattern" -> R.color.down_button_text_actionbar_theme20
                "quran_blue_sky" -> R.color.down_button_text_actionbar_theme21
                "quran_beige" -> R.color.down_button_text_actionbar_theme22
                "quran_blue" -> R.color.down_button_text_actionbar_theme23
                "quran_dark_cyan" -> R.color.down_button_text_actionbar_theme24
                "quran_dark" -> R.color.down_button_text_actionbar_theme25
                "quran_gray" -> R.color.down_button_text_actionbar_theme26
                "quran_dark_navy" -> R.color.down_button_text_actionbar_theme27
                "quran_main_green" -> R.color.down_button_text_actionbar_theme28
                "quran_main_midnight_purple" -> R.color.down_button_text_actionbar_theme29
                "quran_main_purple" -> R.color.down_button_text_actionbar_theme30
                "quran_main_skyblue" -> R.color.down_button_text_actionbar_theme31
                "quran_main_teal" -> R.color.down_button_text_actionbar_theme32
                "quran_main_brown" -> R.color.down_button_text_actionbar_theme33
                "tanakh_main_skyblue" -> R.color.down_button_text_actionbar_theme3
                else -> {
                    // Same language-based fallback, choosing between the theme28 and theme1
                    // text-color lists.
                    if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.color.down_button_text_actionbar_theme28 else R.color.down_button_text_actionbar_theme1
                }
            }
        )
    }

    /**
     * 테마별 Dialog Button 배경
     */
    @DrawableRes
    fun getDialogButton(): Int {
        // Full table, so every known name has its own dialog button drawable.
        // "tanakh_main_skyblue" reuses button_dialog_theme3.
        return when (currentTheme) {
            "night" -> R.drawable.button_dialog_theme1
            "sunset" -> R.drawable.button_dialog_theme2
            "green" -> R.drawable.button_dialog_theme8
            "blue" -> R.drawable.button_dialog_theme3
            "mint" -> R.drawable.button_dialog_theme4
            "black" -> R.drawable.button_dialog_theme5
            "classic" -> R.drawable.button_dialog_theme6
            "allblack" -> R.drawable.button_dialog_theme7
            "dark_green" -> R.drawable.button_dialog_theme9
            "white" -> R.drawable.button_dialog_theme10
            "light_orange" -> R.drawable.button_dialog_theme11
            "green_hill" -> R.drawable.button_dialog_theme12
            "green_mountain" -> R.drawable.button_dialog_theme13
            "pink" -> R.drawable.button_dialog_theme14
            "quran_navy" -> R.drawable.button_dialog_theme15
            "quran_dark_green" -> R.drawable.button_dialog_theme16
            "quran_navy_beige" -> R.drawable.button_dialog_theme17
            "quran_black" -> R.drawable.button_dialog_theme18
            "quran_green" -> R.drawable.button_dialog_theme19
            "quran_pattern" -> R.drawable.button_dialog_theme20
            "quran_blue_sky" -> R.drawable.button_dialog_theme21
            "quran_beige" -> R.drawable.button_dialog_theme22
            "quran_blue" -> R.drawable.button_dialog_theme23
            "quran_dark_cyan" -> R.drawable.button_dialog_theme24
            "quran_dark" -> R.drawable.button_dialog_theme25
            "quran_gray" -> R.drawable.button_dialog_theme26
            "quran_dark_navy" -> R.drawable.button_dialog_theme27
            "quran_main_green" -> R.drawable.button_dialog_theme28
            "quran_main_midnight_purple" -> R.drawable.button_dialog_theme29
            "quran_main_purple" -> R.drawable.button_dialog_theme30
            "quran_main_skyblue" -> R.drawable.button_dialog_theme31
            "quran_main_teal" -> R.drawable.button_dialog_theme32
            "quran_main_brown" -> R.drawable.button_dialog_theme33
            "tanakh_main_skyblue" -> R.drawable.button_dialog_theme3
            else -> {
                // Unmatched names get button_dialog_theme28 for the Quran language and
                // button_dialog_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.button_dialog_theme28 else R.drawable.button_dialog_theme1
            }
        }
    }

    /**
     * 테마별 메인 홈 배경
     */
    @DrawableRes
    fun getMainBg(): Int {
        // This is the only full table where "tanakh_main_skyblue" gets its own resource
        // (bg_main_theme34) instead of the theme3 one.
        return when (currentTheme) {
            "night" -> {
                // The language is checked inside the branch, so "night" gives
                // bg_main_theme1_tanakh under the Tanakh language and bg_main_theme1 under any
                // other.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getTanakhLanguage()) R.drawable.bg_main_theme1_tanakh else R.drawable.bg_main_theme1
        }
            "sunset" -> R.drawable.bg_main_theme2
            "green" -> R.drawable.bg_main_theme8
            "blue" -> {
                // "blue" gets the same Tanakh-language split as "night", choosing
                // bg_main_theme3_tanakh or bg_main_theme3.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getTanakhLanguage()) R.drawable.bg_main_theme3_tanakh else R.drawable.bg_main_theme3
            }
            "mint" -> R.drawable.bg_main_theme4
            "black" -> R.drawable.bg_main_theme5
            "classic" -> R.drawable.bg_main_theme6
            "allblack" -> R.drawable.bg_main_theme7
            "dark_green" -> R.drawable.bg_main_theme9
            "white" -> R.drawable.bg_main_theme10
            "light_orange" -> R.drawable.bg_main_theme11
            "green_hill" -> R.drawable.bg_main_theme12
            "green_mountain" -> R.drawable.bg_main_theme13
            "pink" -> R.drawable.bg_main_theme14
            "quran_navy" -> R.drawable.bg_main_theme15
            "quran_dark_green" -> R.drawable.bg_main_theme16
            "quran_navy_beige" -> R.drawable.bg_main_theme17
            "quran_black" -> R.drawable.bg_main_theme18
            "quran_green" -> R.drawable.bg_main_theme19
            "quran_pattern" -> R.drawable.bg_main_theme20
            "quran_blue_sky" -> R.drawable.bg_main_theme21
            "quran_beige" -> R.drawable.bg_main_theme22
            "quran_blue" -> R.drawable.bg_main_theme23
            "quran_dark_cyan" -> R.drawable.bg_main_theme24
            "quran_dark" -> R.drawable.bg_main_theme25
            "quran_gray" -> R.drawable.bg_main_theme26
            "quran_dark_navy" -> R.drawable.bg_main_theme27
            "quran_main_green" -> R.drawable.bg_main_theme28
            "quran_main_midnight_purple" -> R.drawable.bg_main_theme29
            "quran_main_purple" -> R.drawable.bg_main_theme30
            "quran_main_skyblue" -> R.drawable.bg_main_theme31
            "quran_main_teal" -> R.drawable.bg_main_theme32
            "quran_main_brown" -> R.drawable.bg_main_theme33
            "tanakh_main_skyblue" -> R.drawable.bg_main_theme34
            else -> {
                // Unmatched names get bg_main_theme28 with the Quran language and bg_main_theme1
                // otherwise. The Tanakh-specific backgrounds are reached only through the two
                // branches above.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.bg_main_theme28 else R.drawable.bg_main_theme1
            }
        }
    }

    /**
     * 테마별 NEW ICON BACKGROUND
     */
    @DrawableRes
    fun getNewIconBg(): Int {
        // Full table following the key-plus-one rule. For example, "light_orange" (key 10) gives
        // bg_ic_new_theme11.
        return when (currentTheme) {
            "night" -> R.drawable.bg_ic_new_theme1
            "sunset" -> R.drawable.bg_ic_new_theme2
            "green" -> R.drawable.bg_ic_new_theme8
            "blue" -> R.drawable.bg_ic_new_theme3
            "mint" -> R.drawable.bg_ic_new_theme4
            "black" -> R.drawable.bg_ic_new_theme5
            "classic" -> R.drawable.bg_ic_new_theme6
            "allblack" -> R.drawable.bg_ic_new_theme7
            "dark_green" -> R.drawable.bg_ic_new_theme9
            "white" -> R.drawable.bg_ic_new_theme10
            "light_orange" -> R.drawable.bg_ic_new_theme11
            "green_hill" -> R.drawable.bg_ic_new_theme12
            "green_mountain" -> R.drawable.bg_ic_new_theme13
            "pink" -> R.drawable.bg_ic_new_theme14
            "quran_navy" -> R.drawable.bg_ic_new_theme15
            "quran_dark_green" -> R.drawable.bg_ic_new_theme16
            "quran_navy_beige" -> R.drawable.bg_ic_new_theme17
            "quran_black" -> R.drawable.bg_ic_new_theme18
            "quran_green" -> R.drawable.bg_ic_new_theme19
            "quran_pattern" -> R.drawable.bg_ic_new_theme20
            "quran_blue_sky" -> R.drawable.bg_ic_new_theme21
            "quran_beige" -> R.drawable.bg_ic_new_theme22
            "quran_blue" -> R.drawable.bg_ic_new_theme23
            "quran_dark_cyan" -> R.drawable.bg_ic_new_theme24
            "quran_dark" -> R.drawable.bg_ic_new_theme25
            "quran_gray" -> R.drawable.bg_ic_new_theme26
            "quran_dark_navy" -> R.drawable.bg_ic_new_theme27
            "quran_main_green" -> R.drawable.bg_ic_new_theme28
            "quran_main_midnight_purple" -> R.drawable.bg_ic_new_theme29
            "quran_main_purple" -> R.drawable.bg_ic_new_theme30
            "quran_main_skyblue" -> R.drawable.bg_ic_new_theme31
            "quran_main_teal" -> R.drawable.bg_ic_new_theme32
            "quran_main_brown" -> R.drawable.bg_ic_new_theme33
            "tanakh_main_skyblue" -> R.drawable.bg_ic_new_theme3
            else -> {
                // Unmatched names get bg_ic_new_theme28 under the Quran language and
                // bg_ic_new_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.bg_ic_new_theme28 else R.drawable.bg_ic_new_theme1
            }
        }
    }


    /**
     * 테마별 OLD ICON BACKGROUND
     */
    @DrawableRes
    fun getOldIconBg(): Int {
        // Parallel to getNewIconBg with the "old" drawables. The two methods share the same
        // name-to-index mapping, so an added theme needs a branch in both.
        return when (currentTheme) {
            "night" -> R.drawable.bg_ic_old_theme1
            "sunset" -> R.drawable.bg_ic_old_theme2
            "green" -> R.drawable.bg_ic_old_theme8
            "blue" -> R.drawable.bg_ic_old_theme3
            "mint" -> R.drawable.bg_ic_old_theme4
            "black" -> R.drawable.bg_ic_old_theme5
            "classic" -> R.drawable.bg_ic_old_theme6
            "allblack" -> R.drawable.bg_ic_old_theme7
            "dark_green" -> R.drawable.bg_ic_old_theme9
            "white" -> R.drawable.bg_ic_old_theme10
            "light_orange" -> R.drawable.bg_ic_old_theme11
            "green_hill" -> R.drawable.bg_ic_old_theme12
            "green_mountain" -> R.drawable.bg_ic_old_theme13
            "pink" -> R.drawable.bg_ic_old_theme14
            "quran_navy" -> R.drawable.bg_ic_old_theme15
            "quran_dark_green" -> R.drawable.bg_ic_old_theme16
            "quran_navy_beige" -> R.drawable.bg_ic_old_theme17
            "quran_black" -> R.drawable.bg_ic_old_theme18
            "quran_green" -> R.drawable.bg_ic_old_theme19
            "quran_pattern" -> R.drawable.bg_ic_old_theme20
            "quran_blue_sky" -> R.drawable.bg_ic_old_theme21
            "quran_beige" -> R.drawable.bg_ic_old_theme22
            "quran_blue" -> R.drawable.bg_ic_old_theme23
            "quran_dark_cyan" -> R.drawable.bg_ic_old_theme24
            "quran_dark" -> R.drawable.bg_ic_old_theme25
            "quran_gray" -> R.drawable.bg_ic_old_theme26
            "quran_dark_navy" -> R.drawable.bg_ic_old_theme27
            "quran_main_green" -> R.drawable.bg_ic_old_theme28
            "quran_main_midnight_purple" -> R.drawable.bg_ic_old_theme29
            "quran_main_purple" -> R.drawable.bg_ic_old_theme30
            "quran_main_skyblue" -> R.drawable.bg_ic_old_theme31
            "quran_main_teal" -> R.drawable.bg_ic_old_theme32
            "quran_main_brown" -> R.drawable.bg_ic_old_theme33
            "tanakh_main_skyblue" -> R.drawable.bg_ic_old_theme3
            else -> {
                // Unmatched names get bg_ic_old_theme28 with the Quran language and
                // bg_ic_old_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.bg_ic_old_theme28 else R.drawable.bg_ic_old_theme1
            }
        }
    }


    /**
     * 테마별 메모 전달 메인 아이콘
     */
    @DrawableRes
    fun getMemoDeliveryMainIcon(): Int {
        // There are four results. "light_orange" and "green_hill" each get their own icon, the six
        // light names listed share the theme10 icon, and every other name gets the default.
        return when (currentTheme) {
            "light_orange" -> R.drawable.icon_memo_delivery_main_theme11
            "green_hill" -> R.drawable.icon_memo_delivery_main_theme12
            "white", "quran_pattern", "quran_navy_beige", "quran_beige", "quran_blue_sky", "quran_main_brown" -> R.drawable.icon_memo_delivery_main_theme10
            else -> R.drawable.icon_memo_delivery_main
        }
    }

    /**
     * 테마별 메모 전달 닫기 아이콘
     */
    @DrawableRes
    fun getMemoDeliveryCloseIcon(): Int {
        // As with the floating icons, the read only refreshes cachedTheme, and one close icon is
        // returned for every theme.
        currentTheme
        return R.drawable.icon_memo_delivery_close
    }

    /**
     * 테마별 Setting Checkbox 아이콘
     */
    @DrawableRes
    fun getCheckboxSettingIcon(): Int {
        // Full table. "tanakh_main_skyblue" shares checkbox_setting_theme3 with "blue".
        return when (currentTheme) {
            "night" -> R.drawable.checkbox_setting_theme1
            "sunset" -> R.drawable.checkbox_setting_theme2
            "blue" -> R.drawable.checkbox_setting_theme3
            "mint" -> R.drawable.checkbox_setting_theme4
            "black" -> R.drawable.checkbox_setting_theme5
            "classic" -> R.drawable.checkbox_setting_theme6
            "allblack" -> R.drawable.checkbox_setting_theme7
            "green" -> R.drawable.checkbox_setting_theme8
            "dark_green" -> R.drawable.checkbox_setting_theme9
            "white" -> R.drawable.checkbox_setting_theme10
            "light_orange" -> R.drawable.checkbox_setting_theme11
            "green_hill" -> R.drawable.checkbox_setting_theme12
            "green_mountain" -> R.drawable.checkbox_setting_theme13
            "pink" -> R.drawable.checkbox_setting_theme14
            "quran_navy" -> R.drawable.checkbox_setting_theme15
            "quran_dark_green" -> R.drawable.checkbox_setting_theme16
            "quran_navy_beige" -> R.drawable.checkbox_setting_theme17
            "quran_black" -> R.drawable.checkbox_setting_theme18
            "quran_green" -> R.drawable.checkbox_setting_theme19
            "quran_pattern" -> R.drawable.checkbox_setting_theme20
            "quran_blue_sky" -> R.drawable.checkbox_setting_theme21
            "quran_beige" -> R.drawable.checkbox_setting_theme22
            "quran_blue" -> R.drawable.checkbox_setting_theme23
            "quran_dark_cyan" -> R.drawable.checkbox_setting_theme24
            "quran_dark" -> R.drawable.checkbox_setting_theme25
            "quran_gray" -> R.drawable.checkbox_setting_theme26
            "quran_dark_navy" -> R.drawable.checkbox_setting_theme27
            "quran_main_green" -> R.drawable.checkbox_setting_theme28
            "quran_main_midnight_purple" -> R.drawable.checkbox_setting_theme29
            "quran_main_purple" -> R.drawable.checkbox_setting_theme30
            "quran_main_skyblue" -> R.drawable.checkbox_setting_theme31
            "quran_main_teal" -> R.drawable.checkbox_setting_theme32
            "quran_main_brown" -> R.drawable.checkbox_setting_theme33
            "tanakh_main_skyblue" -> R.drawable.checkbox_setting_theme3
            else -> {
                // Unmatched names get checkbox_setting_theme28 under the Quran language and
                // checkbox_setting_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.checkbox_setting_theme28 else R.drawable.checkbox_setting_theme1
            }
        }
    }


    /**
     * 테마별 잠금화면 시작 버튼 배경
     */
    @DrawableRes
    fun getStartLockscreenBg(): Int {
        // Full table for the lock-screen start button. For example, "quran_black" (key 17) gives
        // bg_btn_start_lockscreen18.
        return when (currentTheme) {
            "night" -> R.drawable.bg_btn_start_lockscreen1
            "sunset" -> R.drawable.bg_btn_start_lockscreen2
            "green" -> R.drawable.bg_btn_start_lockscreen8
            "blue" -> R.drawable.bg_btn_start_lockscreen3
            "mint" -> R.drawable.bg_btn_start_lockscreen4
            "black" -> R.drawable.bg_btn_start_lockscreen5
            "classic" -> R.drawable.bg_btn_start_lockscreen6
            "allblack" -> R.drawable.bg_btn_start_lockscreen7
            "dark_green" -> R.drawable.bg_btn_start_lockscreen9
            "white" -> R.drawable.bg_btn_start_lockscreen10
            "light_orange" -> R.drawable.bg_btn_start_lockscreen11
            "green_hill" -> R.drawable.bg_btn_start_lockscreen12
            "green_mountain" -> R.drawable.bg_btn_start_lockscreen13
            "pink" -> R.drawable.bg_btn_start_lockscreen14
            "quran_navy" -> R.drawable.bg_btn_start_lockscreen15
            "quran_dark_green" -> R.drawable.bg_btn_start_lockscreen16
            "quran_navy_beige" -> R.drawable.bg_btn_start_lockscreen17
            "quran_black" -> R.drawable.bg_btn_start_lockscreen18
            "quran_green" -> R.drawable.bg_btn_start_lockscreen19
            "quran_pattern" -> R.drawable.bg_btn_start_lockscreen20
            "quran_blue_sky" -> R.drawable.bg_btn_start_lockscreen21
            "quran_beige" -> R.drawable.bg_btn_start_lockscreen22
            "quran_blue" -> R.drawable.bg_btn_start_lockscreen23
            "quran_dark_cyan" -> R.drawable.bg_btn_start_lockscreen24
            "quran_dark" -> R.drawable.bg_btn_start_lockscreen25
            "quran_gray" -> R.drawable.bg_btn_start_lockscreen26
            "quran_dark_navy" -> R.drawable.bg_btn_start_lockscreen27
            "quran_main_green" -> R.drawable.bg_btn_start_lockscreen28
            "quran_main_midnight_purple" -> R.drawable.bg_btn_start_lockscreen29
            "quran_main_purple" -> R.drawable.bg_btn_start_lockscreen30
            "quran_main_skyblue" -> R.drawable.bg_btn_start_lockscreen31
            "quran_main_teal" -> R.drawable.bg_btn_start_lockscreen32
            "quran_main_brown" -> R.drawable.bg_btn_start_lockscreen33
            "tanakh_main_skyblue" -> R.drawable.bg_btn_start_lockscreen3
            else -> {
                // Unmatched names get bg_btn_start_lockscreen28 for the Quran language and
                // bg_btn_start_lockscreen1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.bg_btn_start_lockscreen28 else R.drawable.bg_btn_start_lockscreen1
            }
        }
    }

    /**
     * 테마별 Search Button 아이콘
     */
    @DrawableRes
    fun getSearchButton(): Int {
        // This begins a group of icon methods with the same four-way split. "light_orange" and
        // "green_hill" get their own icons, "white", "quran_beige" and "quran_main_brown" share
        // the theme10 icon, and "night" plus every other name get theme0.
        return when (currentTheme) {
            "night" -> R.drawable.button_search_theme0
            "light_orange" -> R.drawable.button_search_theme11
            "green_hill" -> R.drawable.button_search_theme12
            "quran_beige", "quran_main_brown", "white" -> R.drawable.button_search_theme10
            else -> R.drawable.button_search_theme0
        }
    }

    /**
     * 테마별 Setting Button 아이콘
     */
    @DrawableRes
    fun getSettingButton(): Int {
        // Same four-way split as getSearchButton. The names are listed in a different order here,
        // which has no effect on matching.
        return when (currentTheme) {
            "night" -> R.drawable.button_setting_theme0
            "light_orange" -> R.drawable.button_setting_theme11
            "green_hill" -> R.drawable.button_setting_theme12
            "white","quran_beige", "quran_main_brown" -> R.drawable.button_setting_theme10
            else -> R.drawable.button_setting_theme0
        }
    }

    /**
     * 테마별 Favorite Button 아이콘
     */
    @DrawableRes
    fun getFavoriteButton(): Int {
        // Same four-way split. The favorite, search, setting and share icons change together only
        // if all four lists are edited together.
        return when (currentTheme) {
            "night" -> R.drawable.button_favorite_theme0
            "light_orange" -> R.drawable.button_favorite_theme11
            "green_hill" -> R.drawable.button_favorite_theme12
            "quran_beige", "quran_main_brown", "white" -> R.drawable.button_favorite_theme10
            else -> R.drawable.button_favorite_theme0
        }
    }

    /**
     * 테마별 Delivery Button 아이콘
     */
    @DrawableRes
    fun getDeliveryButtonIcon(): Int {
        // Same grouping, but the drawables follow a different naming scheme. "night" and the
        // default use delivery_small_icon, and the three light names use
        // delivery_icon_white_theme.
        return when (currentTheme) {
            "night" -> R.drawable.delivery_small_icon
            "light_orange" -> R.drawable.button_delivery_theme11
            "green_hill" -> R.drawable.button_delivery_theme12
            "quran_beige", "quran_main_brown", "white" -> R.drawable.delivery_icon_white_theme
            else -> R.drawable.delivery_small_icon
        }
    }

    /**
     * 테마별 Delivery Quran Button 아이콘
     */
    @DrawableRes
    fun getDeliveryQuranIcon(): Int {
        // There are only two outcomes. The three light names get the black variant, and every
        // other theme, including "white"-like Quran themes not listed, gets delivery_icon_quran2.
        return when (currentTheme) {
            "quran_beige", "quran_main_brown", "white" -> R.drawable.delivery_icon_quran2_black
            else -> R.drawable.delivery_icon_quran2
        }
    }

    /**
     * 테마별 Share Button 아이콘
     */
    @DrawableRes
    fun getShareButton(): Int {
        // Same four-way split as the search, setting and favorite icons.
        return when (currentTheme) {
            "night" -> R.drawable.button_share_theme0
            "light_orange" -> R.drawable.button_share_theme11
            "green_hill" -> R.drawable.button_share_theme12
            "quran_beige", "quran_main_brown", "white" -> R.drawable.button_share_theme10
            else -> R.drawable.button_share_theme0
        }
    }

    /**
     * 테마별 말씀 Text Clock color
     */
    fun getTextClockColors(): ColorStateList {
        // Returns a ColorStateList rather than a drawable, but it is chosen with the same four-way
        // grouping as the header icons.
        return getAppContext().resources.getColorStateList(
            when (currentTheme) {
                "night" -> R.color.text_clock_theme0
                "light_orange" -> R.color.text_clock_theme11
                "green_hill" -> R.color.text_clock_theme12
                "quran_beige", "quran_main_brown", "white" -> R.color.text_clock_theme10
                else -> R.color.text_clock_theme0
            }
        )
    }

    /**
     * 테마별 말씀 Text Date color
     */
    fun getTextDateColors(): ColorStateList {
        // Matches getTextClockColors name for name, so the date and clock text change together.
        return getAppContext().resources.getColorStateList(
            when (currentTheme) {
                "night" -> R.color.text_date_theme0
                "light_orange" -> R.color.text_date_theme11
                "green_hill" -> R.color.text_date_theme12
                "quran_beige", "quran_main_brown", "white" -> R.color.text_date_theme10
                else -> R.color.text_date_theme0
            }
        )
    }

    /**
     * 테마별 컨텐츠 성경 아이콘
     */
    @DrawableRes
    fun getContentBibleButton(): Int {
        // "white" and the two light Quran names share the th02 drawable. "night" and every
        // unlisted name get th01.
        return when (currentTheme) {
            "night" -> R.drawable.btn_content_bible_th01
            "light_orange" -> R.drawable.btn_content_bible_th11
            "green_hill" -> R.drawable.btn_content_bible_th12
            "quran_beige", "quran_main_brown", "white" -> R.drawable.btn_content_bible_th02
            else -> R.drawable.btn_content_bible_th01
        }
    }

    /**
     * 테마별 쉬운 성경 아이콘
     */
    @DrawableRes
    fun getEasyBibleButton(): Int {
        // Same grouping and fallback as getContentBibleButton.
        return when (currentTheme) {
            "night" -> R.drawable.btn_easy_bible_th01
            "light_orange" -> R.drawable.btn_easy_bible_th11
            "green_hill" -> R.drawable.btn_easy_bible_th12
            "quran_beige", "quran_main_brown", "white" -> R.drawable.btn_easy_bible_th02
            else -> R.drawable.btn_easy_bible_th01
        }
    }

    /**
     * 테마별 감정 성경 아이콘
     */
    @DrawableRes
    fun getEmotionBibleButton(): Int {
        // This differs from the two methods above. "white" gets th02, while "quran_beige" and
        // "quran_main_brown" get a separate th10 drawable, so the three light themes do not all
        // match here.
        return when (currentTheme) {
            "night" -> R.drawable.btn_emotion_bible_th01
            "light_orange" -> R.drawable.btn_emotion_bible_th11
            "green_hill" -> R.drawable.btn_emotion_bible_th12
            "quran_beige", "quran_main_brown" -> R.drawable.btn_emotion_bible_th10
            "white" -> R.drawable.btn_emotion_bible_th02
            else -> R.drawable.btn_emotion_bible_th01
        }
    }


    /**
     * 테마별 말씀검색 Tab1 Button 아이콘
     */
    @DrawableRes
    fun getSearchTab1Button(): Int {
        // The name is read once into a local so the logged value and the value switched on are the
        // same.
        val type = currentTheme
        // Writes a debug log line with the resolved name on every call.
        Log.d("ThemeDebug", "type   " + type)
        // Full table. "tanakh_main_skyblue" reuses the theme3 tab drawable.
        return when (type) {
            "night" -> R.drawable.button_search_tab1_theme1
            "sunset" -> R.drawable.button_search_tab1_theme2
            "blue" -> R.drawable.button_search_tab1_theme3
            "mint" -> R.drawable.button_search_tab1_theme4
            "black" -> R.drawable.button_search_tab1_theme5
            "classic" -> R.drawable.button_search_tab1_theme6
            "allblack" -> R.drawable.button_search_tab1_theme7
            "green" -> R.drawable.button_search_tab1_theme8
            "dark_green" -> R.drawable.button_search_tab1_theme9
            "white" -> R.drawable.button_search_tab1_theme10
            "light_orange" -> R.drawable.button_search_tab1_theme11
            "green_hill" -> R.drawable.button_search_tab1_theme12
            "green_mountain" -> R.drawable.button_search_tab1_theme13
            "pink" -> R.drawable.button_search_tab1_theme14
            "quran_navy" -> R.drawable.button_search_tab1_theme15
            "quran_dark_green" -> R.drawable.button_search_tab1_theme16
            "quran_navy_beige" -> R.drawable.button_search_tab1_theme17
            "quran_black" -> R.drawable.button_search_tab1_theme18
            "quran_green" -> R.drawable.button_search_tab1_theme19
            "quran_pattern" -> R.drawable.button_search_tab1_theme20
            "quran_blue_sky" -> R.drawable.button_search_tab1_theme21
            "quran_beige" -> R.drawable.button_search_tab1_theme22
            "quran_blue" -> R.drawable.button_search_tab1_theme23
            "quran_dark_cyan" -> R.drawable.button_search_tab1_theme24
            "quran_dark" -> R.drawable.button_search_tab1_theme25
            "quran_gray" -> R.drawable.button_search_tab1_theme26
            "quran_dark_navy" -> R.drawable.button_search_tab1_theme27
            "quran_main_green" -> R.drawable.button_search_tab1_theme28
            "quran_main_midnight_purple" -> R.drawable.button_search_tab1_theme29
            "quran_main_purple" -> R.drawable.button_search_tab1_theme30
            "quran_main_skyblue" -> R.drawable.button_search_tab1_theme31
            "quran_main_teal" -> R.drawable.button_search_tab1_theme32
            "quran_main_brown" -> R.drawable.button_search_tab1_theme33
            "tanakh_main_skyblue" -> R.drawable.button_search_tab1_theme3
            else -> {
                // Unmatched names get button_search_tab1_theme28 under the Quran language and
                // button_search_tab1_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.button_search_tab1_theme28 else R.drawable.button_search_tab1_theme1
            }
        }
    }



    /**
     * 테마별 말씀검색 Tab2 Button 아이콘
     */
    @DrawableRes
    fun getSearchTab2Button(): Int {
        // Same 34-name mapping as the Tab1 method, without the local variable or the log line.
        return when (currentTheme) {
            "night" -> R.drawable.button_search_tab2_theme1
            "sunset" -> R.drawable.button_search_tab2_theme2
            "blue" -> R.drawable.button_search_tab2_theme3
            "mint" -> R.drawable.button_search_tab2_theme4
            "black" -> R.drawable.button_search_tab2_theme5
            "classic" -> R.drawable.button_search_tab2_theme6
            "allblack" -> R.drawable.button_search_tab2_theme7
            "green" -> R.drawable.button_search_tab2_theme8
            "dark_green" -> R.drawable.button_search_tab2_theme9
            "white" -> R.drawable.button_search_tab2_theme10
            "light_orange" -> R.drawable.button_search_tab2_theme11
            "green_hill" -> R.drawable.button_search_tab2_theme12
            "green_mountain" -> R.drawable.button_search_tab2_theme13
            "pink" -> R.drawable.button_search_tab2_theme14
            "quran_navy" -> R.drawable.button_search_tab2_theme15
            "quran_dark_green" -> R.drawable.button_search_tab2_theme16
            "quran_navy_beige" -> R.drawable.button_search_tab2_theme17
            "quran_black" -> R.drawable.button_search_tab2_theme18
            "quran_green" -> R.drawable.button_search_tab2_theme19
            "quran_pattern" -> R.drawable.button_search_tab2_theme20
            "quran_blue_sky" -> R.drawable.button_search_tab2_theme21
            "quran_beige" -> R.drawable.button_search_tab2_theme22
            "quran_blue" -> R.drawable.button_search_tab2_theme23
            "quran_dark_cyan" -> R.drawable.button_search_tab2_theme24
            "quran_dark" -> R.drawable.button_search_tab2_theme25
            "quran_gray" -> R.drawable.button_search_tab2_theme26
            "quran_dark_navy" -> R.drawable.button_search_tab2_theme27
            "quran_main_green" -> R.drawable.button_search_tab2_theme28
            "quran_main_midnight_purple" -> R.drawable.button_search_tab2_theme29
            "quran_main_purple" -> R.drawable.button_search_tab2_theme30
            "quran_main_skyblue" -> R.drawable.button_search_tab2_theme31
            "quran_main_teal" -> R.drawable.button_search_tab2_theme32
            "quran_main_brown" -> R.drawable.button_search_tab2_theme33
            "tanakh_main_skyblue" -> R.drawable.button_search_tab2_theme3
            else -> {
                // Unmatched names get button_search_tab2_theme28 with the Quran language and
                // button_search_tab2_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.button_search_tab2_theme28 else R.drawable.button_search_tab2_theme1
            }
        }
    }

    /**
     * 테마별 말씀검색 Tab3 Button 아이콘
     */
    @DrawableRes
    fun getSearchTab3Button(): Int {
        // Third tab table, with the same key-plus-one numbering. For example, "quran_gray" (key
        // 25) gives button_search_tab3_theme26.
        return when (currentTheme) {
            "night" -> R.drawable.button_search_tab3_theme1
            "sunset" -> R.drawable.button_search_tab3_theme2
            "blue" -> R.drawable.button_search_tab3_theme3
            "mint" -> R.drawable.button_search_tab3_theme4
            "black" -> R.drawable.button_search_tab3_theme5
            "classic" -> R.drawable.button_search_tab3_theme6
            "allblack" -> R.drawable.button_search_tab3_theme7
            "green" -> R.drawable.button_search_tab3_theme8
            "dark_green" -> R.drawable.button_search_tab3_theme9
            "white" -> R.drawable.button_search_tab3_theme10
            "light_orange" -> R.drawable.button_search_tab3_theme11
            "green_hill" -> R.drawable.button_search_tab3_theme12
            "green_mountain" -> R.drawable.button_search_tab3_theme13
            "pink" -> R.drawable.button_search_tab3_theme14
            "quran_navy" -> R.drawable.button_search_tab3_theme15
            "quran_dark_green" -> R.drawable.button_search_tab3_theme16
            "quran_navy_beige" -> R.drawable.button_search_tab3_theme17
            "quran_black" -> R.drawable.button_search_tab3_theme18
            "quran_green" -> R.drawable.button_search_tab3_theme19
            "quran_pattern" -> R.drawable.button_search_tab3_theme20
            "quran_blue_sky" -> R.drawable.button_search_tab3_theme21
            "quran_beige" -> R.drawable.button_search_tab3_theme22
            "quran_blue" -> R.drawable.button_search_tab3_theme23
            "quran_dark_cyan" -> R.drawable.button_search_tab3_theme24
            "quran_dark" -> R.drawable.button_search_tab3_theme25
            "quran_gray" -> R.drawable.button_search_tab3_theme26
            "quran_dark_navy" -> R.drawable.button_search_tab3_theme27
            "quran_main_green" -> R.drawable.button_search_tab3_theme28
            "quran_main_midnight_purple" -> R.drawable.button_search_tab3_theme29
            "quran_main_purple" -> R.drawable.button_search_tab3_theme30
            "quran_main_skyblue" -> R.drawable.button_search_tab3_theme31
            "quran_main_teal" -> R.drawable.button_search_tab3_theme32
            "quran_main_brown" -> R.drawable.button_search_tab3_theme33
            "tanakh_main_skyblue" -> R.drawable.button_search_tab3_theme3
            else -> {
                // Unmatched names get button_search_tab3_theme28 under the Quran language and
                // button_search_tab3_theme1 otherwise.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.button_search_tab3_theme28 else R.drawable.button_search_tab3_theme1
            }
        }
    }

    /**
     * 테마별 말씀검색 Search Button 아이콘
     */
    @DrawableRes
    fun getSearchByCvButton(): Int {
        // Full table for the chapter-and-verse search button. "tanakh_main_skyblue" again shares
        // the theme3 drawable with "blue".
        return when (currentTheme) {
            "night" -> R.drawable.button_search_by_c_v_theme1
            "sunset" -> R.drawable.button_search_by_c_v_theme2
            "blue" -> R.drawable.button_search_by_c_v_theme3
            "mint" -> R.drawable.button_search_by_c_v_theme4
            "black" -> R.drawable.button_search_by_c_v_theme5
            "classic" -> R.drawable.button_search_by_c_v_theme6
            "allblack" -> R.drawable.button_search_by_c_v_theme7
            "green" -> R.drawable.button_search_by_c_v_theme8
            "dark_green" -> R.drawable.button_search_by_c_v_theme9
            "white" -> R.drawable.button_search_by_c_v_theme10
            "light_orange" -> R.drawable.button_search_by_c_v_theme11
            "green_hill" -> R.drawable.button_search_by_c_v_theme12
            "green_mountain" -> R.drawable.button_search_by_c_v_theme13
            "pink" -> R.drawable.button_search_by_c_v_theme14
            "quran_navy" -> R.drawable.button_search_by_c_v_theme15
            "quran_dark_green" -> R.drawable.button_search_by_c_v_theme16
            "quran_navy_beige" -> R.drawable.button_search_by_c_v_theme17
            "quran_black" -> R.drawable.button_search_by_c_v_theme18
            "quran_green" -> R.drawable.button_search_by_c_v_theme19
            "quran_pattern" -> R.drawable.button_search_by_c_v_theme20
            "quran_blue_sky" -> R.drawable.button_search_by_c_v_theme21
            "quran_beige" -> R.drawable.button_search_by_c_v_theme22
            "quran_blue" -> R.drawable.button_search_by_c_v_theme23
            "quran_dark_cyan" -> R.drawable.button_search_by_c_v_theme24
            "quran_dark" -> R.drawable.button_search_by_c_v_theme25
            "quran_gray" -> R.drawable.button_search_by_c_v_theme26
            "quran_dark_navy" -> R.drawable.button_search_by_c_v_theme27
            "quran_main_green" -> R.drawable.button_search_by_c_v_theme28
            "quran_main_midnight_purple" -> R.drawable.button_search_by_c_v_theme29
            "quran_main_purple" -> R.drawable.button_search_by_c_v_theme30
            "quran_main_skyblue" -> R.drawable.button_search_by_c_v_theme31
            "quran_main_teal" -> R.drawable.button_search_by_c_v_theme32
            "quran_main_brown" -> R.drawable.button_search_by_c_v_theme33
            "tanakh_main_skyblue" -> R.drawable.button_search_by_c_v_theme3
            else -> {
                // Unmatched names get button_search_by_c_v_theme28 for the Quran language and
                // button_search_by_c_v_theme1 otherwise, the same pairing as every other full
                // table.
                if (AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) R.drawable.button_search_by_c_v_theme28 else R.drawable.button_search_by_c_v_theme1
            }
        }
    }
}
