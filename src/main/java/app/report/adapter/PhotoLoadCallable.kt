/*
 * Wraps a photo load in a deferred ObservableSource. Each subscribe calls adapter.loadPhoto(item)
 * on the subscribing thread and, if a bitmap comes back, emits it with one onNext. A null result
 * returns without emitting anything.
 */
package app.report.adapter

import android.graphics.Bitmap
import io.reactivex.ObservableSource
import io.reactivex.Observer
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem
import java.util.concurrent.Callable

class PhotoLoadCallable(
    private val item: JdxPhotoItem,
    private val adapter: ReportDetailAdapter
) : Callable<ObservableSource<Bitmap>> {

    override fun call(): ObservableSource<Bitmap> {
        return object : ObservableSource<Bitmap> {
            override fun subscribe(observer: Observer<in Bitmap>) {
                val bitmap = adapter.loadPhoto(item)
                observer.onNext(bitmap ?: return)
            }
        }
    }

}
