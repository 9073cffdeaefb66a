/*
 * Adapts four function values to PhotoGridGallery.PhotoActionListener. Each override forwards its
 * arguments unchanged to one lambda, and cell taps (onPhotoClick) go to previewCallback.
 */
package com.qualador.jdx.jdx_common.widgets

import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

class PhotoGridGalleryCallbacks(
    val pickCallback: (photos: ArrayList<JdxPhotoItem>) -> Unit,
    val deleteCallback: (position: Int, photo: JdxPhotoItem) -> Unit,
    val retryCallback: (position: Int, photo: JdxPhotoItem) -> Unit,
    val previewCallback: (position: Int, photos: ArrayList<JdxPhotoItem>) -> Unit
) : PhotoGridGallery.PhotoActionListener {

    override fun onPhotoClick(position: Int, photos: ArrayList<JdxPhotoItem>) {
        previewCallback(position,photos);
    }

    /**
     * The footer tap passes the gallery's live photos list through here.
     */
    override fun onPhotoPick(photos: ArrayList<JdxPhotoItem>) {
        pickCallback(photos)
    }

    override fun onPhotoDelete(position: Int, photo: JdxPhotoItem) {
        deleteCallback(position, photo)
    }

    override fun onPhotoUploadRetry(position: Int, photo: JdxPhotoItem) {
        retryCallback(position, photo)
    }
}
