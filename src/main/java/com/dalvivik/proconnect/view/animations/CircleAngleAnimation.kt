/*
 * Tweens a CircleView's angle from its value when this animation is built to newAngle, asking for
 * layout on each frame.
 */
package com.dalvivik.proconnect.view.animations

import android.view.animation.Animation
import android.view.animation.Transformation

class CircleAngleAnimation(val circle: CircleView, val newAngle: Float): Animation() {
    private val oldAngle = circle.angle

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // Linear blend: going from 0 to 330, an interpolated time of 0.5 gives 165.
        val angle = oldAngle + (newAngle - oldAngle) * interpolatedTime
        circle.angle = angle
        circle.requestLayout()
    }
}
