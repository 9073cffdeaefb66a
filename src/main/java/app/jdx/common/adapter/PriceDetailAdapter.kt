/*
 * Lists price detail lines, each a label name and a currency amount formatted by formatRmb with
 * 16sp numbers. The first row shows its amount exactly as given. Later rows show a sign prefix
 * followed by the absolute value, and their text then gets an extra size span and a font span
 * loaded from the app's assets.
 */
package app.jdx.common.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filter.view.formatRmb
import app.ui.helper.spToPx
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.resp.ReportApiModel
import com.qualador.jdx.ui_core.widgets.CustomTypefaceSpan
import java.math.BigDecimal

class PriceDetailAdapter(
    private val items: ArrayList<ReportApiModel.RecycleOrderPriceDetailVO>,
    private val context: Context
) : RecyclerView.Adapter<PriceDetailAdapter.PriceDetailViewHolder>() {
    class PriceDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_name)
        val priceView: TextView = view.findViewById(R.id.item_price)
    }

    override fun onBindViewHolder(holder: PriceDetailViewHolder, position: Int) {
        holder.nameView.text = items[position].labelName
        // Row 0 gets no sign. For any other row, a negative amount such as -12.5 becomes "- " plus
        // the formatted 12.5, while zero or a positive amount gets "+ ".
        holder.priceView.text = if (position == 0) {
            items[position].amount.formatRmb(context, numberSizeSp = 16f)
        } else {
            val value = (if (items[position].amount < BigDecimal(0)) "- " else "+ ") + items[position].amount.abs().formatRmb(context, numberSizeSp = 16f)
            SpannableString(value).apply {
                // sign prefix and first character at 16sp
                setSpan(AbsoluteSizeSpan(spToPx(16f)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // This span covers the whole string, including the sign, so the prefix renders in
                // the same asset font as the digits.
                setSpan(CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, "fonts/DINAlternate.ttf")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceDetailViewHolder {
        return PriceDetailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dialog_price_detail_item, parent, false))
    }

    override fun getItemCount(): Int = items.size
}
