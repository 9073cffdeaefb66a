/*
 * Plain RecyclerView adapter that lists price label names. It inflates the same tag layout for
 * every row and sets tv_name from the item at that position.
 */
package app.report.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.RecycleOrderPriceDetailVO
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 修改报告详情 价格标签
 */
class PriceTagAdapter(dataList: List<RecycleOrderPriceDetailVO>) : RecyclerView.Adapter<BaseViewHolder>() {
    private val mDataList = dataList

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tv = holder.getView<TextView>(R.id.tv_name)
        tv.text = mDataList[position].labelName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed
        // only for layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.report_recycle_modify_price_tag_item, parent, false)
        return BaseViewHolder(view)
    }

}
