package com.dalvivik.proconnect.mvp.quick_access.phone

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * The quick access phone pane: shows the speed dial number, or that none is set.
 */
interface IQuickAccessPhoneView : IBaseView {
    fun onSpeedDialSet(number: String)
    fun onSpeedDialSetError()
}
