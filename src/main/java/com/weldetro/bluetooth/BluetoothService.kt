package com.weldetro.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.util.Log

import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * Client end of the RFCOMM (serial port profile) link to the headset. Link states and every chunk
 * read or written reach [handler] as messages whose `what` is a StateType value; each chunk read
 * is one packet.
 */
class BluetoothService(private val handler: Handler) {

    private val TAG = "BluetoothService"

    private var connectThread: ConnectThread? = null
    private var connectedThread: ConnectedThread? = null

    /**
     * How the next chunk read is to be handled: set by write, back to MESSAGE_READ once a chunk
     * has been read.
     */
    private val pendingType = AtomicReference(StateType.MESSAGE_READ)

    /**
     * Failed connection attempts in a row; after MAX_RETRIES the link is reported lost instead of
     * restarted.
     */
    private var failedAttempts = 0

    @Synchronized
    fun reStart() {
        cancelThreads()
        failedAttempts = 0
        pendingType.set(StateType.MESSAGE_READ)
    }

    @Synchronized
    fun stop() {
        cancelThreads()
    }

    @Synchronized
    fun connect(device: BluetoothDevice) {
        cancelThreads()
        post(StateType.STATE_CONNECTING)
        connectThread = ConnectThread(device).also { it.start() }
    }

    fun write(data: ByteArray) {
        write(data, StateType.MESSAGE_READ)
    }

    fun write(data: ByteArray, sendingType: StateType) {
        val thread = synchronized(this) { connectedThread } ?: return
        pendingType.set(sendingType)
        thread.write(data)
    }

    @Synchronized
    private fun connected(socket: BluetoothSocket) {
        connectThread = null
        failedAttempts = 0
        connectedThread = ConnectedThread(socket).also { it.start() }
        post(StateType.STATE_CONNECTED)
    }

    @Synchronized
    private fun connectionFailed() {
        connectThread = null
        failedAttempts++
        post(if (failedAttempts <= MAX_RETRIES) StateType.STATE_NEED_RESTART else StateType.STATE_DISCONNECT)
    }

    private fun cancelThreads() {
        connectThread?.cancel()
        connectThread = null
        connectedThread?.cancel()
        connectedThread = null
    }

    private fun post(type: StateType, data: ByteArray? = null) {
        handler.obtainMessage(type.value, data).sendToTarget()
    }

    private inner class ConnectThread(private val device: BluetoothDevice) : Thread("BluetoothConnect") {
        @Volatile
        private var cancelled = false
        private var socket: BluetoothSocket? = null

        override fun run() {
            try {
                val socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                this.socket = socket
                socket.connect()
                if (!cancelled) connected(socket)
            } catch (e: IOException) {
                Log.e(TAG, "connect failed", e)
                closeSocket()
                if (!cancelled) connectionFailed()
            } catch (e: SecurityException) {
                Log.e(TAG, "connect not permitted", e)
                if (!cancelled) connectionFailed()
            }
        }

        fun cancel() {
            cancelled = true
            closeSocket()
        }

        private fun closeSocket() {
            try {
                socket?.close()
            } catch (e: IOException) {
                Log.e(TAG, "close failed", e)
            }
        }
    }

    private inner class ConnectedThread(private val socket: BluetoothSocket) : Thread("BluetoothRead") {
        /**
         * Stops the read loop on its own, as closing the socket need not end a blocked read.
         */
        @Volatile
        private var running = true

        override fun run() {
            val buffer = ByteArray(BUFFER_SIZE)
            try {
                val input = socket.inputStream
                while (running) {
                    val count = input.read(buffer)
                    if (count < 0) throw IOException("end of stream")
                    if (running && count > 0) {
                        post(pendingType.getAndSet(StateType.MESSAGE_READ), buffer.copyOf(count))
                    }
                }
            } catch (e: IOException) {
                if (running) {
                    Log.e(TAG, "link lost", e)
                    running = false
                    post(StateType.STATE_DISCONNECT)
                }
            }
        }

        @Synchronized
        fun write(data: ByteArray) {
            try {
                socket.outputStream.write(data)
                socket.outputStream.flush()
                post(StateType.MESSAGE_WRITE, data)
            } catch (e: IOException) {
                Log.e(TAG, "write failed", e)
            }
        }

        fun cancel() {
            running = false
            try {
                socket.close()
            } catch (e: IOException) {
                Log.e(TAG, "close failed", e)
            }
        }
    }

    companion object {
        /**
         * The serial port profile.
         */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        private const val BUFFER_SIZE = 1024
        private const val MAX_RETRIES = 3
    }
}
