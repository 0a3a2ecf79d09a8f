// Stand-in for com.jeremyliao.liveeventbus.core.Observable (LiveEventBus, not served here):
// one event channel, as returned by LiveEventBus.get(Class).
package com.jeremyliao.liveeventbus.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

interface Observable<T> {
    /** Delivers value on the main thread to the observers of this channel. */
    fun post(value: T)

    /** Receives only events posted after this call, while owner is started. */
    fun observe(owner: LifecycleOwner, observer: Observer<in T>)

    /** Like observe, but first receives the last event posted before this call, if any. */
    fun observeSticky(owner: LifecycleOwner, observer: Observer<in T>)
}
