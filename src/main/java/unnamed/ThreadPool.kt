package unnamed

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The app's shared pool for background work. */
object ThreadPool {
    /**
     * Cached pool: threads are created on demand with no upper limit.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun execute(task: Runnable) = executor.execute(task)
}
