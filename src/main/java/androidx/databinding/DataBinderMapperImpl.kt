package androidx.databinding

import android.view.View

/**
 * DataBindingUtil creates this class by name; without the data-binding generator it is written
 * here. A layout maps to the hand-written binding class named after it, in lib.bible.databinding
 * (fragment_main -> FragmentMainBinding), through that class's static bind(View).
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? {
        val layout = view.resources.getResourceEntryName(layoutId)
        // Each underscore-separated part gets an upper-case first letter, then "Binding" is
        // appended: activity_main -> ActivityMainBinding.
        val className = layout.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } + "Binding"
        // Class.forName throws when no such class exists, so a layout without a matching binding
        // class fails here instead of returning null.
        val type = Class.forName("lib.bible.databinding.$className")
        return type.getMethod("bind", View::class.java).invoke(null, view) as ViewDataBinding
    }

    /**
     * Layouts bound from several root views always get null.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
