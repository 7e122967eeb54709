/*
 * Builds two kinds of dialog: progress dialogs that close themselves after a fixed delay, and
 * alert dialogs whose message is tinted in one colour and whose buttons run lambdas the caller
 * supplies. Each progress factory starts its own Timer, which calls dismiss after timeout and then
 * cancels itself, while the dialog is returned at once so the caller can still close it sooner.
 * The alert factories resolve string and colour resources from the given Context and return the
 * AlertDialog created but not shown, so the caller must call show(). The only shared state is
 * timeout.
 */
package com.dalvivik.proconnect.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import com.dalvivik.proconnect.R
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.indeterminateProgressDialog

object DialogFactory {

    /**
     * Delay in milliseconds read by all three progress factories, so 2000 means each such dialog
     * closes about 2 seconds after it is built.
     */
    private var timeout: Long = 2000L

    /**
     * A null context gives null title, content and dialog, yet the Timer is still scheduled; its
     * dismiss then does nothing because of the safe call.
     */
    fun createIndeterminateDialog(context: Context?, titleRes: Int, contentRes: Int): ProgressDialog? {
        val title = context?.getString(titleRes)
        val content = context?.getString(contentRes)
        val dialog: ProgressDialog? = context?.indeterminateProgressDialog(title = title, message = content)
        // Close the progress dialog automatically once the timeout has passed
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            // This runs on the Timer's own thread; each call creates a new Timer, whose thread
            // ends once its one task has run.
            override fun run() {
                dialog?.dismiss()
                timer.cancel()
            }
        }, timeout)
        return dialog
    }

    fun createPopupDialog(context: Context, titleRes: Int, contentRes: Int, contentColor: Int, successAction: () -> Unit,
                          discardAction: () -> Unit, positiveButtonTitle: Int = R.string.commonActionsOk, negativeButtonTitle: Int = R.string.commonActionsCancel, cancellable: Boolean = true): AlertDialog {
        // contentColor is a colour resource id, resolved to an ARGB value by getColor below, not a
        // colour value itself.
        val content = context.getString(contentRes)
        val color = context.getColor(contentColor)
        val frgCol = ForegroundColorSpan(color)
        val ss = SpannableString(content)
        // The span runs from 0 to content.length, so the whole message takes the colour;
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the span.
        ss.setSpan(frgCol, 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each button lambda runs the caller's action, and AlertDialog closes itself after a
        // button click, so the actions need not dismiss it; with cancellable false, back and
        // outside taps do not close it.
        return AlertDialog.Builder(context, R.style.AlertDialogStyle).setTitle(titleRes).setMessage(ss).setCancelable(cancellable)
                .setPositiveButton(positiveButtonTitle) { _: DialogInterface, _: Int -> successAction() }
                .setNegativeButton(negativeButtonTitle) { _: DialogInterface, _: Int -> discardAction() }.create()
    }

    /**
     * Same as the resource-based overload, but title and content are used as given strings, so
     * only the colour is resolved from context.
     */
    fun createPopupDialog(context: Context, title: String, content: String, contentColor: Int, successAction: () -> Unit,
                          discardAction: () -> Unit, positiveButtonTitle: Int = R.string.commonActionsOk, negativeButtonTitle: Int = R.string.commonActionsCancel, cancellable: Boolean = true): AlertDialog {
        val color = context.getColor(contentColor)
        val frgCol = ForegroundColorSpan(color)
        val ss = SpannableString(content)
        ss.setSpan(frgCol, 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return AlertDialog.Builder(context, R.style.AlertDialogStyle).setTitle(title).setMessage(ss).setCancelable(cancellable)
                .setPositiveButton(positiveButtonTitle) { _: DialogInterface, _: Int -> successAction() }
                .setNegativeButton(negativeButtonTitle) { _: DialogInterface, _: Int -> discardAction() }.create()
    }

    /**
     * Has no message, only a title and the two buttons.
     */
    fun createPopupDialog(context: Context, titleRes: Int, successAction: () -> Unit, discardAction: () -> Unit,
                          positiveButtonTitle: Int = R.string.commonActionsOk, negativeButtonTitle: Int = R.string.commonActionsCancel, cancellable: Boolean = true): AlertDialog {
        return AlertDialog.Builder(context, R.style.AlertDialogStyle).setTitle(titleRes).setCancelable(cancellable)
                .setPositiveButton(positiveButtonTitle) { _: DialogInterface, _: Int -> successAction() }
                .setNegativeButton(negativeButtonTitle) { _: DialogInterface, _: Int -> discardAction() }.create()
    }


    /**
     * Only a positive button is added, so with cancellable false that button is the only way to
     * close the dialog.
     */
    fun createPopupPositiveDialog(context: Context, titleRes: Int, contentRes: Int, contentColor: Int, successAction: () -> Unit,
                                  positiveButtonTitle: Int = R.string.commonActionsOk, cancellable: Boolean = true): AlertDialog {
        val content = context.getString(contentRes)
        val color = context.getColor(contentColor)
        val frgCol = ForegroundColorSpan(color)
        val ss = SpannableString(content)
        ss.setSpan(frgCol, 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return AlertDialog.Builder(context, R.style.AlertDialogStyle).setTitle(titleRes).setMessage(ss).setCancelable(cancellable)
                .setPositiveButton(positiveButtonTitle) { _: DialogInterface, _: Int -> successAction() }.create()
    }

    /**
     * Despite the name this adds a negative button too, and it builds without
     * R.style.AlertDialogStyle, so it takes the context's default dialog theme.
     */
    fun createPopupPositiveDialog(context: Context, title: String, content: String, contentColor: Int, successAction: () -> Unit,
                                  discardAction: () -> Unit, positiveButtonTitle: Int = R.string.commonActionsOk, negativeButtonTitle: Int = R.string.commonActionsCancel, cancellable: Boolean = true): AlertDialog {
        val color = context.getColor(contentColor)
        val frgCol = ForegroundColorSpan(color)
        val ss = SpannableString(content)
        ss.setSpan(frgCol, 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return AlertDialog.Builder(context).setTitle(title).setMessage(ss).setCancelable(cancellable)
                .setPositiveButton(positiveButtonTitle) { _: DialogInterface, _: Int -> successAction() }
                .setNegativeButton(negativeButtonTitle) { _: DialogInterface, _: Int -> discardAction() }.create()
    }

    fun createProgressDialog(context: Context, titleRes: Int, contentRes: Int): ProgressDialog {
        // Anko's first positional argument is the message, so contentRes becomes the message and
        // titleRes the title.
        val dialog = context.indeterminateProgressDialog(contentRes, titleRes)
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, timeout)
        return dialog
    }

    fun createProgressDialog(context: Context, title: String, content: String): ProgressDialog {
        // Same argument order as above: content is the message and title the title.
        val dialog = context.indeterminateProgressDialog(content, title)
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, timeout)
        return dialog
    }

}
