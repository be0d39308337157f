package lib.bible.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.ThemeManager
import lib.page.core.AppSettingsHolder
import lib.page.core.SideBibleState

/**
 * The side-Bible choices: "None" and every Bible on the device other than the picked one. Keys
 * are indexes into the Bible list (-1 for none); the current side Bible starts checked.
 */
class ShowTogetherAdpater(private val context: Context) : RecyclerView.Adapter<ShowTogetherAdpater.ViewHolder>() {

    private class Choice(val key: Int, val name: String)

    private var choices: List<Choice> = emptyList()
    private var selectedKey = SideBibleState.getSideBibleIndex()

    /** Whether there is any Bible to show beside the picked one. */
    fun isHave(): Boolean = choices.size > 1

    fun getSelectedKey(): Int = selectedKey

    fun refreshData() {
        val settings = AppSettingsHolder.getBibleSettings()
        val onDevice = (context.assets.list("databases")?.toSet() ?: emptySet()) + context.fileList()
        val bibles = settings.getBibleList().mapIndexedNotNull { index, model ->
            if (index != settings.getSelectedKey() && model.dbFileName() in onDevice) Choice(index, "${model.key}  ${model.description}")
            else null
        }
        choices = listOf(Choice(-1, context.getString(R.string.show_together_none))) + bibles
        if (choices.none { it.key == selectedKey }) selectedKey = -1
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = choices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_setting, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val choice = choices[position]
        holder.text.text = choice.name
        holder.check.visibility = if (choice.key == selectedKey) View.VISIBLE else View.GONE
        holder.check.setColorFilter(ThemeManager.getAppBarColor())
        holder.underline.visibility = if (position == choices.size - 1) View.GONE else View.VISIBLE
        holder.item.setOnClickListener {
            selectedKey = choice.key
            notifyDataSetChanged()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val item: View = view.findViewById(R.id.layout_item)
        val text: TextView = view.findViewById(R.id.text_content)
        val check: ImageView = view.findViewById(R.id.img_check)
        val underline: View = view.findViewById(R.id.underline)
    }
}
