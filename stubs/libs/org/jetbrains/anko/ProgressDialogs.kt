// Stands in for Anko (org.jetbrains.anko:anko-commons 0.10.8), dialogs/ProgressDialogs.kt:
// indeterminateProgressDialog.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context

/**
 * Builds an indeterminate progress dialog with the given texts and shows it at once.
 */
@Suppress("DEPRECATION")
fun Context.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null): ProgressDialog =
    ProgressDialog(this).apply {
        isIndeterminate = true
        if (message != null) setMessage(message)
        if (title != null) setTitle(title)
        show()
    }

/**
 * Same, with string resources.
 */
fun Context.indeterminateProgressDialog(message: Int? = null, title: Int? = null): ProgressDialog =
    indeterminateProgressDialog(message?.let { getString(it) }, title?.let { getString(it) })
