/*
 * Gathers RxJava helpers for Android screens: a countdown delivered on the main thread, and
 * transformers that run work on the io scheduler and deliver results on the main thread. Two of
 * the transformers also unpack each BaseModel, either into its data or into a ResultModel. Each
 * transformer is one shared object cast to the caller's types, which works because generic
 * arguments are erased at runtime. The unpacking transformers flatMap every model into a one-item
 * Observable built by the private just helpers.
 */
package app.net.rx

import com.qualador.opt.net.models.BaseModel
import com.qualador.opt.net.models.ResultModel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * RxJava相关
 */
class RxUtils {

    companion object {

        @JvmStatic
        fun countdown(time: Int, timeUnit: TimeUnit) : Observable<Int> {
            var time = time
            // Negative counts are clamped to 0, which gives a single emission of 0.
            if (time < 0) {
                time = 0
            }

            val increaseTime : Int = time

            // interval fires at once and then ticks 0, 1, 2 and so on; the mapper subtracts each
            // tick from the start, and take stops after time+1 items, so a time of 3 emits 3, 2,
            // 1, 0 and then completes.
            return Observable
                    .interval(0L, 1L, timeUnit)  // 循环
                    .observeOn(AndroidSchedulers.mainThread())  // 更改在主线程
                    .map(CountdownMapper(increaseTime))  // 转换
                    .take((increaseTime + 1).toLong())    // 总次数
        }

        @JvmStatic
        private fun <T> just(t : T) : Observable<T> {
            return Observable.create(EmitValue(t))
        }

        @JvmStatic
        private fun <T> justResult(model : BaseModel<T>) : Observable<ResultModel<T>> {
            return Observable.create(EmitResult(model))
        }

        /**
         * 转换器：自动完成IO
         */
        @JvmStatic
        fun <T> ioMainTransformer() : ObservableTransformer<T, T> {
            // One instance serves every T; the unchecked cast holds because this transformer only
            // changes schedulers and never touches the items.
            return IoMainTransformer as ObservableTransformer<T, T>
        }

        /**
         * 转换器：转换结果流并取出数据部分
         */
        @JvmStatic
        fun <T> flatMapDataTransformer() : ObservableTransformer<BaseModel<T>, T> {
            return FlatMapDataTransformer as ObservableTransformer<BaseModel<T>, T>
        }

        /**
         * 转换器：将结果转换一下
         */
        @JvmStatic
        fun <T> flatMapResultTransformer() : ObservableTransformer<BaseModel<T>, ResultModel<T>> {
            return FlatMapResultTransformer as ObservableTransformer<BaseModel<T>, ResultModel<T>>
        }

        /**
         * Turns a tick count into the time remaining; the tick is narrowed to Int, which is exact
         * for every tick that take lets through.
         */
        internal class CountdownMapper(private val startValue : Int) : Function<Long, Int> {
            override fun apply(increaseTime: Long): Int {
                return startValue - increaseTime.toInt()
            }
        }

        /**
         * Emits its one value and completes; any exception raised by onNext or onComplete is sent
         * downstream as onError instead of escaping subscribe.
         */
        internal class EmitValue<T>(private var value : T) : ObservableOnSubscribe<T> {

            override fun subscribe(emitter: ObservableEmitter<T>) {
                try {
                    emitter.onNext(value)
                    emitter.onComplete()
                } catch (e : Exception) {
                    emitter.onError(e)
                }
            }
        }

        /**
         * Copies data, totalCount and pagination from the model into a new ResultModel, which is
         * emitted once for each subscription.
         */
        internal class EmitResult<T>(private var model: BaseModel<T>) : ObservableOnSubscribe<ResultModel<T>> {

            override fun subscribe(emitter: ObservableEmitter<ResultModel<T>>) {
                try {
                    emitter.onNext(ResultModel(model.data, model.totalCount, model.pagination))
                    emitter.onComplete()
                } catch (e : Exception) {
                    emitter.onError(e)
                }
            }
        }

        /**
         * Observable通用预操作
         */
        private object IoMainTransformer : ObservableTransformer<Any, Any> {
            override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
                // subscribeOn(Schedulers.io()) 当有多次的subscribeOn(Schedulers.io())时，只有第一次生效
                // observeOn(AndroidSchedulers.mainThread()) 有多次生效
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**
         * 数据流转换
         * 结构：data or error
         */
        private object FlatMapDataTransformer: ObservableTransformer<BaseModel<Any>, Any> {

            internal object ExtractData: Function<BaseModel<Any>, ObservableSource<out Any>> {
                override fun apply(t: BaseModel<Any>): ObservableSource<out Any> {
                    // If data is null, RxJava 2's create emitter reports a NullPointerException as
                    // an error instead of emitting an item.
                    return RxUtils.just(t.data)
                }
            }

            override fun apply(upstream: Observable<BaseModel<Any>>): ObservableSource<Any> {
                // Each model becomes a one-item stream, so the output has one data item per
                // upstream model, and upstream errors pass through unchanged.
                return upstream.flatMap(ExtractData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**
         * 结果流转换
         * 结构：data && totalCount && pagination
         * error
         */
        private object FlatMapResultTransformer : ObservableTransformer<BaseModel<Any>, ResultModel<Any>> {

            internal object ExtractResult : Function<BaseModel<Any>, ObservableSource<out ResultModel<Any>>> {
                override fun apply(t: BaseModel<Any>): ObservableSource<out ResultModel<Any>> {
                    return RxUtils.justResult(t)
                }
            }

            override fun apply(upstream: Observable<BaseModel<Any>>): ObservableSource<ResultModel<Any>> {
                // Uses the same threading as the data transformer; only the unpacking step is
                // different.
                return upstream.flatMap(ExtractResult)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

    }

}
