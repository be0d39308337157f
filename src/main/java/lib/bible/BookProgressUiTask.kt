package lib.bible

import java.text.DecimalFormat

import lib.page.core.AppSettingsHolder

/**
 * 화면에 통독한 권에 대한 정보를 갱신 표시한다.
 *
 */
class BookProgressUiTask(
    private val done: Float,
    private val total: Float,
    private val label: String,
    private val navigator: MainNavigator,
    private val prefix: String
) {
    /**
     * 권 관련한 진행상황을 화면에 표시한다.
     */
    fun run() {
        // Grouped with no decimals, so 1234.6f prints as "1,235".
        val format = DecimalFormat("###,###")
        val finish = format.format(done)
        val all = format.format(total)
        // toInt() truncates: 29 of 66 gives 43. A total of 0 yields NaN or Infinity before the
        // cast.
        val percent = (done / total * 100).toInt()
        val part = "$label $finish/$all (${percent}%)"
        // 두 설정 값이 같을 때만 접두어를 붙여 보여준다
        if (AppSettingsHolder.getConfig().readingOrder() == AppSettingsHolder.getConfig().planReadingOrder()) {
            navigator.mFragment.binding.containerContent.textProgressBook.text =
                "$prefix $part"
        } else {
            navigator.mFragment.binding.containerContent.textProgressBook.text = part
        }
    }
}
