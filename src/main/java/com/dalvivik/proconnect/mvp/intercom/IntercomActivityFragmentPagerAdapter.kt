/*
 * Serves the activity's pager a fixed count of two pages taken from the given list by position, so
 * the list needs at least two fragments. Position 0 is titled as groups and any other position as
 * channels; titles are null when no context is given.
 */
package com.dalvivik.proconnect.mvp.intercom

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalvivik.proconnect.R

class IntercomActivityFragmentPagerAdapter(
        fm: FragmentManager,
        val context: Context?,
        val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    private val NUM_PAGES = 2

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return NUM_PAGES
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context?.getString(R.string.intercomNavigationBarGroups)
            else -> context?.getString(R.string.intercomNavigationBarChannels)
        }
    }
}
