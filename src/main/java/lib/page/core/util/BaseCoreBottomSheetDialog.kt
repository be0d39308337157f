package lib.page.core.util

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's bottom sheets. */
open class BaseCoreBottomSheetDialog : BottomSheetDialogFragment()
