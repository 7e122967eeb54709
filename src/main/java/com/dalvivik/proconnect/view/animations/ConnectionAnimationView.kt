/*
 * Plays a connection animation in which the second and third circles pulse in scale from inflation
 * on. Half a second after the pulse starts, all three circles fade in. onDeviceConnected waits the
 * same delay and then sweeps the CircleView arc to 330 degrees. The start of the sweep cancels the
 * pulse and hides the circles, and its end fades in the checkmark after a short delay. The
 * registered AnimationListener hears onAnimationStarted(true) and onAnimationFinished from the
 * checkmark fade only, so it has to be set before that fade begins.
 */
package com.dalvivik.proconnect.view.animations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.github.florent37.viewanimator.ViewAnimator

class ConnectionAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var parentView: View? = null
    private val SCALE_CONNECTION_DURATION = 1100L
    private val APPEARING_ALPHA_DURATION = 650L;
    /**
     * Used as the starting alpha of the fade-in, not as a scale.
     */
    private var ZERO_SCALE = 0f
    /**
     * Delay before the fade-in once the pulse starts, and before the arc sweep once
     * onDeviceConnected is called.
     */
    internal val TRANSITION_DURATION = 500L
    private val CIRCLE_ANIMATION_DURATION = 1000L
    private var firstCircle: View? = null
    private var secondCircle: View? = null
    private var thirdCircle: View? = null
    private var successCheckmark: ImageView? = null
    private var phoneImage: ImageView? = null
    private var circleView: CircleView? = null
    private val CIRCLE_ANIMATION_ANGLE_END = 330f
    private val CIRCLE_ANIMATION_DELAY = 200L
    private val CHECKMARK_FADE_IN_ANIMATION_DURATION = 300L
    private val DEFAULT_SCALE = 1f
    private val SECOND_CIRCLE_SCALE = 1.1f
    private val THIRD_CIRCLE_SCALE = 1.2f

    private var animationListener: AnimationListener? = null

    private var scaleAnimation: ViewAnimator? = null;
    internal var alphaAnimation: ViewAnimator? = null;

    init {
        init(attrs)
    }

    /**
     * Posts the sweep to the view's message queue after TRANSITION_DURATION, and each call posts
     * another sweep.
     */
    fun onDeviceConnected() {
        postDelayed(Runnable { animateCircleView() }, TRANSITION_DURATION)
    }

    fun setAnimationListener(listener: AnimationListener) {
        animationListener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The pulse repeats forever, so it ends with the view when it is removed before a connection.
        scaleAnimation?.cancel()
    }


    private fun init(attrs: AttributeSet?) {
        // Inflated without a root and then added as a child below, so the layout's root view sits
        // inside this RelativeLayout.
        parentView = inflate(context, R.layout.animation_connection, null)

        firstCircle = parentView?.findViewById(R.id.animation_connection_first_circle)
        secondCircle = parentView?.findViewById(R.id.animation_connection_second_circle)
        thirdCircle = parentView?.findViewById(R.id.animation_connection_third_circle)
        phoneImage = parentView?.findViewById(R.id.animation_connection_phone_icon)
        successCheckmark = parentView?.findViewById(R.id.animation_connection_success_checkmark)
        circleView = parentView?.findViewById(R.id.animation_connection_circle_view)

        addView(parentView)

        // The fade is built first because the pulse's onStart posts alphaAnimation.start().
        initAlphaAnimation()
        initScaleConnectionAnimation()

        scaleAnimation?.start()
    }

    private fun initScaleConnectionAnimation() {
        // repeatCount(-1) loops both scale keyframes without end: the second circle goes from 1 to
        // 1.1 and back to 1, and the third from 1 to 1.2 and back to 1.
        scaleAnimation = ViewAnimator.animate(secondCircle).scale(DEFAULT_SCALE, SECOND_CIRCLE_SCALE, DEFAULT_SCALE).repeatCount(-1)
            .andAnimate(thirdCircle).scale(DEFAULT_SCALE, THIRD_CIRCLE_SCALE, DEFAULT_SCALE).repeatCount(-1)
            .accelerate().duration(SCALE_CONNECTION_DURATION).onStart(object : com.github.florent37.viewanimator.AnimationListener.Start {
                override fun onStart() {
                    postDelayed(Runnable { alphaAnimation?.start() }, TRANSITION_DURATION)
                }
            })
    }

    private fun initAlphaAnimation() {
        alphaAnimation = ViewAnimator.animate(firstCircle).alpha(ZERO_SCALE, DEFAULT_SCALE).duration(APPEARING_ALPHA_DURATION)
            .andAnimate(secondCircle).alpha(ZERO_SCALE, DEFAULT_SCALE).duration(APPEARING_ALPHA_DURATION)
            .andAnimate(thirdCircle).alpha(ZERO_SCALE, DEFAULT_SCALE).duration(APPEARING_ALPHA_DURATION)
            .onStart(object : com.github.florent37.viewanimator.AnimationListener.Start {
                override fun onStart() {
                    // The circles are shown only once the fade starts at alpha 0.
                    firstCircle?.show()
                    secondCircle?.show()
                    thirdCircle?.show()
                }
            })
            .accelerate()
    }

    private fun hideViewsInConnectedMode() {
        // Cancels the endless pulse so it stops scaling the circles once they are hidden.
        scaleAnimation?.cancel()
        firstCircle?.hide()
        secondCircle?.hide()
        thirdCircle?.hide()
    }

    private fun animateCheckmark() {
        // A fresh fade_in is loaded on each call and shortened to 300 ms, and its start and end
        // are what the outside listener hears.
        var animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        animation.duration = CHECKMARK_FADE_IN_ANIMATION_DURATION
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                animationListener?.onAnimationFinished()
            }

            override fun onAnimationStart(animation: Animation?) {
                animationListener?.onAnimationStarted(true)
            }

        })
        // The checkmark appears CIRCLE_ANIMATION_DELAY, 200 ms, after the arc ends.
        postDelayed(Runnable {
            successCheckmark?.show()
            successCheckmark?.startAnimation(animation)
        }, CIRCLE_ANIMATION_DELAY)
    }

    private fun animateCircleView() {
        // CircleAngleAnimation reads the circle's angle here, so the sweep runs from whatever
        // angle it has, 0 at first, to 330.
        val animation: Animation? = circleView?.let {
            CircleAngleAnimation(
                it,
                CIRCLE_ANIMATION_ANGLE_END
            )
        }

        animation?.let {
            it.duration = CIRCLE_ANIMATION_DURATION
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    animateCheckmark()
                }

                override fun onAnimationStart(animation: Animation?) {
                    // The pulsing circles are cancelled and hidden as the sweep begins.
                    hideViewsInConnectedMode()
                }
            })
            this.circleView?.startAnimation(it)
            this.circleView?.show()
        }
    }
}
