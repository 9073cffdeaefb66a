package com.qualador.jdx.machineman.debug

import com.qualador.jdx.frame_core.base.ui.BaseActivity

/**
 * The debug panel's test centre screen (TestCenterKit); its title comes from the manifest label.
 */
class TestCenterActivity : BaseActivity() {

    /**
     * 0 is never a valid layout id, so no content layout is given.
     */
    override fun getContentLayoutId(): Int = 0
}
