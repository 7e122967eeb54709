package com.dalvivik.proconnect.base.view

/**
 * A view a presenter can be attached to.
 */
interface IBaseView {
    /**
     * Sets up the views on the screen.
     */
    fun setupViews()
}
