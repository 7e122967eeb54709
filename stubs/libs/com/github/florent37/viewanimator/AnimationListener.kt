// Stands in for ViewAnimator (com.github.florent37:viewanimator 1.1.x), AnimationListener: the
// start callback the app uses.
package com.github.florent37.viewanimator

/**
 * Callbacks of a [ViewAnimator].
 */
interface AnimationListener {
    interface Start {
        fun onStart()
    }
}
