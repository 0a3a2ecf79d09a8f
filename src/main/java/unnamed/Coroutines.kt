package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The one launcher with error handling: runs [block] in [context]; an exception other than
 * cancellation goes to [onError], and [onFinally] runs in every case. The launchers below are
 * other names of this one.
 */
fun CoroutineScope.launchCatching(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
    onError: suspend (Throwable) -> Unit = {},
    onFinally: suspend () -> Unit = {}
): Job = launch(context) {
    try {
        block()
    } catch (e: CancellationException) {
        // Rethrown so cancellation still ends the job and never reaches onError.
        throw e
    } catch (e: Throwable) {
        // An exception thrown by onError itself fails the job. onFinally still runs.
        onError(e)
    } finally {
        // This also runs on cancellation. A suspending call here then throws at once unless
        // wrapped in NonCancellable.
        onFinally()
    }
}

fun CoroutineScope.launchSafely(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
    onError: suspend (Throwable) -> Unit = {},
    onFinally: suspend () -> Unit = {}
): Job = launchCatching(context, block, onError, onFinally)

/** [block] is last, so it can be a trailing lambda. */
fun CoroutineScope.launchTask(
    context: CoroutineContext = EmptyCoroutineContext,
    onError: suspend (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job = launchCatching(context, block, onError)

/**
 * The block runs in the scope's own context, with no onFinally.
 */
fun CoroutineScope.launchRequest(pre: suspend CoroutineScope.() -> Unit, onError: suspend (Throwable) -> Unit = {}): Job =
    launchCatching(block = pre, onError = onError)

/**
 * The same launch for a block without a CoroutineScope receiver.
 */
fun CoroutineScope.launchRequest(workThread: suspend () -> Unit, onError: suspend (Throwable) -> Unit = {}): Job =
    launchCatching(block = { workThread() }, onError = onError)

/** A plain launch on the IO threads. */
fun CoroutineScope.launchJob(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.IO, block = block)

/** A plain launch on the main thread. */
fun CoroutineScope.launchUi(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Main, block = block)

/** Launches in the fragment's view lifecycle, so the block ends with the view. */
fun Fragment.launch(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

/**
 * withIo and withUi are the base. The names below all forward to them.
 */
suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
suspend fun <T> withUi(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
suspend fun <T> withIO(block: suspend CoroutineScope.() -> T): T = withIo(block)
suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withUi(block)
suspend fun <T> runIo(block: suspend CoroutineScope.() -> T): T = withIo(block)

/**
 * Scope-as-argument forms of launchCatching. With no context parameter, blocks run in the scope's
 * context.
 */
object CoroutineUtils {
    fun launchSafely(
        scope: CoroutineScope,
        block: suspend CoroutineScope.() -> Unit,
        onError: suspend (Throwable) -> Unit = {},
        onFinally: suspend () -> Unit = {}
    ): Job = scope.launchCatching(block = block, onError = onError, onFinally = onFinally)

    suspend fun <T> withIO(block: suspend CoroutineScope.() -> T): T = withIo(block)
    suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withUi(block)
}

/**
 * The two overloads differ in the block's receiver and parameter names. Named arguments (block or
 * task) select one.
 */
object CoroutineLauncher {
    fun launch(
        scope: CoroutineScope,
        block: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit = {},
        onFinally: suspend () -> Unit = {}
    ): Job = scope.launchCatching(block = { block() }, onError = onError, onFinally = onFinally)

    fun launch(
        scope: CoroutineScope,
        task: suspend CoroutineScope.() -> Unit,
        taskError: suspend (Throwable) -> Unit = {},
        taskComplete: suspend () -> Unit = {}
    ): Job = scope.launchCatching(block = task, onError = taskError, onFinally = taskComplete)
}

/**
 * A pass-through to launchCatching with every parameter.
 */
object RequestLauncher {
    fun launchRequest(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        onRequest: suspend CoroutineScope.() -> Unit,
        onError: suspend (Throwable) -> Unit = {},
        onFinally: suspend () -> Unit = {}
    ): Job = scope.launchCatching(context, onRequest, onError, onFinally)
}

/**
 * A pass-through to launchCatching with every parameter.
 */
object LaunchHelper {
    fun launchSafe(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit,
        onError: suspend (Throwable) -> Unit = {},
        onFinally: suspend () -> Unit = {}
    ): Job = scope.launchCatching(context, block, onError, onFinally)
}

object SuspendUtils {
    suspend fun <T> onIO(block: suspend CoroutineScope.() -> T): T = withIo(block)
    suspend fun <T> onMain(block: suspend CoroutineScope.() -> T): T = withUi(block)
}

/**
 * The qualified name calls the top-level withIo. An unqualified call would recurse into this one.
 */
object CoroutineHelper {
    suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T = unnamed.withIo(block)
}

/**
 * Use this for blocking calls, so they leave the caller's thread.
 */
object AsyncUtils {
    /** Runs the blocking [block] on the IO threads and returns its result. */
    suspend fun <T> runAndAwait(block: () -> T): T = withIo { block() }
}

/** The scope of work that outlives a screen; it runs on the main thread unless told otherwise. */
object AppScope : CoroutineScope {
    /**
     * With SupervisorJob, a failing child cancels neither its siblings nor the scope. Nothing here
     * ever cancels this scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
}
