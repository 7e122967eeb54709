package com.dalvivik.proconnect.base.view

import android.os.Bundle
import android.view.View
import com.dalvivik.proconnect.base.presenter.BasePresenter

/**
 * Base for fragments with a presenter. Once the view exists the presenter is attached and
 * setupViews() is called; the presenter is detached with the view.
 */
abstract class BaseFragment<P : BasePresenter<*>> : BaseViewFragment(), IBaseView {

    protected val mPresenter: P by lazy { getPresenter() }

    abstract fun getPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (mPresenter as BasePresenter<IBaseView>).attachView(this)
        setupViews()
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }
}
