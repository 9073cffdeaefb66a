/*
 * Chooses one next screen from the guide flag and the stored session, starts it, and closes itself
 * in the same onCreate.
 */
package com.qualador.jdx.machineman

import android.os.Bundle
import androidx.activity.viewModels
import app.data.user.UserSession
import app.info.AppInfo
import app.viewmodel.ViewModelFactory
import com.alibaba.android.arouter.launcher.ARouter
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.machineman.ui.guide.InitialGuideActivity
import f.c.d.e.viewmodel.InitialGuideViewModel

/**
 * The launcher: the first start shows the guide, later starts go to login without a stored
 * session, else to the main screen.
 */
class SplashActivity : BaseActivity() {

    /**
     * Built by the shared ViewModelFactory; only its isGuideShown flag is read.
     */
    private val guideViewModel by viewModels<InitialGuideViewModel> { ViewModelFactory.getInstance() }

    override fun isToolbarEnabled(): Boolean = false

    override fun getContentLayoutId(): Int = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked in order, so an unseen guide comes first even when a session is stored.
        when {
            !guideViewModel.isGuideShown -> InitialGuideActivity.start(this)
            UserSession.isLoggedIn() -> ARouter.getInstance().build(AppInfo.mainActivityPath).navigation()
            else -> ARouter.getInstance().build("/jdx/login_activity").navigation()
        }
        // Runs after every branch, so going back from the next screen does not return here.
        finish()
    }
}
