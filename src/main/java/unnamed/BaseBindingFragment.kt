package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** BaseFragment inflated through data binding; the binding observes LiveData while the view lives. */
abstract class BaseBindingFragment<B : ViewDataBinding>(private val layoutRes: Int) : BaseFragment() {
    lateinit var binding: B

    /**
     * Reports the constructor's layout to anything that asks for it.
     */
    override fun getLayoutId(): Int = layoutRes

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, layoutRes, container, false)
        // Uses the view's owner, not the fragment's: the fragment can outlive its view, and
        // observers must stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }
}
