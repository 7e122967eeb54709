package com.dalvivik.proconnect.mvp.quick_access.audio

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * The quick access radio pane.
 */
interface IFMView : IBaseView {
    fun updatePlayButtonState(state: PlayButtonState)
}
