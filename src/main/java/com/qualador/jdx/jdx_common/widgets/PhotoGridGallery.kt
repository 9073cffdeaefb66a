/*
 * Shows a grid of photos backed by the public photos list, with an optional footer cell that asks
 * the listener to pick more photos. The constructor reads span count, max count and the delete
 * flag from XML attributes, then sets up a vertical GridLayoutManager and a PhotoGalleryAdapter
 * over photos, and registers this view for item and child clicks. Every mutator edits photos,
 * sends the matching adapter notification, then calls updateFooter. Taps become
 * PhotoActionListener calls, which setCallbacks builds from four lambdas.
 */
package com.qualador.jdx.jdx_common.widgets

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.qualador.jdx.jdx_common.R
import app.ui.adapter.PhotoGalleryAdapter
import app.ui.helper.dpToPx
import app.scanner.getScreenWidth
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

/**
 * 图片选择和展示
 */
class PhotoGridGallery : RecyclerView, OnItemChildClickListener,
    OnItemClickListener {
    private var listener: PhotoActionListener? = null
    /**
     * The constructor body replaces these defaults with the gallery attributes, because property
     * initializers run before it.
     */
    private var maxCount = 9
    private var spanCount = 3
    private var deleteEnable = true
    private var pickEnable = true
    /**
     * This same list instance is passed to PhotoGalleryAdapter, so each edit here must be followed
     * by an adapter notification.
     */
    val photos = arrayListOf<JdxPhotoItem>()
    /**
     * The first read happens in the constructor's setFooterView call, after spanCount has been
     * read from attributes, so the cell size uses the styled span count.
     */
    private val mFooter by lazy {
        LayoutInflater.from(context).inflate(R.layout.footer_photo_gallery, this, false).apply {
            layoutParams = layoutParams.apply {
                // Square cell sized from screen width minus a 12dp gap on both sides of each
                // span; with spanCount 3 that is four gaps, then divided by 3.
                height = (getScreenWidth() - dpToPx(12f) * (spanCount + 1)) / spanCount
                width = height
            }

            setOnClickListener {
                listener?.onPhotoPick(photos)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * With maxCount 9, the footer is removed at 9 photos. After a removal leaves 8, it is set
     * again only if picking is enabled and no footer is present, which stops a second copy being
     * added.
     */
    private fun updateFooter() {
        val adapter = adapter as PhotoGalleryAdapter?
        adapter?.also {
            when {
                photos.size >= maxCount -> it.removeAllFooterView()
                pickEnable && it.footerLayoutCount == 0 -> it.setFooterView(mFooter)
            }
        }
    }

    fun addPhoto(photo: JdxPhotoItem) {
        if (photos.size < maxCount) {
            val count = photos.size
            photos.add(photo)
            // The position passed is the new item's index in photos.
            adapter?.notifyItemInserted(count)
            updateFooter()
        }
    }

    fun addPhotos(photos: List<JdxPhotoItem>) {
        // Adds what fits under maxCount and drops the rest. With 7 photos, maxCount 9 and 4 new
        // items, only the first 2 are appended and the range (7, 2) is announced.
        if (this.photos.size >= maxCount) return
        val count = this.photos.size
        if (this.photos.size + photos.size <= maxCount) {
            this.photos.addAll(photos)
            adapter?.notifyItemRangeInserted(count, photos.size)
            updateFooter()
        } else {
            val max = maxCount - this.photos.size
            this.photos.addAll(photos.subList(0, max))
            adapter?.notifyItemRangeInserted(count, max)
            updateFooter()
        }
    }

    fun removePhoto(position: Int) {
        if (position < 0 || position >= photos.size) return

        photos.removeAt(position)
        adapter?.notifyItemRemoved(position)
        updateFooter()
    }

    fun removePhotos(photos: List<JdxPhotoItem>) {
        try {
            // removeAll matches by equals and can take items from scattered positions, so the
            // whole data set is refreshed instead of single ranges.
            this.photos.removeAll(photos)
            adapter?.notifyDataSetChanged()
            updateFooter()
        } catch (ignore: Throwable) {
        }
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun refreshPhoto(photo: JdxPhotoItem) {
        (adapter as? PhotoGalleryAdapter)?.let {
            // indexOf compares with equals on the adapter's data; an item that is not found (-1)
            // triggers no refresh.
            val position = it.data.indexOf(photo)
            if (position != -1) it.notifyItemChanged(position)
        }
    }

    fun setCallbacks(
        onPhotoPick: (photos: ArrayList<JdxPhotoItem>) -> Unit,
        onPhotoDelete: (position: Int, photo: JdxPhotoItem) -> Unit,
        onPhotoUploadRetry: (position: Int, photo: JdxPhotoItem) -> Unit,
        onPhotoPreview: (position: Int, photos: ArrayList<JdxPhotoItem>) -> Unit
    ) {
        listener = PhotoGridGalleryCallbacks(
            pickCallback = onPhotoPick,
            deleteCallback = onPhotoDelete,
            retryCallback = onPhotoUploadRetry,
            previewCallback = onPhotoPreview
        )
    }

    /**
     * Only the delete and retry views are registered as child click views in the constructor. A
     * position whose item is not a JdxPhotoItem is skipped.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.getItem(position) as? JdxPhotoItem)?.also {
            if (view.id == R.id.photo_gallery_delete) {
                listener?.onPhotoDelete(position, it)
            } else if (view.id == R.id.photo_gallery_uploading_retry) {
                listener?.onPhotoUploadRetry(position, it)
            }
        }
    }

    /**
     * Any tap on a cell is reported as a preview request and passes the live photos list, not a
     * copy.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        listener?.onPhotoClick(position, photos)
    }

    var photoMap = hashMapOf<String, Bitmap>()
    fun setPhotoBitMap(map: HashMap<String, Bitmap>) {
        photoMap = map
        (adapter as? PhotoGalleryAdapter)?.apply {
            updatePhotoMap(photoMap)
        }
    }

    fun setPhotos(photos: List<JdxPhotoItem>) {
        this.photos.clear()
        val count = photos.size
        // Truncates to the first maxCount items, so 12 photos with maxCount 9 keep indices 0 to 8.
        if (count > maxCount) {
            this.photos.addAll(photos.subList(0, maxCount))
        } else {
            this.photos.addAll(photos)
        }

        adapter?.notifyDataSetChanged()
        updateFooter()
    }

    fun setPickPhotoEnable(enable: Boolean) {
        pickEnable = enable
        (adapter as? PhotoGalleryAdapter)?.apply {
            // Removing before adding keeps at most one footer when this is called repeatedly with
            // true.
            removeFooterView(mFooter)
            if (enable) addFooterView(mFooter)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typeArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PhotoGridGallery,
            defStyleAttr,
            0
        )
        spanCount = typeArray.getInteger(R.styleable.PhotoGridGallery_gallerySpanCount, 3)
        maxCount = typeArray.getInteger(R.styleable.PhotoGridGallery_galleryMaxCount, 9)
        deleteEnable = typeArray.getBoolean(
            R.styleable.PhotoGridGallery_galleryDeleteEnable,
            true
        )
        // The TypedArray must be recycled once its values are read.
        typeArray.recycle()

        layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        val galleryAdapter = PhotoGalleryAdapter(
            spanCount = spanCount,
            deleteEnable = deleteEnable,
            photos = photos
        ).apply {
            if (pickEnable) {
                setFooterView(mFooter)
            } else {
                removeFooterView(mFooter)
            }
            footerWithEmptyEnable = true
            addChildClickViewIds(R.id.photo_gallery_delete, R.id.photo_gallery_uploading_retry)
            setOnItemChildClickListener(this@PhotoGridGallery)
            setOnItemClickListener(this@PhotoGridGallery)
        }

        adapter = galleryAdapter
    }

    /**
     * Grid events: onPhotoClick for a cell tap, onPhotoPick for the footer, and delete and retry
     * for the two child views.
     */
    interface PhotoActionListener {
        fun onPhotoClick(position: Int, photos: ArrayList<JdxPhotoItem>)
        fun onPhotoPick(photos: ArrayList<JdxPhotoItem>)
        fun onPhotoDelete(position: Int, photo: JdxPhotoItem)
        fun onPhotoUploadRetry(position: Int, photo: JdxPhotoItem)
    }
}
