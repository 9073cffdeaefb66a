/*
 * Backs an ExpandableListView of price properties. Each group is a Property, and its children are
 * the PricePropertyValue options stored under that property's id. At most one chosen value per
 * group is kept, keyed by group position. Callers load groups with setData or addGroup/removeGroup
 * and record choices through setSelectedValue(s). Every mutator calls notifyDataSetChanged, and
 * the bind helpers then read selectedValues to highlight the chosen child and show its text and
 * edit label on the group header.
 */
package app.report.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.putAll
import androidx.core.view.isVisible
import com.qualador.jdx.jdx_common.resp.Illustration
import com.qualador.jdx.jdx_common.resp.PricePropertyValue
import com.qualador.jdx.jdx_common.resp.Property
import com.qualador.jdx.phone_check.R

class PropertyExpandableAdapter(private val illustrationListener: IllustrationClickListener? = null): BaseExpandableListAdapter() {

    private val groupDatas = ArrayList<Property>()
    /**
     * Keyed by Property.id, not by position, so removing a group does not shift this map.
     */
    private val childDatas = HashMap<Int,List<PricePropertyValue>?>()

    /**
     * Keyed by group position, so it must be re-indexed whenever groups are removed.
     */
    private val selectedValues = SparseArray<PricePropertyValue>()

    fun getSelectedValue(groupPosition: Int): PricePropertyValue?{
        return selectedValues[groupPosition]
    }

    fun setSelectedValue(groupPosition: Int,value: PricePropertyValue?){
        selectedValues.put(groupPosition,value)
        notifyDataSetChanged()
    }

