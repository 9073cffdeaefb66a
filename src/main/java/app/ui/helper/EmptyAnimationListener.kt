/*
 * Gives empty bodies for all three animation callbacks, so subclasses override only those they
 * need.
 */
package app.ui.helper

import android.view.animation.Animation

open class EmptyAnimationListener : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
