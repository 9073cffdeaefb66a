/*
 * Stores each non-null bitmap from an RxJava stream in the shared map, keyed by the photo item's
 * URL.
 */
package com.qualador.jdx.phone_check.ui.report

import android.graphics.Bitmap
import android.util.Log
import io.reactivex.functions.Consumer
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

class BitmapCacheConsumer<T>(
        private val item: JdxPhotoItem,
        private val activity: ReportDetailV2Activity,
        private val map: HashMap<String, Bitmap>
        ) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap?) {
        bitmap?.let {
            Log.d("ReportDetailAdapter", "ReportShareDetailAdapter 2 saveBitmapBefore : " + map.toString())
            // Items without a URL are skipped, and a repeated URL overwrites the earlier bitmap.
            item.url?.let { url -> map[url] = bitmap }
        }
    }
}
