/*
 * Supplies the host activity's default view model factory when PrayQuizFragment creates its
 * activity-scoped view model.
 */
package lib.bible.pray

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactorySupplier(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =  fragment.requireActivity().defaultViewModelProviderFactory
}