    fun setData(gdata:List<Property>,cdata:Map<Int,List<PricePropertyValue>>){
        groupDatas.clear()
        groupDatas.addAll(gdata)
        childDatas.clear()
        childDatas.putAll(cdata)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own array. Changes made through it show up only after something else
     * triggers notifyDataSetChanged.
     */
    fun getSelectedValues():SparseArray<PricePropertyValue>{
        return selectedValues
    }
    
    fun setSelectedValues(vals:SparseArray<PricePropertyValue>){
        selectedValues.clear()
        selectedValues.putAll(vals)
        notifyDataSetChanged()
    }

    /**
     * Collects the id of each selected value in key order. Entries whose value is null are skipped
     * through continue.
     */
    fun getSelectedIds():ArrayList<Int>{
        return ArrayList<Int>().also {
            for(x in 0 until selectedValues.size()){
                selectedValues.keyAt(x)
                it.add(selectedValues.valueAt(x)?.id ?: continue)
            }
        }
    }

    fun getSelectedCount():Int{
        return selectedValues.size()
    }

    /**
     * Clears any selection whose value appears in the given list. It then drops the removed
     * position's entry and moves every later key down by one, so selections at 0, 2 and 3 become
     * 0, 1 and 2 after removing position 1. If the group is not found, only the value-based
     * clearing happens.
     */
    fun removeGroup(group: Property,value: List<PricePropertyValue>?){
        val removedPosition = groupDatas.indexOf(group)
        groupDatas.remove(group)
        childDatas.remove(group.id)
        value?.forEach {
            if(selectedValues.indexOfValue(it) >= 0){
                selectedValues.removeAt(selectedValues.indexOfValue(it))
            }
        }
        if(removedPosition >= 0){
            selectedValues.remove(removedPosition)
            val shifted = SparseArray<PricePropertyValue>()
            for(x in 0 until selectedValues.size()){
                val key = selectedValues.keyAt(x)
                shifted.put(if(key > removedPosition) key - 1 else key, selectedValues.valueAt(x))
            }
            selectedValues.clear()
            selectedValues.putAll(shifted)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends the group at the end, so its position is the old group count.
     */
    fun addGroup(group: Property, value: List<PricePropertyValue>?){
        groupDatas.add(group)
        childDatas[group.id] = value
        notifyDataSetChanged()
    }

    /**
     * Resolves the group's id first and then indexes into its value list. A group with no list
     * yields null.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return childDatas[groupDatas[groupPosition].id]?.get(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View? , parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.inspection_attrs_card_item_layout,parent,false)
        bindChildView(view,childDatas[groupDatas[groupPosition].id]?.get(childPosition),groupPosition,childPosition)
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return childDatas[groupDatas[groupPosition].id]?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return groupDatas[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groupDatas.size
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View? , parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.inspection_property_item_layout,parent,false)
        bindGroupView(view,groupDatas[groupPosition],groupPosition)
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }


    private fun bindGroupView(view: View,item: Property,groupPosition: Int){
        //设置属性名称
        view.findViewById<TextView>(R.id.inspection_property_name)?.also {
            it.text = item.name
        }

        // The help icon shows only when the illustration has resources or non-blank text. Tapping
        // it passes the illustration, possibly null, to the listener.
        view.findViewById<ImageView>(R.id.inspection_property_name_wenhao).also { wenhao->
            wenhao.visibility = if(item.illustration?.illustrationResources.isNullOrEmpty() && item.illustration?.illustrationText.isNullOrBlank()){
                View.GONE
            }else{
                View.VISIBLE
            }
            wenhao.setOnClickListener {
                illustrationListener?.onIllustrationClick(item.illustration)
            }
        }

        view.findViewById<TextView>(R.id.inspection_property_rank)?.also {
            // Ranks are shown 1-based.
            it.text = (groupPosition + 1).toString()
        }

        selectedValues[groupPosition]?.also {value->
            //设置选中的属性，并显示编辑标签
            view.findViewById<TextView>(R.id.inspection_property_selected_attr_name)?.also {
                it.text = value.value
            }
            view.findViewById<TextView>(R.id.inspection_property_edit)?.also {
                it.isVisible = true
            }
        }?:let{
            //未选择属性，清空选中的名称，隐藏编辑标签(做布局占位)
            view.findViewById<TextView>(R.id.inspection_property_selected_attr_name)?.also {
                it.text = ""
            }
            view.findViewById<TextView>(R.id.inspection_property_edit)?.also { 
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A child row is marked selected when its value is == to the stored selection for its group.
     */
    private fun bindChildView(view:View,item: PricePropertyValue?,groupPosition: Int,childPosition: Int){
        view.findViewById<LinearLayout>(R.id.inspection_attrs_name_wrapper)?.also { wrapper ->
            wrapper.isSelected = (selectedValues[groupPosition] == item)//选择状态
        }

        val wenhao = view.findViewById<ImageView>(R.id.inspection_attrs_name_wenhao)

        wenhao?.also {wenhao->
            wenhao.visibility = if(item?.illustration?.illustrationResources.isNullOrEmpty() && item?.illustration?.illustrationText.isNullOrBlank()){
                View.GONE
            }else{
                View.VISIBLE
            }
            wenhao.setOnClickListener {
                illustrationListener?.onIllustrationClick(item?.illustration)
            }
        }

        view.findViewById<TextView>(R.id.inspection_attrs_name)?.also {
            it.text = item?.value ?: ""
            // Posted so the widths are read after the row has been laid out.
            it.post(MaxWidthRunnable(it,wenhao,this,item,groupPosition,view))
        }
    }

    /**
     * Caps the text width at the row's width minus the help icon's current width, so the label and
     * icon fit on one line.
     */
    class MaxWidthRunnable(val textView: TextView,val wenhao:ImageView?,val adapter: PropertyExpandableAdapter, val value:PricePropertyValue?,val position:Int, val parentView:View):Runnable{
        override fun run() {
            textView.also {
                it.layoutParams = it.layoutParams.apply {
                    it.maxWidth = (parentView.width - wenhao!!.width)
                }
            }
        }
    }

    /**
     * Receives the illustration of a property or of a value when its help icon is tapped.
     */
    interface IllustrationClickListener{
        fun onIllustrationClick(illustration: Illustration?)
    }
}
