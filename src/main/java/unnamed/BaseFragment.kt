package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Base of the fragments: inflates the layout, calls the init hook once the view exists, and titles the host's bar. */
abstract class BaseFragment : Fragment() {

    /**
     * 0 is no layout. A subclass that overrides neither this nor onCreateView makes inflate throw.
     */
    open fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The init hook runs only once the view exists.
        initView(savedInstanceState)
    }

    // Init: initView() -> onViewCreated(Bundle?) -> onViewReady()
    open fun initView(savedInstanceState: Bundle?) = onViewCreated(savedInstanceState)
    /**
     * An overload taking only the Bundle, separate from the framework's onViewCreated(View,
     * Bundle?).
     */
    open fun onViewCreated(savedInstanceState: Bundle?) = onViewReady(savedInstanceState)
    open fun onViewReady(savedInstanceState: Bundle?) {}

    /**
     * Kept so the title can be put back when the fragment is shown again.
     */
    private var toolbarTitle: String? = null

    /** Sets the title of the hosting activity's action bar, again whenever this fragment is shown after being hidden. */
    fun setToolbarTitle(title: String) {
        toolbarTitle = title
        activity?.title = title
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hide/show transaction does not recreate the view, so switching back would otherwise
        // leave the other fragment's title.
        if (!hidden) toolbarTitle?.let { activity?.title = it }
    }

    fun setTitle(title: String) = setToolbarTitle(title)
    fun setTitleText(title: String) = setToolbarTitle(title)
}
