package com.dalvivik.proconnect.base.operations

/**
 * Result of a queued Operation. onSuccess arrives on the main thread, onError on the operation's
 * timer thread; both do nothing unless overridden.
 */
interface OperationCallback {

    fun onSuccess() {}

    fun onError() {}
}
