/*
 * Base for single-layout adapters that page in more rows as the list scrolls. Construction turns
 * on load-more, installs a JdxLoadMoreView footer and routes the library's load-more callback to
 * the onLoadMore lambda. Callers then report each page's outcome through finishLoadMore,
 * endLoadMore or failLoadMore.
 */
package app.filter.adapter2

import androidx.annotation.LayoutRes
import com.qualador.jdx.ui_core.widgets.JdxLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LoadMoreFilterAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int, data: MutableList<T>? = null,
    onLoadMore: () -> Unit
) : BaseQuickAdapter<T, VH>(layoutResId, data), LoadMoreModule {
    /**
     * Relies on the LoadMoreModule interface declared above to have a loadMoreModule to configure.
     */
    init {
        loadMoreModule.apply {
            isEnableLoadMore = true
            loadMoreView = JdxLoadMoreView()
            setOnLoadMoreListener(LoadMoreWrapper(onLoadMore))
        }
    }


    /**
     * Adapts the Kotlin lambda to the library's OnLoadMoreListener interface.
     */
    class LoadMoreWrapper(val onLoadMore: () -> Unit) : OnLoadMoreListener {
        override fun onLoadMore() {
            onLoadMore.invoke()
        }
    }

    fun finishLoadMore(){
        loadMoreModule.loadMoreComplete()

    }

    /**
     * Passing gone = true hides the footer entirely instead of showing the end-of-list state.
     */
    fun endLoadMore(gone:Boolean = false){
        loadMoreModule.loadMoreEnd(gone)
    }

    fun failLoadMore(){
        loadMoreModule.loadMoreFail()
    }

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
