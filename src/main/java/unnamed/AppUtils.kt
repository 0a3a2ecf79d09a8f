package unnamed

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Entry points from Java to the Kotlin extensions myGetThemeAttrColor and launchTask.
 */
object AppUtils {
    fun resolveColor(fragment: Fragment, attr: Int): Int = fragment.myGetThemeAttrColor(attr)

    /**
     * Passes the context through as named; any other parameters keep their defaults.
     */
    fun launchTask(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launchTask(context, block = block)
}
