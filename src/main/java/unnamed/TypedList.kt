package unnamed

/**
 * A list kept as one Parcelable value (model.pref lists).
 */
interface TypedList<T> {
    /**
     * The wrapped elements; the whole list is stored as a single value.
     */
    val items: List<T>
}
