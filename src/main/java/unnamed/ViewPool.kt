package unnamed

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.WeakHashMap

/**
 * Views inflated ahead of use, per screen and keyed by layout id. Each preload is inflated when
 * the main thread is idle; [CachedInflater] then hands the views out instead of inflating anew.
 */
class ViewPool private constructor(private val context: Context) {
    private class Request(val layout: Int, val parent: Class<out ViewGroup>)

    private val views = HashMap<Int, ArrayDeque<View>>()
    private val pending = ArrayDeque<Request>()

    /**
     * Queues [layout] for inflation with a parent of type [vg] (for its layout params). Without
     * [isMulti] a layout is kept once: a layout already pooled or queued is not queued again.
     */
    fun preload(layout: Int, vg: Class<out ViewGroup>? = null, isMulti: Boolean = false) {
        /**
         * With isMulti, another copy is queued even when one exists, for layouts used more than
         * once.
         */
        if (!isMulti && (views[layout]?.isNotEmpty() == true || pending.any { it.layout == layout })) return
        /**
         * One idle handler serves the whole queue, and it is added only on an empty queue to avoid
         * duplicates.
         */
        if (pending.isEmpty()) Looper.myQueue().addIdleHandler { inflateNext() }
        /**
         * FrameLayout is the parent type when none is given.
         */
        pending.addLast(Request(layout, vg ?: FrameLayout::class.java))
    }

    /** Inflates one queued layout per idle pass; true keeps the idle handler while some remain. */
    private fun inflateNext(): Boolean {
        val request = pending.removeFirstOrNull() ?: return false
        // The parent type needs a public (Context) constructor, or this throws.
        val parent = request.parent.getConstructor(Context::class.java).newInstance(context)
        val view = CachedInflater.from(context).inflateNew(request.layout, parent)
        views.getOrPut(request.layout) { ArrayDeque() }.addLast(view)
        // False removes the handler; the next preload on an empty queue adds a new one.
        return pending.isNotEmpty()
    }

    /** A pre-inflated view of [layout], or null. */
    fun take(layout: Int): View? = views[layout]?.removeFirstOrNull()

    fun clear() {
        views.clear()
        pending.clear()
    }

    companion object {
        /**
         * Weak keys let a pool go once its Context is collected.
         */
        private val pools = WeakHashMap<Context, ViewPool>()

        /**
         * Call on the thread whose idle queue should do the inflating; the maps are not
         * synchronized.
         */
        fun get(context: Context): ViewPool = pools.getOrPut(context) { ViewPool(context) }

        /** The pool of [context], if it has one. */
        fun find(context: Context): ViewPool? = pools[context]

        fun release(activity: Activity) {
            pools.remove(activity)?.clear()
        }

        fun releaseAll() {
            pools.values.forEach { it.clear() }
            pools.clear()
        }
    }
}
