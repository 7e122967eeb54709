// Stands in for BlurDialogFragment (fr.tvbarthel.blurdialogfragment:lib 2.2.0),
// SupportBlurDialogFragment, on androidx's DialogFragment: while the dialog shows, the activity
// behind it is covered by a blurred copy of itself. RenderScript, action-bar and debug options
// are left out.
package fr.tvbarthel.lib.blurdialogfragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment

/**
 * On start, draws the activity's window shrunk by [getDownScaleFactor], blurs it with
 * [getBlurRadius] and lays it over the window; the blurred view is removed when the dialog is
 * dismissed.
 */
open class SupportBlurDialogFragment : DialogFragment() {

    private var blurredBackgroundView: ImageView? = null

    /** Blur radius in pixels of the shrunk copy. */
    protected open fun getBlurRadius(): Int = 8

    /** How much the copy is shrunk before blurring. */
    protected open fun getDownScaleFactor(): Float = 4f

    override fun onStart() {
        super.onStart()
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        if (blurredBackgroundView == null) {
            blurBackground()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        removeBlurredBackground()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeBlurredBackground()
    }

    private fun blurBackground() {
        val decorView = activity?.window?.decorView as? ViewGroup ?: return
        val factor = getDownScaleFactor().coerceAtLeast(1f)
        val width = (decorView.width / factor).toInt()
        val height = (decorView.height / factor).toInt()
        if (width <= 0 || height <= 0) return

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(1f / factor, 1f / factor)
        decorView.draw(canvas)
        boxBlur(bitmap, getBlurRadius())

        blurredBackgroundView = ImageView(decorView.context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageDrawable(BitmapDrawable(resources, bitmap))
        }
        decorView.addView(blurredBackgroundView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun removeBlurredBackground() {
        blurredBackgroundView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        blurredBackgroundView = null
    }

    /**
     * A horizontal then a vertical box blur of the given radius, in place.
     */
    private fun boxBlur(bitmap: Bitmap, radius: Int) {
        if (radius < 1) return
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        blurPass(pixels, w, h, radius, 1, w)
        blurPass(pixels, h, w, radius, w, 1)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    /**
     * Averages each pixel with its neighbours within [radius] along lines of [length] pixels,
     * [step] apart inside a line; there are [lines] lines, [lineStep] apart.
     */
    private fun blurPass(pixels: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
        val line = IntArray(length)
        for (l in 0 until lines) {
            val base = l * lineStep
            for (i in 0 until length) line[i] = pixels[base + i * step]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = maxOf(0, i - radius)
                val to = minOf(length - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                pixels[base + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
