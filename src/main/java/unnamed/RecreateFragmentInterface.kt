package unnamed

/** A hosted fragment that handles a recreate request itself; true = handled, the host stays. */
interface RecreateFragmentInterface {
    /**
     * False leaves the recreate to the host.
     */
    fun handleRecreate(): Boolean
}
