/*
 * Lists content sizes read from a string array resource and marks the selected size with a check
 * icon and bold text. The list stays empty until refreshData is called, which fills it. On its
 * first call refreshData loads the saved size as the selection and returns that size's position. A
 * row click stores the clicked size as the selection and calls refreshData again, which rebuilds
 * the list and rebinds every row. The selection lives only in this adapter, and callers read it
 * through selectedKey.
 */
package lib.bible.setting.screen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.ThemeManager
import lib.page.core.AppSettingsHolder
import lib.page.core.FontUtil
import lib.page.core.TextSettings

class ContentSizeAdapter (context: Context) : RecyclerView.Adapter<ContentSizeAdapter.ViewHolder>() {
    var mList: MutableList<Int> = mutableListOf()
    /**
     * -1 means nothing is selected yet; the first refreshData call replaces it with the stored
     * size.
     */
    private var mSelectedKey: Int = -1

    var mContext: Context
    /**
     * Holds the most recently bound holder; setContent writes through it, so onBindViewHolder has
     * to assign it before calling setContent.
     */
    lateinit var mHolder: ViewHolder

    init {
        mContext = context

    }



    val selectedKey: Int
        get() = mSelectedKey


    private fun loadContentSize(): Int {
        return TextSettings.contentSize()
    }

    private fun setContent(position: Int) {
        val key = mList[position]

        // The default size is shown through the default_content_size format string with its number
        // filled in; every other size shows the bare number.
        if (key == (AppSettingsHolder.getConfig().defaultContentSize()) ) {
            mHolder.text_content.text = String.format(mContext.getString(R.string.default_content_size), key)
        } else {
            mHolder.text_content.text = key.toString()
        }


        if (key == mSelectedKey) {
            mHolder.img_check.visibility = View.VISIBLE
            FontUtil.applyStyledFont(mHolder.text_content, "sans-serif", FontUtil.Style.BOLD)
        } else {
            mHolder.img_check.visibility = View.GONE
            FontUtil.applyFont(mHolder.text_content, "sans-serif")
        }


    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun refreshData(): Int {
        mList.clear()

        val strArray = mContext.resources.getStringArray(R.array.items_content_size)

        for (str in strArray) {
            // Every array entry must be a plain integer, since toInt throws NumberFormatException
            // on anything else.
            mList.add(str.toInt())
        }

        // Only the first call loads the stored size; later calls keep the size chosen by a click.
        if (mSelectedKey < 0) {
            mSelectedKey = loadContentSize()
        }

        notifyDataSetChanged()
        // indexOf returns -1 if the selected size is not among the array values.
        return mList.indexOf(mSelectedKey)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mHolder = holder

        mHolder.applyTheme()
        setContent(position)

        // 항목 클릭 했을 때
        mHolder.layout_item.setOnClickListener {
            // The position is captured at bind time, and the rebuild below reads the same array in
            // the same order, so it still maps to the same size.
            mSelectedKey = mList[position]
            refreshData()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentSizeAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_setting, parent, false)
        return ViewHolder(view)
    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var layout_item: LinearLayout = itemView.findViewById<LinearLayout>(R.id.layout_item)
        internal var text_content: TextView = itemView.findViewById<TextView>(R.id.text_content)
        internal var img_check: ImageView = itemView.findViewById<ImageView>(R.id.img_check)
        internal var underline: View = itemView.findViewById<View>(R.id.underline)

        internal fun applyTheme() {
            // The old filter is cleared before tinting, so a recycled row takes the current app
            // bar color.
            img_check.clearColorFilter()
            img_check.setColorFilter(ThemeManager.getAppBarColor())
        }
    }
}
