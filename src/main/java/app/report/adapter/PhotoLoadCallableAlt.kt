/*
 * Produces an ObservableSource whose subscribe synchronously asks the adapter to load the item's
 * photo. On every subscription it emits the bitmap once through onNext, or returns silently when
 * loadPhoto yields null.
 */
package app.report.adapter

import android.graphics.Bitmap
import io.reactivex.ObservableSource
import io.reactivex.Observer
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem
import java.util.concurrent.Callable

class PhotoLoadCallableAlt(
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
