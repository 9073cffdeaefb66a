/*
 * Binds one row per profit-rate configuration, each with three EditTexts (recycle rate, minimum
 * and maximum), and writes every edit into the matching entry of reqParams.recycleProfitList
 * rather than into the row item passed to convert. setNewInstance fills that list with the same
 * item objects the adapter shows. Each watcher finds its entry by comparing configType with a
 * position derived from the row index and selectType. Callers set selectType through
 * refreshSelection or setSelectType, which rebind every row, and read results through hasEmptyRate
 * and getRecycleProfitList.
 */
package app.recycle.profit.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.common.text.showToast
import app.filter.adapter2.LayoutFilterAdapter
import app.ui.helper.attachPricePointFilter
import app.ui.helper.formatPrice
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.model.RecycleProfitRateMethodReqParams
import com.qualador.jdx.machineman.resp.RecycleProfitRateMethod
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecycleProfitRateAdapter(layoutResId: Int) : LayoutFilterAdapter<RecycleProfitRateMethod>(layoutResId) {
    /**
     * Holds the entries that watchers edit and that getRecycleProfitList returns; only
     * setNewInstance refills it.
     */
    private var reqParams = RecycleProfitRateMethodReqParams()
    private var selectedMethod: RecycleProfitRateMethod? = null
    /**
     * While this is null, rows use the index-plus-one mapping and price_scope visibility is not
     * changed.
     */
    private var selectType: Int? = null

    public override fun convert(holder: BaseViewHolder, item: RecycleProfitRateMethod) {
        // 配置类型与列表位置对应，类型 0 时从 0 开始，否则从 1 开始
        val helperPosition = if (selectType != null && selectType == 0) holder.adapterPosition else holder.adapterPosition + 1
        // Removing a recycled view's earlier watchers before setText stops the item values being
        // written into the entry the view showed before. Row 0 maps to configType 0 when
        // selectType is 0 and to configType 1 otherwise, so row 2 maps to 3 in the second case.
        removeOldWatcher(holder.getView(R.id.recycle_profit_rate))
        removeOldWatcher(holder.getView(R.id.safety_profit_rate))
        removeOldWatcher(holder.getView(R.id.highest_profit_rate))
        holder.setText(R.id.recycle_profit_rate, formatPrice(item.recycleProfitRage))
        holder.setText(R.id.safety_profit_rate, item.profitMinNumber)
        holder.setText(R.id.highest_profit_rate, item.profitMaxNumber)

        val recycle_profit_rate = holder.getView<EditText>(R.id.recycle_profit_rate)
        attachPricePointFilter(recycle_profit_rate)
        // New watchers are bound only after the texts are set, so they react to later edits and
        // not to this fill; only the recycle rate gets the price point filter.
        bindWatcher(recycle_profit_rate, RecycleRateTextWatcher(recycle_profit_rate, helperPosition, holder, this, item, holder))
        val safety_profit_rate = holder.getView<EditText>(R.id.safety_profit_rate)
        bindWatcher(safety_profit_rate, ProfitMinTextWatcher(safety_profit_rate, helperPosition, holder, this, item, holder))
        val highest_profit_rate = holder.getView<EditText>(R.id.highest_profit_rate)
        bindWatcher(highest_profit_rate, ProfitMaxTextWatcher(highest_profit_rate, helperPosition, holder, this, item, holder))
        // Type 0 hides price_scope; type 1 shows it with a sale-price band chosen by configType 1
        // to 6, and any other configType sets no label text.
        when (selectType) {
            0 -> {
                holder.setGone(R.id.price_scope, true)
            }
            1 -> {
                holder.setGone(R.id.price_scope, false)
                when (item.configType) {
                    1 -> {
                        holder.setText(R.id.price_scope, "预计销售价 < 300元")
                    }
                    2 -> {
                        holder.setText(R.id.price_scope, "300元 ≤ 预计销售价 < 1,000元")
                    }
                    3 -> {
                        holder.setText(R.id.price_scope, "1,000元 ≤ 预计销售价 < 2,000元")
                    }
                    4 -> {
                        holder.setText(R.id.price_scope, "2,000元 ≤ 预计销售价 < 3,000元")
                    }
                    5 -> {
                        holder.setText(R.id.price_scope, "3,000元 ≤ 预计销售价 < 5,000元")
                    }
                    6 -> {
                        holder.setText(R.id.price_scope, "预计销售价 ≥ 5,000元")
                    }
                }
            }
        }
    }

    /**
     * Finds the watcher under the tag keyed by the view's own id, which bindWatcher sets; a view
     * with no such tag is left unchanged.
     */
    private fun removeOldWatcher(view: EditText) {
        (view.getTag(view.id) as? TextWatcher)?.let { view.removeTextChangedListener(it) }
    }

    private fun bindWatcher(view: EditText, watcher: TextWatcher) {
        view.addTextChangedListener(watcher)
        view.setTag(view.id, watcher)
    }

    /**
     * Returns true at the first entry with any of its three empty flags set, and false for an
     * empty list. The flags change only through watcher edits.
     */
    fun hasEmptyRate(): Boolean {
        reqParams.recycleProfitList.forEach {
            if (it.recycleEmpty || it.safetyEmpty || it.highestEmpty)
                return true
        }
        return false
    }

    fun getRecycleProfitList(): ArrayList<RecycleProfitRateMethod> {
        return reqParams.recycleProfitList
    }

    fun refreshSelection(mMethod: RecycleProfitRateMethod?, selectType: Int) {
        this.selectedMethod = mMethod
        this.selectType = selectType
        notifyDataSetChanged()
    }

    fun setSelectType(selectType: Int) {
        this.selectType = selectType
        notifyDataSetChanged()
    }

    /**
     * Clears, then adds the incoming elements, so watchers update the same objects the rows
     * display; a null list leaves the edit list empty.
     */
    override fun setNewInstance(list: MutableList<RecycleProfitRateMethod>?) {
        reqParams.recycleProfitList.clear()
        reqParams.recycleProfitList.addAll(list?: emptyList())
        super.setNewInstance(list)
    }


    /**
     * The entry to update is chosen by position, not by method; method, holder and holder1 are not
     * read here.
     */
    class RecycleRateTextWatcher(val text: EditText, val position: Int, val holder: BaseViewHolder, val adapter: RecycleProfitRateAdapter, val method: RecycleProfitRateMethod, val holder1: BaseViewHolder) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            // The edit is ignored while the field is disabled or when no entry's configType equals
            // position.
            text.takeIf { it.isEnabled }?.also {
                adapter.reqParams.recycleProfitList.firstOrNull { reqMethod ->
                    reqMethod.configType == position
                }?.also {
                    // 小数最多保留一位，整数最多两位
                    var temp = editable.toString()
                    // Trims before storing. "12.345" has its dot at index 2 and 6 − 1 − 2 = 3
                    // digits after it, so it becomes "12.3"; "123" has no dot and becomes "12". A
                    // lone "." is not stored. The EditText keeps the untrimmed text.
                    if (temp.contains(".")) {
                        if (temp.length - 1 - temp.indexOf(".") > 1) {
                            temp = temp.subSequence(0, temp.indexOf(".") + 2).toString()
                        } else if (temp.length == 1 && temp == ".") {
                            return
                        }
                    } else if (temp.length > 2) {
                        temp = temp.subSequence(0, 2).toString()
                    }
                    it.recycleProfitRage = temp
                    it.recycleEmpty = temp.isBlank()
                    // The limit check uses the untrimmed text, so "123" stores "12" and still
                    // shows the toast. The stored value is already updated when it returns.
                    if (editable.toString().isNotBlank() && (editable.toString().toDouble() != 0.0) && (editable.toString().toDouble() > 100.0)) {
                        showToast("建议回收利润率不要超过100%")
                        return
                    }
                }
            }
        }
    }

    class ProfitMinTextWatcher(val text: EditText, val position: Int, val holder: BaseViewHolder, val adapter: RecycleProfitRateAdapter, val method: RecycleProfitRateMethod, val holder1: BaseViewHolder) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            text.takeIf { it.isEnabled }?.also {
                adapter.reqParams.recycleProfitList.firstOrNull { reqMethod ->
                    reqMethod.configType == position
                }?.also {
                    // Stores the raw text untrimmed and flags the entry empty when the text is
                    // blank.
                    it.profitMinNumber = editable.toString()
                    it.safetyEmpty = editable.toString().isBlank()
                }
            }
        }
    }

    class ProfitMaxTextWatcher(val text: EditText, val position: Int, val holder: BaseViewHolder, val adapter: RecycleProfitRateAdapter, val method: RecycleProfitRateMethod, val holder1: BaseViewHolder) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            text.takeIf { it.isEnabled }?.also {
                adapter.reqParams.recycleProfitList.firstOrNull { reqMethod ->
                    reqMethod.configType == position
                }?.also {
                    // Same lookup and blank rule as ProfitMinTextWatcher, applied to the maximum.
                    it.profitMaxNumber = editable.toString()
                    it.highestEmpty = editable.toString().isBlank()
                }
            }
        }
    }

}
