package com.dalvivik.proconnect.base.presenter

/**
 * A presenter that a view attaches to and detaches from.
 */
interface IBasePresenter<V> {
    fun attachView(view: V)
    fun detachView()
}
