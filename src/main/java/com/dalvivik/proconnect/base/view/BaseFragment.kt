package com.dalvivik.proconnect.base.view

import android.os.Bundle
import android.view.View
import com.dalvivik.proconnect.base.presenter.BasePresenter

/**
 * Base for fragments with a presenter. Once the view exists setupViews() is called and then
 * the presenter is attached, so the first updates land on views already set up; the presenter is detached with the view.
 */
abstract class BaseFragment<P : BasePresenter<*>> : BaseViewFragment(), IBaseView {

    protected val mPresenter: P by lazy { getPresenter() }

    abstract fun getPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        (mPresenter as BasePresenter<IBaseView>).attachView(this)
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }
}
