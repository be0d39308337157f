/*
 * Shows total progress as "done/total (percent%)" after the app's total label in
 * textProgressTotal.
 */
package lib.bible

import java.text.DecimalFormat

import lib.page.core.BaseApplication2.Companion.getAppContext

/**
 * 화면에 통독한 전체에 대한 정보를 갱신 표시한다.
 */
class TotalProgressUiTask(
    private val done: Float,
    private val total: Float,
    private val navigator: MainNavigator
){
    /**
     * 전체와 관련한 진행상황을 화면에 표시한다.
     */
    fun run() {
        // A grouped integer format: 1189 prints as 1,189, and fractions are rounded off.
        val format = DecimalFormat("###,###")
        val finish = format.format(done)
        val all = format.format(total)
        // The result is truncated toward zero: done 37 and total 1189 give 3.11, which is shown as
        // 3%.
        val percent = (done / total * 100).toInt()
        val part = "${getAppContext().getString(R.string.total)} $finish/$all (${percent}%)"
        navigator.mFragment.binding.containerContent.textProgressTotal.text = part
    }
}
