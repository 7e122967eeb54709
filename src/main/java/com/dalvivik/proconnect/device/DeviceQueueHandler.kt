/*
 * Keeps the app-wide device operation queue on a one-thread scheduled executor, and lets callers
 * abandon it by shutting that executor down and starting a fresh one.
 */
package com.dalvivik.proconnect.device

import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationsQueueWraper

import java.util.concurrent.ScheduledThreadPoolExecutor

object DeviceQueueHandler {

    /**
     * Declared as var because cancelQueue swaps in a new wrapper; callers always reach the current
     * one.
     */
    private var operationsQueueWrapper = OperationsQueueWraper(ScheduledThreadPoolExecutor(1))

    fun putOperationInQueue(operation: Operation) {
        operationsQueueWrapper.putOperation(operation)
    }

    fun cancelQueue(){
        operationsQueueWrapper.shutdownExecutor()
        // A new executor takes the operations queued after the cancel.
        operationsQueueWrapper = OperationsQueueWraper(ScheduledThreadPoolExecutor(1))
    }

}
