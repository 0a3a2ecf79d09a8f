package unnamed

/** BaseListAdapter that repeats its list endlessly, for the looping banner. */
abstract class SingleLayoutAdapter<T>(list: List<T>) : BaseListAdapter<T>(list) {
    /**
     * Empty gives 0, which avoids a modulo by zero. Otherwise positions wrap, so position 7 over 3
     * items binds item 1.
     */
    override fun getItemCount() = if (list.isEmpty()) 0 else Int.MAX_VALUE

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        bind(holder, position % list.size, list[position % list.size])
}
