/*
 * Shows photos as square grid cells sized from the screen width and column count, with an optional
 * delete button, a caption and an upload-status overlay. A cell takes its image from photoMap when
 * the map has a bitmap for the item's url; otherwise Glide loads it. photoMap is swapped whole
 * through setPhotoMap or updatePhotoMap, and neither call redraws, so the caller must notify the
 * adapter before new bitmaps appear. Attached to a GridLayoutManager, every cell fills exactly one
 * span.
 */
package app.ui.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filter.adapter2.LayoutFilterAdapter
import app.scanner.upload.status.UploadStatus
import app.ui.helper.dpToPx
import app.scanner.getScreenWidth
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.ui_core.widgets.CircleRoundImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

class PhotoGalleryAdapter(
    private val spanCount: Int,
    private val deleteEnable: Boolean,
    photos: MutableList<JdxPhotoItem>,
) :
    LayoutFilterAdapter<JdxPhotoItem>(R.layout.item_layout_photo_gallery, photos) {

    override fun convert(holder: BaseViewHolder, item: JdxPhotoItem) {
        // Example: with screenWidth 1080 px, dpToPx(12f) giving 36 px and spanCount 3, width =
        // (1080 - 36*4) / 3 = 312 px. Integer division drops any remainder.
        val layoutPara = holder.itemView.layoutParams
        //计算item宽度:按列数均分,扣除间距
        val itemWidth: Int = (screenWidth - dpToPx(12f) * (spanCount + 1)) / spanCount
        //保持图片是正方形
        layoutPara.height = itemWidth
        layoutPara.width = itemWidth

        // Assigning layoutParams back makes the view request a new layout with the changed size.
        holder.itemView.layoutParams = layoutPara

        // setVisible hides with INVISIBLE, so a hidden delete button still takes up its space.
        holder.setVisible(R.id.photo_gallery_delete, deleteEnable)

        // A null or blank name removes the caption. Its text is only set otherwise, so a recycled
        // view's old text stays behind the hidden view.
        holder.setGone(
            R.id.photo_gallery_picture_name,
            item.name.isNullOrBlank()
        )
        if (!item.name.isNullOrBlank()) {
            holder.setText(R.id.photo_gallery_picture_name, item.name)
        }

        val itemImage = holder.getView<CircleRoundImageView>(R.id.photo_gallery_item)

        Log.d("ReportDetailAdapter", "ReportShareDetailAdapter 2 photo gallery : $photoMap")

        // A cached bitmap wins over loading and is shown as it is, without the crop and
        // rounded-corner transform that Glide applies below.
        if (photoMap[item.url] != null) {
            itemImage.setImageBitmap(photoMap[item.url])
        } else {
            // Prefers the local path over the url as the load source.
            Glide.with(itemImage).load(
                    item.path ?: item.url ?: ""
                ).placeholder(R.drawable.ic_photo_placeholder)
                .error(R.drawable.ic_photo_placeholder)
                .transform(
                    CenterCrop(),
                    RoundedCorners(dpToPx(8f))
                )
                .into(itemImage)
        }
        // Idle or succeeded hides the overlay. Uploading shows progress and hides retry. Failed
        // shows retry and hides progress. Any other status leaves the views as the recycled row
        // had them.
        when (item.uploadStatus) {
            UploadStatus.STATUS_IDLE, UploadStatus.STATUS_UPLOAD_SUCCEED -> {

                holder.setGone(R.id.photo_gallery_uploading, true)

            }
            UploadStatus.STATUS_UPLOADING -> {

                holder.setGone(R.id.photo_gallery_uploading, false)
                    .setGone(R.id.photo_gallery_uploading_progress, false)
                    .setGone(R.id.photo_gallery_uploading_retry, true)

            }
            UploadStatus.STATUS_UPLOAD_FAILED -> {

                holder.setGone(R.id.photo_gallery_uploading, false)
                    .setGone(R.id.photo_gallery_uploading_progress, true)
                    .setGone(R.id.photo_gallery_uploading_retry, false)

            }else -> {}
        }
    }

    /**
     * Read once, on first bind, and reused for every cell after that.
     */
    private val screenWidth by lazy {
        getScreenWidth()
    }

    /**
     * Bitmaps keyed by photo url, consulted on each bind before any Glide load.
     */
    private var photoMap = hashMapOf<String, Bitmap>()

    fun getPhotoMap(): HashMap<String, Bitmap> = photoMap

    fun setPhotoMap(photoMap: HashMap<String, Bitmap>) {
        this.photoMap = photoMap
    }

    fun updatePhotoMap(photoMap: HashMap<String, Bitmap>) {
        this.photoMap = photoMap
    }

    private fun loadBitmap(item: JdxPhotoItem): Bitmap {
        val file = with(context) {
            Glide.with(this).applyDefaultRequestOptions(
                RequestOptions().placeholder(R.drawable.ic_photo_placeholder)
                    .error(R.drawable.ic_photo_placeholder)
            ).asFile()
                .load(
                    item.path ?: item.url ?: ""
                )
                .submit(0, 0).get()
        }
        val imageBitmap = BitmapFactory.decodeFile(file.absolutePath)
        return imageBitmap
    }

    /**
     * Only a GridLayoutManager gets the lookup, and the lookup replaces whatever one it already
     * had. Other layout managers are left as they are.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        //获取到recyclerView当前的LayoutManager
        val layoutManager = recyclerView.layoutManager
        //判断是不是我们正在使用的GridLayoutManager
        if (layoutManager is GridLayoutManager) {
            //新建一个GridLayoutManager.SpanSizeLookup的匿名内部类
            val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // 返回这个item要占几格
                    return 1
                }
            }
            //设置到LayoutManager里
            layoutManager.setSpanSizeLookup(spanSizeLookup)
        }

    }
}
