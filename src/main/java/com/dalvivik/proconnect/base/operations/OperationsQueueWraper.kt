/*
 * Queues each operation on the given executor after a 500 ms delay and hands the operation its
 * future, so the operation can cancel its own task when it ends; cancelled tasks are removed from
 * the executor's queue.
 */
package com.dalvivik.proconnect.base.operations

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class OperationsQueueWraper(private val executorService: ScheduledThreadPoolExecutor) {
    private val EXECUTOR_SERVICE_DELAY: Long = 500

    init {
        executorService.removeOnCancelPolicy = true
    }

    fun putOperation(operation: Operation) {
        val future =
                executorService.schedule(operation, EXECUTOR_SERVICE_DELAY, TimeUnit.MILLISECONDS)
        operation.setOperatioFuture(future)
    }

    fun shutdownExecutor() {
        if (!executorService.isShutdown) {
            executorService.shutdownNow()
        }
    }
}
