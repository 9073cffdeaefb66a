/*
 * Binds a list of CameraPicModel items into RecyclerView rows, each showing a thumbnail, a name, a
 * mask, a highlight indicator and a delete button. Each row picks its image from the local path
 * first, then the url, and otherwise from a drawable resource that depends on whether the row is
 * highlighted. The adapter holds one highlighted position, which setHighlightPosition moves by
 * redrawing the old and new rows. Taps are passed to the optional callbacks along with the model
 * and its bound position.
 */
package app.scanner.pic.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.scanner.dpToPx
import me.garririx.barcode_scanner.R
import me.garririx.barcode_scanner.camera.model.CameraPicModel

class CameraPicAdapter(
    private val pics: ArrayList<CameraPicModel>,
    private val canEdit: Boolean,
    private val onItemClicked: ((CameraPicModel, Int) -> Unit)?,
    private val onItemDeleteClicked: ((CameraPicModel, Int) -> Unit)?,
) :
    RecyclerView.Adapter<CameraPicAdapter.PicViewHolder>() {
    /**
     * Index of the highlighted row. It starts at 0 and is changed only through
     * setHighlightPosition, which accepts only indices within the current list.
     */
    private var highlightPosition = 0

    inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
        /**
         * Out-of-range positions are logged, and the row keeps whatever it showed before.
         */
        if (position < 0 || position >= pics.size) {
            Log.e("Scanner", "camera pic adapter bind view holder error position $position")
            return
        }
        Log.d("Scanner", "camera pic adapter highlight position = $highlightPosition")
        Log.d("Scanner", "camera pic adapter position = $position")
        val pic = pics[position]
        Log.d("Scanner", "camera pic adapter pic = $pic")
        //显示本地文件
        var picUrl = if (!pic.path.isNullOrBlank()) {
            pic.path
        } else if (!pic.url.isNullOrBlank()) {
            //显示网络图片
            pic.url
        } else {
            // Fallback for when neither path nor url is set. With highlightPosition 2, row 2 loads
            // resIdHighlight and every other row loads resId.
            if (position == highlightPosition) pic.resIdHighlight else pic.resId
        }
        Log.d("Scanner", "camera pic adapter picUrl = $picUrl")
        Glide.with(holder.itemView.findViewById<ImageView>(R.id.camera_picture))
            .load(picUrl)
            .placeholder(R.drawable.scanner_camera_capture_placeholder)
            .error(R.drawable.scanner_camera_capture_placeholder)
            .transform(CenterCrop(), RoundedCorners(dpToPx(6f).toInt()))
            .into(holder.itemView.findViewById<ImageView>(R.id.camera_picture))
        /**
         * The mask shows only on rows that are not highlighted and have a real picture (a path or
         * url), so highlighted rows and resource-only rows stay unmasked.
         */
        holder.itemView.findViewById<View>(R.id.camera_picture_mask)?.let { itView ->
            itView.isVisible = (
                if (position != highlightPosition) {
                    pic.url.isNullOrBlank().not() || pic.path.isNullOrBlank().not()
                } else false
            )
        }
        holder.itemView.findViewById<TextView>(R.id.camera_picture_name)?.let {
            it.text = pic.name
            it.visibility = if (!pic.url.isNullOrBlank() || !pic.path.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        holder.itemView.findViewById<View>(R.id.camera_pictures_indicator)?.let {
            // isInvisible keeps the indicator's layout space, so rows do not shift when the
            // highlight moves.
            it.isInvisible = position != highlightPosition
        }
        /**
         * The listener is reset on every bind, so it reports the pic and position from this
         * binding.
         */
        holder.itemView.setOnClickListener {
            onItemClicked?.invoke(pic, position)
        }

        holder.itemView.findViewById<ImageView>(R.id.camera_pictures_delete)?.let {
            // Since && binds before ||, the button is hidden for resource-only items, or whenever
            // canEdit is false.
            it.visibility = if (pic.url.isNullOrBlank() && pic.path.isNullOrBlank() || !canEdit) {
                View.GONE
            } else {
                View.VISIBLE
            }
            it.setOnClickListener {
                onItemDeleteClicked?.invoke(pic, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.camera_pic_item_layout, parent, false)
        return PicViewHolder(view)
    }

    fun setHighlightPosition(position: Int) {
        if (position < 0 || position >= pics.size) return
        val oldPosition = highlightPosition
        highlightPosition = position
        // Both rows are rebound so the old one drops its highlight resource and indicator and the
        // new one gains them. Passing the same position simply refreshes that row twice.
        notifyItemChanged(oldPosition)
        notifyItemChanged(highlightPosition)
    }

    override fun getItemCount(): Int {
        return pics.size
    }


    fun replaceData(newData: ArrayList<CameraPicModel>) {
        // Changes the constructor's list in place and leaves highlightPosition unchanged.
        pics.apply {
            clear()
            addAll(newData)
            notifyDataSetChanged()
        }
    }
}
