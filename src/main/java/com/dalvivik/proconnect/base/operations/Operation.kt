/*
 * Runs one request to the device as a task that blocks its executor thread until it ends. run
 * subscribes to live updates on the main thread, sends the packet, starts a timeout and then waits
 * on the lock. A subclass ends the wait by calling onOperationSuccess or onOperationError, which
 * tell the callback, cancel the timer and the scheduled future, and post the unsubscribe to the
 * main thread. If neither is called within the timeout, the timer task reports an error.
 */
package com.dalvivik.proconnect.base.operations

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.dalvivik.proconnect.device.Device

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ScheduledFuture

abstract class Operation(private val callback: OperationCallback?) : Runnable {

    /**
     * Milliseconds after sending before the timer calls onOperationError.
     */
    private val timeout: Long = 5000

    private var operationFuture: ScheduledFuture<*>? = null

    /**
     * Made when the operation runs, so an operation dropped from the queue starts no Timer thread.
     */
    private val timeoutTimer by lazy { Timer() }

    private val lock = Object()

    abstract fun getPacketToSend(): CAIPProtocol

    override fun run() {
        // The subscription is only posted, so it may run after sendCommand has already sent the
        // packet.
        runOnMainLooper(Runnable { subscribeToLiveDataUpdates() })
        sendCommand()
        startTimer()
        // Block the executor thread until the operation succeeds, fails or times out
        synchronized(lock) {
            try {
                lock.wait()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    abstract fun subscribeToLiveDataUpdates()

    abstract fun unsubscribeFromLiveDataUpdates()

    fun setOperatioFuture(operationFuture: ScheduledFuture<*>) {
        this.operationFuture = operationFuture
    }

    protected fun onOperationSuccess() {
        synchronized(lock) {
            if (callback != null) {
                callback.onSuccess()
            }
            // A cancelled Timer accepts no new tasks, so each Operation instance can run only
            // once.
            timeoutTimer.cancel()
            lock.notifyAll()
            // Passing true interrupts the executor thread if the task is still running; run
            // catches that interrupt.
            cancelFutureTask()
            runOnMainLooper(Runnable { unsubscribeFromLiveDataUpdates() })
            Log.d(this.javaClass.simpleName, "Operation success. Unsubscribed")
        }
    }

    protected fun onOperationError() {

        synchronized(lock) {
            if (callback != null) {
                callback.onError()
            }
            timeoutTimer.cancel()
            lock.notifyAll()
            cancelFutureTask()
            runOnMainLooper(Runnable { unsubscribeFromLiveDataUpdates() })
            Log.d(this.javaClass.simpleName, "Operation error. Unsubscribed")
        }
    }

    private fun startTimer() {

        timeoutTimer.schedule(object : TimerTask() {
            override fun run() {
                onOperationError()
            }
        }, timeout)
    }

    private fun sendCommand() {
        Device.sendMessage(getPacketToSend())
    }

    private fun runOnMainLooper(action: Runnable) {
        Handler(Looper.getMainLooper()).post(action)
    }

    private fun cancelFutureTask() {
        // A finished future is left alone; only a pending or running one is cancelled.
        if (operationFuture != null && !operationFuture!!.isDone) operationFuture?.cancel(true)
    }
}
