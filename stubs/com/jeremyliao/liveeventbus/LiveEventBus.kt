// Stand-in for com.jeremyliao.liveeventbus.LiveEventBus (not served here): an app-wide event bus
// with one channel per event class, backed by androidx LiveData. Events are delivered on the main
// thread to lifecycle-bound observers; observe() is non-sticky, observeSticky() also gets the last
// event posted before it subscribed.
package com.jeremyliao.liveeventbus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.core.LiveEvent
import com.jeremyliao.liveeventbus.core.Observable

object LiveEventBus {
    private val channels = HashMap<String, Channel<*>>()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : LiveEvent> get(eventType: Class<T>): Observable<T> = synchronized(channels) {
        channels.getOrPut(eventType.name) { Channel<T>() } as Observable<T>
    }

    /** An event with its number on the channel (1, 2, ...), so a late observer can skip old ones. */
    private class Posted<T>(val seq: Int, val value: T)

    private class Channel<T> : Observable<T> {
        private val liveData = MutableLiveData<Posted<T>>()
        // Number of the last event posted; read and written on the main thread only.
        private var seq = 0

        override fun post(value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                liveData.value = Posted(++seq, value)
            } else {
                Handler(Looper.getMainLooper()).post { liveData.value = Posted(++seq, value) }
            }
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            val since = seq
            // Only while owner is started, keeping just the latest missed event; LiveEventBus by
            // default also delivers while stopped.
            liveData.observe(owner) { if (it.seq > since) observer.onChanged(it.value) }
        }

        override fun observeSticky(owner: LifecycleOwner, observer: Observer<in T>) {
            liveData.observe(owner) { observer.onChanged(it.value) }
        }
    }
}
