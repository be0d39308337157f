/*
 * Yields the host activity's default view model factory each time it is invoked.
 */
package lib.bible.pray

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws unless the fragment is attached, so invoke only after attachment.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
