/*
 * Maps the scroll offset of a HorizontalScrollView straight to a value in tenths, x = (tenths -
 * minTenths) * stepWidth, over a RulerView child sized so every value can reach the centre. Each
 * scroll change reports the rounded value and restarts a delayed settle check. Once no finger is
 * down, the check either smooth-scrolls to the exact step, which fires another scroll change and
 * check, or reports the final value. A selection made before the first layout waits in
 * pendingScrollX until onLayout. The inner ruler reads the outer bounds, width, text size and
 * enabled flag when it measures and draws.
 */
package com.dalvivik.proconnect.view.custom.frequencyscale

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R

/**
 * A horizontal ruler of values in steps of 0.1, scrolled under a fixed centre mark. While it moves
 * the listener hears each value under the mark (onIntermediateValueChange); once it has stopped it
 * snaps to the nearest step and the listener hears that value (onValueChange).
 */
class RulerValuePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /** Bounds in tenths, e.g. 875 for 87.5. */
    private var minTenths = 875
    private var maxTenths = 1080
    /**
     * Pixels per tenth; every conversion between scroll offset and value multiplies or divides by
     * this.
     */
    private val stepWidth = dpToPx(10f)
    private var textSizePx = spToPx(12f)
    private var scaleEnabled = true
    private var isTouching = false
    /**
     * A scroll target asked for while the picker has no width; onLayout applies it once and clears
     * it.
     */
    private var pendingScrollX: Int? = null
    /** The picker's width, read by the ruler when it is measured. */
    private var pickerWidth = 0
    private var listener: RulerValuePickerListener? = null
    private val ruler = RulerView(context)

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = dpToPx(2f)
        color = ContextCompat.getColor(context, R.color.colorAccent)
    }

    /**
     * With a step of 10 px and minTenths 875, scrollX 123 rounds to 12 steps, so 887; the snapped
     * x is 120, so it scrolls there, and the next check sees scrollX 120 and reports 88.7.
     */
    private val settleCheck = Runnable {
        if (!isTouching) {
            val snappedX = xOf(currentTenths())
            // Snapping scrolls, which reposts this check, so the loop ends only once scrollX sits
            // exactly on a step.
            if (snappedX != scrollX) smoothScrollTo(snappedX, 0) else listener?.onValueChange(currentTenths() / 10.0)
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        setWillNotDraw(false)
        addView(ruler)
    }

    fun setValuePickerListener(listener: RulerValuePickerListener?) {
        this.listener = listener
    }

    fun selectValue(value: Double) = scrollToValue(value, false)

    fun smoothSelectValue(value: Double) = scrollToValue(value, true)

    /**
     * Label size in sp.
     */
    fun setTextSize(size: Int) {
        textSizePx = spToPx(size.toFloat())
        ruler.invalidate()
    }

    /**
     * A disabled ruler is greyed and ignores touches.
     */
    fun setEnableDisableScale(enable: Boolean) {
        scaleEnabled = enable
        ruler.invalidate()
    }

    fun setMinMaxValue(minWhole: Int, minTenth: Int, maxWhole: Int, maxTenth: Int) {
        // For example, (87, 5, 108, 0) gives 875 and 1080. The ruler's width depends on the range,
        // so it is laid out again.
        minTenths = minWhole * 10 + minTenth
        maxTenths = maxWhole * 10 + maxTenth
        ruler.requestLayout()
        ruler.invalidate()
    }

    private fun scrollToValue(value: Double, smooth: Boolean) {
        // 88.7 becomes 887. xOf clamps, so a value outside the range lands on the nearest end.
        val x = xOf(Math.round(value * 10).toInt())
        when {
            // A zero width means no layout yet, so the scroll waits for onLayout.
            width == 0 -> pendingScrollX = x
            smooth -> smoothScrollTo(x, 0)
            else -> scrollTo(x, 0)
        }
    }

    private fun xOf(tenths: Int): Int = ((tenths.coerceIn(minTenths, maxTenths) - minTenths) * stepWidth).toInt()

    private fun currentTenths(): Int = (minTenths + Math.round(scrollX / stepWidth)).coerceIn(minTenths, maxTenths)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Stored before super.onMeasure, because that measures the ruler, whose width adds this
        // value.
        pickerWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        pendingScrollX?.let {
            pendingScrollX = null
            scrollTo(it, 0)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onIntermediateValueChange(currentTenths() / 10.0)
        // Removing the callback first means the check runs only after SETTLE_DELAY passes with no
        // further scroll.
        removeCallbacks(settleCheck)
        postDelayed(settleCheck, SETTLE_DELAY)
    }

    /**
     * When disabled, nothing is intercepted and onTouchEvent returns false, so the ruler never
     * scrolls.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scaleEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!scaleEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> isTouching = true
            // A finger held still and then lifted causes no scroll change, so the check is posted
            // here as well; earlier checks did nothing while isTouching was true.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouching = false
                removeCallbacks(settleCheck)
                postDelayed(settleCheck, SETTLE_DELAY)
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // scrollX is added so the mark stays at the visible centre while the content scrolls.
        val centre = scrollX + width / 2f
        canvas.drawLine(centre, 0f, centre, height.toFloat(), indicatorPaint)
    }

    private fun dpToPx(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    private fun spToPx(sp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    /**
     * The ruler itself: a tick per step, longer at each half and whole value, the whole values
     * labelled. Half the picker's width of margin on each side lets both ends reach the centre.
     */
    private inner class RulerView(context: Context) : View(context) {

        private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = dpToPx(1f) }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The maximum scroll is the child's width minus pickerWidth, which is the range times
            // the step. With the start offset of half the picker's width, scrollX 0 puts minTenths
            // under the mark and the maximum scroll puts maxTenths there.
            val width = ((maxTenths - minTenths) * stepWidth).toInt() + pickerWidth
            setMeasuredDimension(width, getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
        }

        override fun onDraw(canvas: Canvas) {
            val colorRes = if (scaleEnabled) R.color.darkGrayTitles else R.color.disabled_color
            tickPaint.color = ContextCompat.getColor(context, colorRes)
            textPaint.color = tickPaint.color
            textPaint.textSize = textSizePx
            val start = pickerWidth / 2f
            val labelSpace = textSizePx * 1.5f
            val tickSpace = height - labelSpace
            // For example, 880 gets a full tick and the label "88", 885 gets a 60% tick, and 887
            // gets a 35% tick.
            for (tenths in minTenths..maxTenths) {
                val x = start + (tenths - minTenths) * stepWidth
                val length = when {
                    tenths % 10 == 0 -> tickSpace
                    tenths % 5 == 0 -> tickSpace * 0.6f
                    else -> tickSpace * 0.35f
                }
                canvas.drawLine(x, 0f, x, length, tickPaint)
                if (tenths % 10 == 0) canvas.drawText((tenths / 10).toString(), x, height - textSizePx * 0.25f, textPaint)
            }
        }
    }

    companion object {
        private const val SETTLE_DELAY = 100L
    }
}
