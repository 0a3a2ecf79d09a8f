package unnamed

/** A hosted fragment that handles Back itself; true = handled. */
interface BackFragmentInterface {
    fun onBackPressed(): Boolean
    /**
     * Another name; it forwards to onBackPressed, which implementers must provide.
     */
    fun handleBackPressed(): Boolean = onBackPressed()
}
