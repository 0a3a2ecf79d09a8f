package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter of one item layout over the list it is given (kept, not copied, so callers
 * that change that list and notify see the change).
 */
abstract class BaseListAdapter<T>(val list: List<T>) : RecyclerView.Adapter<BaseListAdapter.ViewHolder>() {

    /** The context of the RecyclerView, set when the first holder is created. */
    lateinit var context: Context

    /**
     * The layout inflated for every row. All rows share one view type.
     */
    abstract fun getItemLayoutId(): Int

    // Bind hook: bind() -> bindItem() -> onBindItem()
    open fun bind(holder: ViewHolder, position: Int, value: T) = bindItem(holder, position, value)
    open fun bindItem(holder: ViewHolder, position: Int, value: T) = onBindItem(holder, position, value)
    open fun onBindItem(holder: ViewHolder, position: Int, value: T) {}

    /**
     * Every new holder reassigns context from its parent. Reading context before the first holder
     * exists throws, because it is lateinit.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false))
    }

    /**
     * The list is read by position at bind time, so a change to it must come before the matching
     * notify call.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = bind(holder, position, list[position])

    override fun getItemCount() = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The return type is non-null, so an id missing from the row fails with an exception
         * instead of returning null.
         */
        fun findView(id: Int): View = itemView.findViewById(id)
    }
}
