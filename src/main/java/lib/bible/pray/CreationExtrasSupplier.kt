/*
 * Returns the given producer's extras, or the activity's default creation extras when no producer
 * is given or it yields null.
 */
package lib.bible.pray

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasSupplier(
    private val extrasProducer: (Function0<CreationExtras>?),
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =  extrasProducer?.invoke()?: fragment.requireActivity().defaultViewModelCreationExtras
}
