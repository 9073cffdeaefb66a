package com.qualador.jdx.phone_check.ui.report

import android.graphics.Bitmap
import io.reactivex.ObservableSource
import java.util.concurrent.Callable
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

class BitmapSourceCallable<V>(
    private val item: JdxPhotoItem,
    private val activity: ReportDetailV2Activity,
    private val map: HashMap<String, Bitmap>
        ) : Callable<ObservableSource<Bitmap>> {
    /**
     * Emits one bitmap per subscription and never calls onComplete, so downstream waiting for
     * completion never finishes.
     */
    override fun call(): ObservableSource<Bitmap> = ObservableSource { observer ->
        observer.onNext(loadPhotoBitmapFor(activity, item))
    }
}
