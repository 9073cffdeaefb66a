/*
 * Base for the content fragment of AbsSearchActivity: it hides the toolbar and the backward
 * action, and search receives each keyword.
 */
package com.qualador.jdx.frame_core.base.abs

import com.qualador.jdx.frame_core.base.ui.BaseFragment

abstract class AbsSearchFragment : BaseFragment() {

    override fun isToolbarVisible(): Boolean = false

    override fun isBackwardEnabled(): Boolean = false

    /**
     * 触发搜索
     *
     * @param keyword 搜索关键字
     */
    abstract fun search(keyword: String)
}
