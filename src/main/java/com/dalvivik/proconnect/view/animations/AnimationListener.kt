package com.dalvivik.proconnect.view.animations

/**
 * Told when the connection animation's success checkmark starts and ends.
 */
interface AnimationListener {
    fun onAnimationStarted(isConnected: Boolean)
    fun onAnimationFinished()
}
