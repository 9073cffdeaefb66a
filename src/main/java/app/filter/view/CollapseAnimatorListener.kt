/*
 * Adapts four Animator lambdas into one Animator.AnimatorListener, passing each callback straight
 * to its matching lambda.
 */
package app.filter.view

import android.animation.Animator

/**
 * Constructor order is repeat, end, cancel, start, so positional callers such as collapseExpand
 * must pass lambdas in this order.
 */
class CollapseAnimatorListener(
    private val onRepeat: (Animator) -> Unit,
    private val onEnd: (Animator) -> Unit,
    private val onCancel: (Animator) -> Unit,
    private val onStart: (Animator) -> Unit,
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        onRepeat(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        onCancel(animation)
    }

    override fun onAnimationStart(animation: Animator) {
        onStart(animation)
    }
}
