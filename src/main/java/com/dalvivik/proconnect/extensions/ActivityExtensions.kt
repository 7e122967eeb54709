package com.dalvivik.proconnect.extensions

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Hides the soft keyboard of the focused view, or of the window when nothing has focus.
 */
fun Activity?.hideKeyboard() {
    this ?: return
    val view = currentFocus ?: View(this)
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.hideKeyboard(activity: Activity) {
    activity.hideKeyboard()
}

/**
 * Keeps the screen on and shows this activity over the lock screen.
 */
@Suppress("DEPRECATION")
fun Activity.disableScreenLock() {
    window.addFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    )
}

/**
 * Shows the dialog unless it is already added or a fragment with the tag is in the manager.
 */
fun DialogFragment.showIfNotShowing(fragmentManager: FragmentManager, tag: String) {
    if (!isAdded && fragmentManager.findFragmentByTag(tag) == null) {
        show(fragmentManager, tag)
    }
}
