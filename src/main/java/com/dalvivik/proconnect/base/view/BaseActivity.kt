package com.dalvivik.proconnect.base.view

import com.dalvivik.proconnect.base.presenter.BasePresenter

/**
 * Base for screens with a presenter. The presenter is created on first use, so it can be read in
 * setupViews() before attachPresenter(); it is detached when the activity is destroyed.
 */
abstract class BaseActivity<P : BasePresenter<*>> : BaseViewActivity(), IBaseView {

    private val presenterLazy = lazy { getPresenter() }

    protected val mPresenter: P by presenterLazy

    abstract fun getPresenter(): P

    @Suppress("UNCHECKED_CAST")
    fun attachPresenter() {
        (mPresenter as BasePresenter<IBaseView>).attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenterLazy.isInitialized()) {
            mPresenter.detachView()
        }
    }
}
