/*
 * Row holder for BaseListAdapter that finds views in its root by id on every call, with no lookup
 * cached.
 */
package app.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView){

    fun setTextById(id: Int, str: String?) {
        getView<TextView>(id).text = str
    }

    fun <T : View?> getView(viewId: Int): T {
        return rootView.findViewById<T>(viewId)
    }

}
