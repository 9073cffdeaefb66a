package app.webview

/**
 * WebView 页面加载的回调，可用于耗时统计
 */
interface PageLoadListener {

    /**
     * 页面加载完成时的回调
     * @param url 链接
     * @param startTimeStamp 开始时间
     * @param endTimeStamp 结束时间
     */
    fun onPageLoaded(url: String, startTimeStamp: Long, endTimeStamp: Long)
}
