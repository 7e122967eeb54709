// Stands in for ViewAnimator (com.github.florent37:viewanimator 1.1.x), ViewAnimator and
// AnimationBuilder: property animations of several views played together, as the app chains them.
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator

/**
 * Plays every animation added through [animate] and [AnimationBuilder.andAnimate] together, with
 * one duration, repeat count and interpolator.
 */
class ViewAnimator {

    private val animationList = mutableListOf<AnimationBuilder>()
    private var duration = DEFAULT_DURATION
    private var repeatCount = 0
    private var interpolator: Interpolator? = null
    private var startListener: AnimationListener.Start? = null
    private var animatorSet: AnimatorSet? = null

    companion object {
        private const val DEFAULT_DURATION = 3000L

        @JvmStatic
        fun animate(view: View?): AnimationBuilder = ViewAnimator().addAnimationBuilder(view)
    }

    fun addAnimationBuilder(view: View?): AnimationBuilder {
        val builder = AnimationBuilder(this, view)
        animationList.add(builder)
        return builder
    }

    fun duration(duration: Long): ViewAnimator {
        this.duration = duration
        return this
    }

    /**
     * -1 repeats until [cancel].
     */
    fun repeatCount(repeatCount: Int): ViewAnimator {
        this.repeatCount = repeatCount
        return this
    }

    fun interpolator(interpolator: Interpolator): ViewAnimator {
        this.interpolator = interpolator
        return this
    }

    fun onStart(startListener: AnimationListener.Start): ViewAnimator {
        this.startListener = startListener
        return this
    }

    fun start(): ViewAnimator {
        val animators = animationList.flatMap { it.animators }
        animators.forEach {
            (it as? ValueAnimator)?.repeatCount = repeatCount
        }
        animatorSet = AnimatorSet().apply {
            playTogether(animators)
            duration = this@ViewAnimator.duration
            this@ViewAnimator.interpolator?.let { interpolator = it }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    startListener?.onStart()
                }
            })
            start()
        }
        return this
    }

    fun cancel() {
        animatorSet?.cancel()
    }
}

/**
 * The animations of one view, added to its [ViewAnimator].
 */
class AnimationBuilder(private val viewAnimator: ViewAnimator, private val view: View?) {

    internal val animators = mutableListOf<Animator>()

    /**
     * In this stub only scale and alpha build animators, while the library's AnimationBuilder also
     * offers translation, rotation and other properties.
     */
    private fun property(propertyName: String, vararg values: Float): AnimationBuilder {
        view?.let { animators.add(ObjectAnimator.ofFloat(it, propertyName, *values)) }
        return this
    }

    fun scale(vararg scale: Float): AnimationBuilder {
        property("scaleX", *scale)
        return property("scaleY", *scale)
    }

    fun alpha(vararg alpha: Float): AnimationBuilder = property("alpha", *alpha)

    fun repeatCount(repeatCount: Int): AnimationBuilder {
        viewAnimator.repeatCount(repeatCount)
        return this
    }

    fun duration(duration: Long): AnimationBuilder {
        viewAnimator.duration(duration)
        return this
    }

    fun onStart(startListener: AnimationListener.Start): AnimationBuilder {
        viewAnimator.onStart(startListener)
        return this
    }

    fun andAnimate(view: View?): AnimationBuilder = viewAnimator.addAnimationBuilder(view)

    fun accelerate(): ViewAnimator = viewAnimator.interpolator(AccelerateInterpolator())
}
