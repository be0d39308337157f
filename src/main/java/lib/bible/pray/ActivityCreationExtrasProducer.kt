/*
 * Supplies view-model creation extras, preferring the given producer's result over the host
 * activity's defaults.
 */
package lib.bible.pray

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        // A null producer or a null result falls back to the activity; requireActivity throws if
        // the fragment is detached.
        return if (extras != null) extras else fragment.requireActivity().defaultViewModelCreationExtras
    }
}
