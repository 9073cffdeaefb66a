/*
 * Shows brand choices as rows with an icon, a name and a selected or unselected mark. Each row
 * compares its brand with the single selectedBrand to pick the mark. A tap only reports the row
 * position to BrandSelectListener and to the SensorsData click tracker; the adapter never moves
 * the mark itself. The caller must call setSelectedBrand, which redraws every row.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.resp.BrandChooseMethod
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class BrandChooseAdapter(
    private val context: Context,
    private val brands: ArrayList<BrandChooseMethod>,
    private val listener: BrandSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedBrand: BrandChooseMethod? = null

    /**
     * Passing null leaves every row showing the unselected mark.
     */
    fun setSelectedBrand(selectedBrand: BrandChooseMethod?) {
        this.selectedBrand = selectedBrand
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return brands.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BrandViewHolder
        val brandIcon = viewHolder.getIconView()
        val brandName = viewHolder.getNameView()
        val brandSelect = viewHolder.getSelectorView()
        val brandMethod = brands[position]
        brandIcon.setImageResource(brandMethod.icon)
        brandName.text = brandMethod.brandName
        // == calls equals, so any brand equal to selectedBrand is marked, not only the same
        // instance.
        if (brandMethod == selectedBrand) {
            brandSelect.setImageResource(R.drawable.ic_selected)
        } else {
            brandSelect.setImageResource(R.drawable.ic_unselected)
        }
        // A fresh listener is set on each bind, so a recycled view reports the position it was
        // last bound to, not its earlier one.
        viewHolder.itemView.setOnClickListener(
            object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    listener.onItemClick(position)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Every row uses the same layout, so viewType is ignored.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_item_brand_choose, parent, false)
        return BrandViewHolder(view)
    }

    /**
     * Looks up the three child views once, when the holder is created, so binding does no
     * findViewById calls.
     */
    inner class BrandViewHolder : RecyclerView.ViewHolder {
        private val iconView: ImageView
        private val nameView: TextView
        private val selectorView: ImageView

        constructor(v: View) : super(v) {
            iconView = v.findViewById(R.id.sale_pay_method_icon)
            nameView = v.findViewById(R.id.sale_pay_method_name)
            selectorView = v.findViewById(R.id.sale_pay_method_selector)
        }

        fun getIconView() = iconView
        fun getNameView() = nameView
        fun getSelectorView() = selectorView
    }

    interface BrandSelectListener {
        fun onItemClick(position: Int)
    }

}
