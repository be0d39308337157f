package lib.bible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import lib.page.core.BibleRepository

/**
 * 플로팅 버튼을 눌렀을 때 다이얼로그를 표시한다.
 */
class PrayMotherFloatingTask (private val repository: BibleRepository, private val navigator: MainNavigator
) {
    /**
     * repository에서 항목을 읽어 오고, 있으면 메인 스레드에서 다이얼로그를 띄운다.
     */
    suspend fun run() {
        // A null item ends the call without a dialog.
        val item = repository.loadPrayMotherItem() ?: return
        // The dialog is shown on the main thread, whatever dispatcher called run().
        withContext(Dispatchers.Main) {
            PrayMotherDialogTask(navigator, item).run()
        }
    }
}
