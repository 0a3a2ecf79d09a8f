package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** ViewModel that is itself a CoroutineScope on the main thread, cancelled when the ViewModel is cleared. */
open class BaseViewModel : ViewModel(), CoroutineScope {
    /**
     * This is a getter over viewModelScope, so anything launched here is cancelled when the
     * ViewModel is cleared.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext
}
