package com.dalvivik.proconnect.base.view

import androidx.fragment.app.Fragment

/**
 * Base for app fragments; each subclass must set up its own views.
 */
abstract class BaseViewFragment : Fragment() {
    /**
     * Setup the views.
     * This method makes sure that the views on the screen are set up correctly.
     */
    abstract fun setupViews()
}
