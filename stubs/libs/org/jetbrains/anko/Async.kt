// Stands in for Anko (org.jetbrains.anko:anko-commons 0.10.8), Async.kt: doAsync, as the app calls it.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Receiver of a [doAsync] task.
 */
class AnkoAsyncContext<T>

/**
 * Runs [task] on a background thread. An exception the task throws is rethrown on the main
 * thread, as Anko does when no exception handler is given.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext<T>()
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            Handler(Looper.getMainLooper()).post { throw thr }
        }
    }
}

internal object BackgroundExecutor {
    val executor: ExecutorService = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors())
}
