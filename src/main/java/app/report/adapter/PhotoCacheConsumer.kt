/*
 * Caches each loaded photo in the adapter's photoBitmapCache, keyed by the item's url. A null
 * bitmap or a null url returns early, so nothing is cached.
 */
package app.report.adapter

import android.graphics.Bitmap
import io.reactivex.functions.Consumer
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

class PhotoCacheConsumer(
    private val item: JdxPhotoItem,
    private val adapter: ReportDetailAdapter
) : Consumer<Bitmap> {
    override fun accept(t: Bitmap?) {
        if (t == null) {
            return
        }
        adapter.photoBitmapCache.put(item.url ?: return, t)
    }

}
