/*
 * Enables or disables every tab view of a TabLayout by walking the children of its first child.
 * The code casts that child to LinearLayout, and the cast throws if it is anything else. Both
 * methods change only isEnabled, so calling one undoes the other.
 */
package com.dalvivik.proconnect.utils

import android.view.View
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout

object TabLayoutUtils {

    fun setTabLayoutStripsUnavailable(mTabLayout: TabLayout) {
        val linearLayout: LinearLayout = mTabLayout.getChildAt(0) as LinearLayout
        val tabsCount = linearLayout.childCount
        for (i in 0 until tabsCount) {
            val tab: View = linearLayout.getChildAt(i)
            tab.isEnabled = false
        }
    }

    fun setTabLayoutStripsAvailable(mTabLayout: TabLayout) {
        val linearLayout: LinearLayout = mTabLayout.getChildAt(0) as LinearLayout
        val tabsCount = linearLayout.childCount
        for (i in 0 until tabsCount) {
            val tab: View = linearLayout.getChildAt(i)
            tab.isEnabled = true
        }
    }
}
