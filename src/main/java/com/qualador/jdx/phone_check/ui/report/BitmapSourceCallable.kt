package com.qualador.jdx.phone_check.ui.report

import android.graphics.Bitmap
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.Callable
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

class BitmapSourceCallable<V>(
    private val item: JdxPhotoItem,
    private val activity: ReportDetailV2Activity,
    private val map: HashMap<String, Bitmap>
        ) : Callable<ObservableSource<Bitmap>> {
    /**
     * Emits one bitmap per subscription and then calls onComplete, so downstream waiting for
     * completion finishes.
     */
    override fun call(): ObservableSource<Bitmap> = Observable.fromCallable {
        loadPhotoBitmapFor(activity, item)
    }
}
