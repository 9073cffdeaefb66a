/*
 * Builds a handler for retryWhen: each upstream error waits delayMillis and then resubscribes,
 * until maxReties retries are used, after which the error is passed on.
 */
package app.net.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

private const val DEFAULT_MAX_RETRIES = 3
private const val DEFAULT_DELAY_MILLIS = 2000L

class RetryWithDelay(private val maxReties: Int = DEFAULT_MAX_RETRIES, private val delayMillis: Long = DEFAULT_DELAY_MILLIS) : Function<Observable<out Throwable>, ObservableSource<*>> {

    private var retryCount = 0

    override fun apply(t: Observable<out Throwable>): ObservableSource<*> {
        // 未超过最大次数时延迟后重试，否则抛出错误
        return t.flatMap {
            // With the defaults, errors one to three each retry after 2000 ms, and the fourth ends
            // the stream with that error.
            if (++retryCount <= maxReties) {
                Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Throwable>(it)
            }
        }
    }

}
