/*
 * Shows a list of MenuAction entries in a RecyclerView, one row per entry, each inflated from a
 * layout holding a title TextView and a divider. A tap on a row runs that entry's own action
 * first, then the shared listener given to the adapter, then reports the click to the Sensors Data
 * analytics helper.
 */
package app.navbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.menu.MenuAction
import com.qualador.navigationbar.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class MenuAdapter(val menus: List<MenuAction>, private val onActionClickListener: View.OnClickListener) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val callView: View = LayoutInflater.from(parent.context).inflate(R.layout.nb_recycler_item_operate_button_pop, parent, false)
        return MenuViewHolder(callView)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.titleView.text = menus[position].actionName
        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        holder.titleView.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                menus[position].onActionClickListener.invoke()
                onActionClickListener.onClick(v)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // Only the last row hides its divider: with 3 menus, rows 0 and 1 show it and row 2 does
        // not.
        holder.divider.visibility = if (position == menus.size - 1) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return menus.size
    }

    /**
     * Looks up the title and divider once per holder so binds reuse them.
     */
    class MenuViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val divider: View

        init {
            titleView = itemView.findViewById(R.id.tv_button_name)
            divider = itemView.findViewById(R.id.divider)
        }
    }

}
