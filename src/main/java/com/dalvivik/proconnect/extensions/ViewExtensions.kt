package com.dalvivik.proconnect.extensions

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun Fragment.show(view: View) = view.show()

fun Fragment.hide(view: View) = view.hide()

/**
 * Sets the text colour from a colour resource; a null resource changes nothing.
 */
fun TextView.setTextColorIfNotNull(context: Context, colorRes: Int?) {
    colorRes?.let { setTextColor(ContextCompat.getColor(context, it)) }
}

/**
 * Tints the image with a colour resource; a null resource changes nothing.
 */
fun ImageView.setColorFilterIfNotNull(context: Context, colorRes: Int?) {
    colorRes?.let { setColorFilter(ContextCompat.getColor(context, it)) }
}

/**
 * The opposite of isChecked.
 */
val CompoundButton.reversedValue: Boolean
    get() = !isChecked
