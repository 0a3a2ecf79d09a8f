package unnamed

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.WeakHashMap

/**
 * The layout inflater of a screen that serves views pre-inflated by its [ViewPool] and inflates
 * the rest. [from] builds it from the application's inflater, never through the screen's
 * getSystemService (which returns this inflater).
 */
class CachedInflater private constructor(original: LayoutInflater, context: Context) : LayoutInflater(original, context) {

    /**
     * Clones are also CachedInflaters, so views inflated through a cloned context still consult
     * the pool.
     */
    override fun cloneInContext(newContext: Context): LayoutInflater = CachedInflater(this, newContext)

    override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        // The pool is looked up by this inflater's context. A pooled view keeps the layout params
        // it already has, and root does not supply new ones.
        val view = ViewPool.find(context)?.take(resource) ?: return super.inflate(resource, root, attachToRoot)
        if (root != null && attachToRoot) {
            // As with LayoutInflater, attaching returns root, not the inflated view.
            root.addView(view)
            return root
        }
        return view
    }

    /** Inflates without the pool; [parent] only supplies the layout params. */
    fun inflateNew(resource: Int, parent: ViewGroup): View = super.inflate(resource, parent, false)

    /** Framework tags without a package, as the platform's own inflater resolves them. */
    override fun onCreateView(name: String, attrs: AttributeSet): View {
        // A ClassNotFoundException only means the next prefix is tried. Failing all three,
        // super.onCreateView makes its own attempt.
        for (prefix in PREFIXES) {
            try {
                createView(name, prefix, attrs)?.let { return it }
            } catch (_: ClassNotFoundException) {
            }
        }
        return super.onCreateView(name, attrs)
    }

    companion object {
        private val PREFIXES = arrayOf("android.widget.", "android.webkit.", "android.app.")
        /**
         * There is one inflater per context. release() drops an activity's entry when its screen
         * ends.
         */
        private val inflaters = WeakHashMap<Context, CachedInflater>()

        fun from(context: Context): CachedInflater = inflaters.getOrPut(context) {
            // It is built from the application's inflater, since the screen's getSystemService
            // would hand back this cached one.
            CachedInflater(LayoutInflater.from(context.applicationContext), context)
        }

        fun release(activity: Activity) {
            inflaters.remove(activity)
        }
    }
}
