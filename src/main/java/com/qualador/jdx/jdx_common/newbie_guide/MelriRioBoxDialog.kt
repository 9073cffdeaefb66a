/*
 * Shows the box guide dialog with three choices: about, start guide and not now. Creating the
 * dialog already marks both the showed key and the about key in MelriRioCacheStore. Each click
 * sets its key again, runs its own action, calls the callback set through the matching with
 * method, and then dismisses. The with methods return the dialog so they can be chained after
 * newInstance, and they take effect only if called before the user clicks.
 */
package com.qualador.jdx.jdx_common.newbie_guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.melririo.cache.MelriRioCacheStore
import app.rn.preload.RnRouter
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.ui_core.widgets.JdxFixDialogFragment
import com.alibaba.android.arouter.launcher.ARouter

/**
 * [MelriRioBoxDialog] 新手引导盒子弹框
 */
class MelriRioBoxDialog : JdxFixDialogFragment() {
    /**
     * Each callback defaults to an empty lambda, so a click works even when no with method was
     * called.
     */
    private var onAboutCallback: () -> Unit = {}

    fun withAboutCallback(call: () -> Unit): MelriRioBoxDialog {
        onAboutCallback = call
        return this
    }

    private var onGuidingCallback: () -> Unit = {}

    fun withGuidingCallback(call: () -> Unit): MelriRioBoxDialog {
        onGuidingCallback = call
        return this
    }

    private var onSkipCallback: () -> Unit = {}

    fun withSkipCallback(call: () -> Unit): MelriRioBoxDialog {
        onSkipCallback = call
        return this
    }

    override fun dialogStartEndMarginDp(): Float = 38f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 标记弹框和盲盒关于页面已展示过
        MelriRioCacheStore.updateMelriRioShowed(MelriRioCacheStore.getShowedKey(), true)
        MelriRioCacheStore.updateMelriRioShowed(MelriRioCacheStore.getAboutKey(), true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.newbie_guide_box, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关于
        requireView().findViewById<TextView>(R.id.newbie_guide_box_about)?.apply {
            setOnClickListener {
                MelriRioCacheStore.updateMelriRioShowed(MelriRioCacheStore.getAboutKey(), true)
                // Opens MelriRioBoxAboutActivity by its route path; the navigation starts before
                // the callback runs and the dialog is dismissed.
                ARouter.getInstance()
                    .build("/jdx_common/newbie_guide_box_about_activity")
                    .navigation()
                onAboutCallback.invoke()
                dismiss()
            }
        }

        // 开始引导
        requireView().findViewById<TextView>(R.id.newbie_guide_box_guiding)?.apply {
            setOnClickListener {
                MelriRioCacheStore.updateMelriRioShowed(MelriRioCacheStore.getShowedKey(), true)
                // Opens the RnRouter page for RNRouterModel("newOne"); this click sets only the
                // showed key, though onCreate has already set the about key.
                RnRouter.open(RNRouterModel("newOne"))
                onGuidingCallback.invoke()
                dismiss()
            }
        }

        // 暂不
        requireView().findViewById<LinearLayout>(R.id.newbie_guide_box_skip)?.apply {
            setOnClickListener {
                // Sets the same two keys as onCreate and opens no screen; it only reports the skip
                // to the caller and closes.
                MelriRioCacheStore.updateMelriRioShowed(MelriRioCacheStore.getAboutKey(), true)
                MelriRioCacheStore.updateMelriRioShowed(MelriRioCacheStore.getShowedKey(), true)
                onSkipCallback.invoke()
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): MelriRioBoxDialog = MelriRioBoxDialog()
    }
}
