package unnamed

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** BaseActivity whose layout is inflated through data binding; `binding` is set before the init hook. */
abstract class BaseBindingActivity<B : ViewDataBinding>(private val layoutRes: Int) : BaseActivity() {
    lateinit var binding: B

    /**
     * The constructor's layout wins over the getLayoutId and layoutId hooks.
     */
    override val layoutResId: Int get() = layoutRes

    /**
     * Called instead of setContentView. There is no check for 0, so layoutRes must be a real
     * layout.
     */
    override fun setContentLayout(layoutId: Int) {
        binding = DataBindingUtil.setContentView(this, layoutId)
        // Without an owner the binding would not observe LiveData.
        binding.lifecycleOwner = this
    }
}
