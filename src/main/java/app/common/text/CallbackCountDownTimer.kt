package app.common.text

import android.os.CountDownTimer

/**
 * A CountDownTimer that reports to lambdas: [onTicked] with the milliseconds left on each tick,
 * [onFinished] when the time is up.
 */
class CallbackCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val onFinished: () -> Unit,
    private val onTicked: (millisUntilFinished: Long) -> Unit
) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * CountDownTimer delivers callbacks on the thread that created it, so that thread needs a
     * Looper.
     */
    override fun onTick(millisUntilFinished: Long) = onTicked(millisUntilFinished)

    override fun onFinish() = onFinished()
}
