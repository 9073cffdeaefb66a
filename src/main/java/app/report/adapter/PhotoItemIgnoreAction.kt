/*
 * A two-argument callback that forwards the index and photo item to a private handler with an
 * empty body, so invoking it has no effect.
 */
package app.report.adapter

import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

object PhotoItemIgnoreAction : Function2<Int, JdxPhotoItem, Unit> {
    override fun invoke(index: Int, item: JdxPhotoItem) {
        onIndexItem(index, item)
    }

    private fun onIndexItem(index: Int, item: JdxPhotoItem) {
    }
}
