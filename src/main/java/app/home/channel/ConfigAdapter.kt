/*
 * Binds configuration rows from triples of title, icon and count. The count badge shows unless the
 * count equals zero, and a row tap hands the row's title to onClickCallback.
 */
package app.home.channel

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.machineman.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ConfigAdapter(
    configData: MutableList<Triple<String, Drawable, Int?>>,
    val onClickCallback: (String) -> Unit
) :
    LayoutFilterAdapter<Triple<String, Drawable, Int?>>(
        R.layout.layout_item_configuration,
        configData
    ) {
    /**
     * Runs for every bind, including recycled holders, so each view is set again from the current
     * item.
     */
    override fun convert(holder: BaseViewHolder, item: Triple<String, Drawable, Int?>) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.item_title).text = item.first
        itemView.findViewById<ImageView>(R.id.item_icon).setImageDrawable(item.second)
        if (item.third != 0) {
            itemView.findViewById<TextView>(R.id.item_tips).apply {
                text = item.third.toString()
                visibility = View.VISIBLE
            }
        } else {
            // This else branch resets the badge, so a recycled row does not keep an earlier count.
            itemView.findViewById<TextView>(R.id.item_tips).visibility = View.GONE
        }
        (itemView as ConstraintLayout).setOnClickListener {
            onClickCallback.invoke(item.first)
        }
    }
}
