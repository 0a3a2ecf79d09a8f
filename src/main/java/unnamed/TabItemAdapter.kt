package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.helper.west2ol.fzuhelper.R

/** Grid cells of tools (icon over name); a tap reports the cell's position. */
class TabItemAdapter(items: List<TabItem>) : BaseListAdapter<TabItem>(items) {
    /**
     * Null until set, so taps before then do nothing.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemLayoutId() = R.layout.toolbox_tab_item

    override fun bindItem(holder: ViewHolder, position: Int, value: TabItem) {
        holder.itemView.findViewById<ImageView>(R.id.toolbox_tab_icon).setImageResource(value.icon)
        holder.itemView.findViewById<TextView>(R.id.toolbox_tab_name).text = value.name
        // The position is read at tap time, so it reflects moves since binding. It can be
        // NO_POSITION (-1).
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition) }
    }
}

typealias TypedAdapter = TabItemAdapter
