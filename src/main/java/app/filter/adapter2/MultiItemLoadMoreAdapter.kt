/*
 * Multi-type counterpart of the load-more adapter: rows pick layouts by itemType, while
 * construction enables load-more, sets a JdxLoadMoreView footer and forwards the library callback
 * to onLoadMore. Each page request should be answered with finishLoadMore, endLoadMore or
 * failLoadMore so the footer leaves its loading state.
 */
package app.filter.adapter2

import com.qualador.jdx.ui_core.widgets.JdxLoadMoreView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class MultiItemLoadMoreAdapter<T : MultiItemEntity, VH : BaseViewHolder>(
    data: MutableList<T>? = null,
    onLoadMore: () -> Unit
) : BaseMultiItemQuickAdapter<T, VH>(data), LoadMoreModule {
    init {
        loadMoreModule.apply {
            isEnableLoadMore = true
            loadMoreView = JdxLoadMoreView()
            setOnLoadMoreListener(MultiLoadMoreWrapper(onLoadMore))
        }
    }


    /**
     * Adapts the Kotlin lambda to the library's OnLoadMoreListener interface.
     */
    class MultiLoadMoreWrapper(val onLoadMore: () -> Unit) : OnLoadMoreListener {
        override fun onLoadMore() {
            onLoadMore.invoke()
        }
    }

    fun finishLoadMore(){
        loadMoreModule.loadMoreComplete()

    }

    fun endLoadMore(gone:Boolean = false){
        loadMoreModule.loadMoreEnd(gone)
    }

    fun failLoadMore(){
        loadMoreModule.loadMoreFail()
    }

    /**
     * Setting false stops further onLoadMore requests until it is set true again.
     */
    fun enableLoadMore(enable:Boolean){
        loadMoreModule.isEnableLoadMore = enable
    }

    fun applyLoadMoreView(view: BaseLoadMoreView){
        loadMoreModule.loadMoreView = view
    }

    fun applyLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreModule.setOnLoadMoreListener(listener)
    }
}
