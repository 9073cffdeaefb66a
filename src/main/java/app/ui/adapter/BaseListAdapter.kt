/*
 * Generic RecyclerView adapter for lists with one row layout, where subclasses fill each row in
 * convert. The layout id doubles as the view type: getItemViewType returns it and
 * onCreateViewHolder inflates it into a SimpleViewHolder. onBindViewHolder then hands the row's
 * item and position to convert. Contents change through setItems, which redraws the whole list.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T>(private var context: Context, private var layoutResId: Int) :
    RecyclerView.Adapter<SimpleViewHolder>() {
    private var items: MutableList<T> = arrayListOf()

    abstract fun convert(holder: SimpleViewHolder, data: T, position: Int)

    /**
     * Keeps the caller's list itself, not a copy, so a later setItems clears and refills that same
     * list.
     */
    constructor(context: Context, datas: MutableList<T>, layoutResId: Int)
            : this(context, layoutResId) {
        items = datas
    }

    fun getItemLayoutId(item: T): Int {
        return layoutResId
    }

    fun getContext(): Context {
        return context
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        convert(holder, items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        // viewType 即条目的布局 id
        val view = LayoutInflater.from(context).inflate(viewType, parent, false)
        return SimpleViewHolder(view)
    }

    fun getItem(position: Int): T {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemLayoutId(items[position])
    }

    /**
     * Empties the list in place before adding, so a null argument throws at the !! after the old
     * rows are already gone and before any notify.
     */
    fun setItems(elem: List<T>?) {
        items.clear()
        items.addAll(elem!!)
        notifyDataSetChanged()
    }

    fun setContext(context: Context) {
        this.context = context
    }
}
