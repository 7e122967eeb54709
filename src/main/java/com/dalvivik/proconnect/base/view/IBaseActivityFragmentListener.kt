/*
 * Lets a fragment ask its host to swap in another fragment or go back.
 */
package com.dalvivik.proconnect.base.view

import android.os.Bundle
import androidx.fragment.app.Fragment

interface IBaseActivityFragmentListener {

    fun changeFragment(fragment: Fragment, tag: String? = null, bundle: Bundle? = null)
    fun popFragment()
}
