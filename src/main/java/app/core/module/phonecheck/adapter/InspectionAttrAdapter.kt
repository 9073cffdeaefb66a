/*
 * Backs an ExpandableListView of SKU properties. addGroup or setGroups fill the group list and a
 * map of value lists keyed by property id, and the view methods read both to draw rows. The choice
 * for each group lives in a SparseArray keyed by group position, not property id, so it matches a
 * group only while group positions stay put. Group rows show the chosen value's text and, when the
 * property has an illustration, a help icon that hands it to the listener. Child rows are marked
 * selected when their id equals the chosen value's id.
 */
package app.core.module.phonecheck.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.core.view.isVisible
import com.qualador.jdx.jdx_common.resp.Illustration
import com.qualador.jdx.jdx_common.resp.PricePropertyValue
import com.qualador.jdx.jdx_common.resp.Property
import com.qualador.jdx.phone_check.R

/**
 * The SKU step's properties as groups and their values as children; one value is chosen a group,
 * kept by group position. A group shows its chosen value beside its name.
 */
class InspectionAttrAdapter(private val listener: OnIllustrationClickListener) : BaseExpandableListAdapter() {

    interface OnIllustrationClickListener {
        fun onIllustrationClick(illustration: Illustration?)
    }

    private val groups = ArrayList<Property>()
    private val values = HashMap<Int, List<PricePropertyValue>>()
    /**
     * Can hold null values: setSelectedValue(pos, null) leaves the key present with no choice.
     */
    private var chosen = SparseArray<PricePropertyValue?>()

    /**
     * Counts only non-null choices. For example, values set at positions 0 and 2 and null at 1
     * give 2.
     */
    val selectedCount: Int
        get() = (0 until chosen.size()).count { chosen.valueAt(it) != null }

    fun addGroup(property: Property, ppvs: List<PricePropertyValue>?) {
        groups.add(property)
        values[property.id] = ppvs ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Replaces the group list but merges ppvs into the existing value map and leaves the choices
     * untouched. Ids absent from ppvs keep any lists stored before.
     */
    fun setGroups(properties: List<Property>, ppvs: Map<Int, List<PricePropertyValue>>) {
        groups.clear()
        groups.addAll(properties)
        values.putAll(ppvs)
        notifyDataSetChanged()
    }

    fun getSelectedValue(groupPosition: Int): PricePropertyValue? = chosen[groupPosition]

    fun setSelectedValue(groupPosition: Int, value: PricePropertyValue?) {
        chosen.put(groupPosition, value)
        notifyDataSetChanged()
    }

    /**
     * Copies into a fresh array, so later changes to the caller's array do not reach the adapter.
     */
    fun setSelectedValues(array: SparseArray<PricePropertyValue>) {
        chosen = SparseArray()
        for (i in 0 until array.size()) chosen.put(array.keyAt(i), array.valueAt(i))
        notifyDataSetChanged()
    }

    /**
     * Returns the live array, not a copy; edits to it change what the rows show at the next
     * redraw.
     */
    fun selectedValues(): SparseArray<PricePropertyValue?> = chosen

    /**
     * Ids of the non-null choices in ascending group position, since SparseArray keeps its keys
     * sorted.
     */
    fun selectedIds(): List<Int> = (0 until chosen.size()).mapNotNull { chosen.valueAt(it)?.id }

    override fun getGroupCount(): Int = groups.size

    /**
     * A group whose id has no stored list shows no children, while getChild throws
     * NoSuchElementException for such an id.
     */
    override fun getChildrenCount(groupPosition: Int): Int = values[groups[groupPosition].id]?.size ?: 0

    override fun getGroup(groupPosition: Int): Property = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): PricePropertyValue =
        values.getValue(groups[groupPosition].id)[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groups[groupPosition].id.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = getChild(groupPosition, childPosition).id.toLong()

    override fun hasStableIds(): Boolean = true

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.inspection_attr_group_item, parent, false)
        val property = groups[groupPosition]
        view.findViewById<TextView>(R.id.inspection_attr_group_name).text = property.name
        view.findViewById<TextView>(R.id.inspection_attr_group_value).text = chosen[groupPosition]?.value ?: ""
        view.findViewById<View>(R.id.inspection_attr_group_wenhao).apply {
            isVisible = property.illustration != null
            setOnClickListener { listener.onIllustrationClick(property.illustration) }
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.inspection_attr_child_item, parent, false)
        val value = getChild(groupPosition, childPosition)
        view.findViewById<TextView>(R.id.inspection_attr_child_name).apply {
            text = value.value
            isSelected = chosen[groupPosition]?.id == value.id
        }
        return view
    }
}
