/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper adapter by inflating
 * default_load_more_view. It returns the child view that the base class shows for each load state.
 */
package com.qualador.jdx.ui_core.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualador.jdx.ui_core.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JdxLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.default_load_more_view, parent, false)
    }

    override fun getLoadingView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_view_loading)

    override fun getLoadFailView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_view_failed)

    /**
     * Complete and end both map to load_more_view_end, so the two states show the same view.
     */
    override fun getLoadComplete(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_view_end)

    override fun getLoadEndView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_view_end)
}
