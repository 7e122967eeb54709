/*
 * Draws an unfilled, anti-aliased arc whose sweep is the public angle, starting at a fixed angle
 * inside a square the size of the configured circle dimension.
 */
package com.dalvivik.proconnect.view.animations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R

class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private var paint = Paint()
    private var rect: RectF? = null
    /**
     * Start of the arc in degrees, as Canvas.drawArc takes it.
     */
    private val START_ANGLE_POINT = 106f
    /**
     * Sweep in degrees passed to drawArc; CircleAngleAnimation writes it and then asks for layout.
     */
    var angle: Float = 0f

    init {
        initPainters()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        rect?.let { rect ->
            canvas?.drawArc(rect, START_ANGLE_POINT, angle, false, paint)
        }

    }

    private fun initPainters() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 15f
        paint.color = ContextCompat.getColor(context, R.color.connection_animation_color)

        // The square is inset by 15 on the left and top, the same as the stroke width, so the
        // stroke on those sides starts inside the view's bounds.
        val startPosition = 15f
        val size = context.resources.getDimensionPixelSize(R.dimen.animation_connection_circle_size).toFloat()
        val endPosition = startPosition + size

        rect = RectF(startPosition, startPosition, endPosition, endPosition)

        angle = 0f
    }
}
