package com.dalvivik.proconnect.device

import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationsQueueWraper

import java.util.concurrent.ScheduledThreadPoolExecutor

object DeviceQueueHandler {

    /**
     * One core thread, so queued operations run one at a time.
     */
    private val operationsQueueWrapper = OperationsQueueWraper(ScheduledThreadPoolExecutor(1))

    fun putOperationInQueue(operation: Operation) {
        operationsQueueWrapper.putOperation(operation)
    }

    fun cancelQueue(){
        // The executor is built once with this object and never recreated.
        operationsQueueWrapper.shutdownExecutor()
    }

}
