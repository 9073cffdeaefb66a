/*
 * Shows inspection functions as a grid of group headers and selectable child items. Chosen
 * children are tracked per ppnId in selectedItems. selectItem and replaceSelectedItems change that
 * map and then refresh the whole list, and convert reads it back to mark each child as selected.
 * Headers span the full grid width and children take one span each, once a GridLayoutManager is
 * attached. Child rows post a task that caps the name width after layout, so the text leaves room
 * for the help icon.
 */
package app.report.adapter

import android.util.SparseArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.putAll
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filter.adapter2.MultiItemFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.BaseInspectionFunctionModel
import com.qualador.jdx.phone_check.resp_model.InspectionFunctionGroupModel
import com.qualador.jdx.phone_check.resp_model.InspectionFunctionItemModel
import com.qualador.jdx.phone_check.resp_model.InspectionFunctionMultiGroupModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class InspectionFunctionAdapter(data: ArrayList<BaseInspectionFunctionModel>) : MultiItemFilterAdapter<BaseInspectionFunctionModel>(data) {
    // key是ppn的id，value是该ppn下选中的item
    val selectedItems: SparseArray<ArrayList<BaseInspectionFunctionModel>> = SparseArray()

    /**
     * Both group types share one header layout and both child types share one item layout. convert
     * tells them apart by view type.
     */
    init {
        addItemType(BaseInspectionFunctionModel.FunctionModelType.TYPE_GROUP_ITEM.type, R.layout.phone_check_function_group_item_layout)
        addItemType(BaseInspectionFunctionModel.FunctionModelType.TYPE_GROUP_MULTI_ITEM.type, R.layout.phone_check_function_group_item_layout)
        addItemType(BaseInspectionFunctionModel.FunctionModelType.TYPE_CHILD_ITEM.type, R.layout.inspection_function_item_layout)
        addItemType(BaseInspectionFunctionModel.FunctionModelType.TYPE_CHILD_MULTI_ITEM.type, R.layout.inspection_function_item_layout)
    }

    /**
     * Runs after the row has been laid out, when real widths are known. The name's max width is
     * the row width minus the icon width.
     */
    class MaxWidthRunnable(private val textView: TextView, private val imageView: ImageView, private val holder: BaseViewHolder, private val adapter: InspectionFunctionAdapter, private val model: BaseInspectionFunctionModel) : Runnable {

        override fun run() {
            val lp = textView.layoutParams
            // Example: a row 300px wide with a 40px icon gives the name a max width of 260px.
            val width = holder.itemView.width - imageView.width
            textView.maxWidth = width
            // Assigning the layout params back requests another layout pass, so the new max width
            // takes effect.
            textView.layoutParams = lp
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // A span lookup is installed only for a grid layout manager; any other manager lays out
        // rows as usual.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Example: with spanCount 4, four children share one row, and each header
                    // fills all four spans on a row of its own.
                    return when (getItemViewType(position)) {
                        BaseInspectionFunctionModel.FunctionModelType.TYPE_CHILD_ITEM.type -> 1
                        BaseInspectionFunctionModel.FunctionModelType.TYPE_CHILD_MULTI_ITEM.type -> 1
                        else -> layoutManager.spanCount
                    }
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: BaseInspectionFunctionModel) {
        when (holder.itemViewType) {
            BaseInspectionFunctionModel.FunctionModelType.TYPE_GROUP_ITEM.type -> {
                val model = item as InspectionFunctionGroupModel
                holder.setText(R.id.inspection_function_group_name, context.getString(R.string.phone_check_function_group_item, model.name))

                // A null illustration counts as empty, so the header shows the help drawable only
                // when there is text or resources.
                if (model.illustration?.illustrationText.isNullOrBlank()
                    && model.illustration?.illustrationResources.isNullOrEmpty()) {
                    holder.getView<TextView>(R.id.inspection_function_group_name)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

                } else {
                    holder.getView<TextView>(R.id.inspection_function_group_name)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_wenhao, 0)
                }
            }
            BaseInspectionFunctionModel.FunctionModelType.TYPE_CHILD_ITEM.type,
            BaseInspectionFunctionModel.FunctionModelType.TYPE_CHILD_MULTI_ITEM.type -> {
                val model = item as InspectionFunctionItemModel

                // The selected check uses contains, which relies on the model's equality. A ppnId
                // with no list means not selected.
                val selectedList = selectedItems[model.ppnId]
                val selected = if (selectedList == null) false else selectedList.contains(item)

                if (model.groupId == 999) {
                    // groupId为999的分组用复选框
                    holder.getView<CheckBox>(R.id.inspection_function_item_checker).apply {
                        visibility = View.VISIBLE
                        isChecked = selected
                    }
                    // The wrapper and the name get their selected state on every bind, because a
                    // recycled row would otherwise keep the previous item's state.
                    holder.getView<LinearLayout>(R.id.inspection_function_item_wrapper).isSelected = selected
                    holder.getView<TextView>(R.id.inspection_function_item_name).apply {
                        text = model.name
                        isSelected = selected
                    }

                } else {
                    // Other groups hide the checkbox. Their selection shows only through the
                    // selected state of the wrapper and the name.
                    holder.setGone(R.id.inspection_function_item_checker, true)
                    holder.getView<LinearLayout>(R.id.inspection_function_item_wrapper).isSelected = selected
                    holder.getView<TextView>(R.id.inspection_function_item_name).apply {
                        text = model.name
                        isSelected = selected
                    }
                }

                // Same rule as the group header: the help icon is hidden only when the
                // illustration has neither resources nor text.
                if (model.illustration?.illustrationResources.isNullOrEmpty()
                    && model.illustration?.illustrationText.isNullOrBlank()) {
                    holder.setGone(R.id.inspection_function_wenhao, true)
                } else {
                    holder.setGone(R.id.inspection_function_wenhao, false)
                }
                //text设置imageview的大小,可是获取到的imageview为0

                holder.getView<ImageView>(R.id.inspection_function_wenhao).let m@{
                    holder.getView<TextView>(R.id.inspection_function_item_name).apply {
                        post(MaxWidthRunnable(this, it, holder, this@InspectionFunctionAdapter, item))
                    }
                }

            }
            BaseInspectionFunctionModel.FunctionModelType.TYPE_GROUP_MULTI_ITEM.type -> {
                val model = item as InspectionFunctionMultiGroupModel
                holder.setText(R.id.inspection_function_group_name, context.getString(R.string.phone_check_function_group_multi_item, model.name))
            }
        }
    }

    /**
     * 选择或者取消选择，然后刷新列表
     */
    fun selectItem(ppnId: Int, ppv: BaseInspectionFunctionModel) {
        // A fresh list is created when the ppnId has none. It is stored at the end, so the first
        // pick is kept.
        val list = selectedItems[ppnId] ?: ArrayList()

        // Models that are not items leave the list unchanged, but the list is still stored and the
        // view refreshed.
        if (ppv is InspectionFunctionItemModel) {
            // groupId为999表示多选
            if (ppv.groupId == 999) {
                // Multi-select toggles this one item and leaves the others picked.
                if (list.contains(ppv)) list.remove(ppv) else list.add(ppv)
            } else {
                // Single-select: tapping the chosen item empties the list, and tapping another
                // replaces it. Example: [A] then tap B gives [B]; tapping B again gives [].
                if (list.contains(ppv)) {
                    // 再次选中之前选中的，取消选择
                    list.clear()
                } else {
                    list.clear()
                    list.add(ppv)
                }

            }
        }
        // The list is stored even when empty, so a ppnId cleared by a second tap keeps an empty
        // entry.
        selectedItems.put(ppnId, list)
        // The full list is refreshed because a single-select change can unmark another row in the
        // same group.
        notifyDataSetChanged()
    }

    fun replaceSelectedItems(ppvs: SparseArray<ArrayList<BaseInspectionFunctionModel>>) {
        // Clears the old entries first, so ppnIds missing from ppvs end up unselected. The copied
        // lists are the caller's own objects, so later selectItem calls change them too.
        selectedItems.clear()
        selectedItems.putAll(ppvs)

        notifyDataSetChanged()
    }
}
