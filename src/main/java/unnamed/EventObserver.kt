package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/** An Observer whose callback is [onEvent]. */
abstract class EventObserver<T> : Observer<T> {
    abstract fun onEvent(t: T)

    override fun onChanged(value: T) = onEvent(value)
}

/**
 * Observes only values set after this call: the value held at subscription (an event already
 * handled, e.g. before the view was recreated) is not delivered again.
 */
fun <T> LiveData<T>.observeEvent(owner: LifecycleOwner, observer: Observer<T>) {
    // isInitialized is true once any value has been set, null included. Only then is there a held
    // value to skip.
    var stale = isInitialized
    val held = value
    observe(owner) {
        // Identity, not equals. Only the exact held object is skipped, and only on the first
        // callback.
        if (stale && it === held) stale = false
        else {
            stale = false
            observer.onChanged(it)
        }
    }
}
