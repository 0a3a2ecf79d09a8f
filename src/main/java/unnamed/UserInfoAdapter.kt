package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briletia.fzuhelper.main.model.bean.EditUserInfoEvent
import com.helper.west2ol.fzuhelper.R
import com.jeremyliao.liveeventbus.LiveEventBus

/** One row of the profile list (also called UserInfo): its label, the value shown and what a tap does. */
class UserInfoItem(val label: String, var value: String, val onClick: () -> Unit) {
    /** Shows a value the edit screen saved. */
    fun update(newContent: String) {
        // Only the model changes here; the row shows the new value on its next bind.
        value = newContent
    }
}

/**
 * The profile rows below one header view. A tap first posts the row as EditUserInfoEvent, which the
 * edit screen it opens takes (sticky) to show the saved value in the row, then runs the row's action.
 */
class UserInfoAdapter(private val items: List<UserInfoItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var header: View? = null

    fun addHeaderView(view: View) {
        header = view
        // Adding a header shifts every row down by one position.
        notifyDataSetChanged()
    }

    private val headerCount get() = if (header == null) 0 else 1

    /**
     * Position 0 is the header only while one is set.
     */
    override fun getItemViewType(position: Int) = if (position < headerCount) TYPE_HEADER else TYPE_ROW

    override fun getItemCount() = items.size + headerCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            if (viewType == TYPE_HEADER) header!!
            else LayoutInflater.from(parent.context).inflate(R.layout.user_info_item, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header holder needs no binding.
        if (position < headerCount) return
        // The row index is the position minus the header, so with a header, position 3 shows
        // items[2].
        val item = items[position - headerCount]
        holder.itemView.findViewById<TextView>(R.id.user_info_label).text = item.label
        holder.itemView.findViewById<TextView>(R.id.user_info_value).text = item.value
        holder.itemView.setOnClickListener {
            // The event is posted before onClick, so the sticky value is there when the opened
            // screen subscribes.
            LiveEventBus.get(EditUserInfoEvent::class.java).post(EditUserInfoEvent(item))
            item.onClick()
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ROW = 1
    }
}
