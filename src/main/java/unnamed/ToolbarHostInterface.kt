package unnamed

import androidx.appcompat.widget.Toolbar

/** An activity that sets up the toolbar for the fragment it hosts. */
interface ToolbarHostInterface {
    /**
     * The fragment hands over its own toolbar for the host to configure.
     */
    fun setupToolbar(toolbar: Toolbar)
}
