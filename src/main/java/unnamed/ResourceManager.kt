package unnamed

/**
 * This is a global release: it clears every screen's view pool, not just one activity's.
 */
object ResourceManager {
    /** Drops every pre-inflated view. */
    fun release() = ViewPool.releaseAll()
}
