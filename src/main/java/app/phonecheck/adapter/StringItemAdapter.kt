/*
 * List adapter over String items, built on LayoutFilterAdapter with the row layout passed in as a
 * resource id.
 */
package app.phonecheck.adapter

import app.filter.adapter2.LayoutFilterAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StringItemAdapter(layoutResId: Int) : LayoutFilterAdapter<String>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
