package unnamed

/** A hosted fragment that handles the Up arrow itself; true = handled. */
interface UpNavigationInterface {
    fun onUpPressed(): Boolean
    /**
     * Forwards to onUpPressed by default, so implementers need to override only that.
     */
    fun onNavigateUp(): Boolean = onUpPressed()
}
