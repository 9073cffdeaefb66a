/*
 * Shows an upgrade dialog built from a VersionCheckUpgradeResp and an upgrade type passed in the
 * fragment arguments, and for app upgrades takes the user through download and install. The
 * companion packs both into a Bundle, and onCreate closes the dialog at once if the model is
 * missing, an app upgrade has a blank URL, or the update type is neither FORCE nor ORDINARY. The
 * upgrade button either starts UpgradeService with the URL (app) or routes to a box upgrade screen
 * (box). The service reports progress, success and failure through local broadcasts, which a
 * receiver registered in onAttach turns into changes of the shared state field. updateViews then
 * redraws the panels from that state, and any way of closing the dialog also finishes the host
 * activity when it is an UpgradeActivity.
 */
package com.qualador.jdx.jdx_common.upgrade

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.update.UpgradeMode
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.resp.VersionCheckUpgradeResp
import com.qualador.jdx.jdx_common.services.UpgradeService
import com.qualador.jdx.ui_core.widgets.JdxFixDialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import java.io.File

/**
 * 升级弹框
 */
class UpgradeFragment : JdxFixDialogFragment() {

    /**
     * UI states held in the state field; updateViews uses them to choose which wrapper panel is
     * visible and how the result panel is filled.
     */
    companion object {
        private const val STATE_PROMPT = 0 // 升级提示（默认状态）
        private const val STATE_DOWNLOADING = 1 // 下载中
        private const val STATE_SUCCEED = 2 // 下载成功
        private const val STATE_FAILED = 3 // 下载失败
        private const val STATE_INSTALL = 4 // 安装

        /** Bundle 升级类型 */
        private const val ARGS_UPGRADE_TYPE = "args_upgrade_type"

        /** Bundle 升级Model */
        private const val ARGS_UPGRADE_MODEL = "args_upgrade_model"

        /**
         * Because tag has a default but the parameters after it do not, Kotlin callers who skip
         * tag must name upgradeType and upgradeModel.
         */
        @JvmStatic
        fun show2(
            fm: FragmentManager,
            tag: String = "app_upgrade",
            upgradeType: UpgradeType,
            upgradeModel: VersionCheckUpgradeResp
        ) {
            buildFragment(upgradeType, upgradeModel).show(fm, tag)
        }

        /**
         * The model is nullable here, so a null model can reach onCreate, which then dismisses the
         * dialog and finishes the host.
         */
        @JvmStatic
        private fun buildFragment(
            upgradeType: UpgradeType,
            upgradeModel: VersionCheckUpgradeResp?
        ) = UpgradeFragment().apply {
            val args = Bundle().apply {
                // The enum's Int is stored rather than the enum, so every later check compares
                // upgradeType with a .type value.
                putInt(ARGS_UPGRADE_TYPE, upgradeType.type)
                putParcelable(ARGS_UPGRADE_MODEL, upgradeModel)
            }
            arguments = args
        }
    }

    /**
     * The numbers 5 and 6 are what travels through the Bundle and what upgradeType is compared
     * against.
     */
    enum class UpgradeType(val type: Int) {
        /** APP升级 */
        UPGRADE_TYPE_APP(5),
        /** 机盒升级 */
        UPGRADE_TYPE_BOX(6)
    }

    private var state = STATE_PROMPT // 用户界面状态
    /**
     * Falls back to the app type only when arguments is null; a Bundle without the key gives 0,
     * which matches neither value and so takes the non-app branch of every if/else that tests for
     * APP.
     */
    private val upgradeType by lazy { arguments?.getInt(ARGS_UPGRADE_TYPE) ?: UpgradeType.UPGRADE_TYPE_APP.type }
    private val upgradeModel: VersionCheckUpgradeResp? by lazy { arguments?.getParcelable<VersionCheckUpgradeResp>(ARGS_UPGRADE_MODEL) }

    // 下载的apk文件路径
    private var apkFilePath: String? = null
    /**
     * Registered in onAttach, so broadcasts can arrive before the view exists; every handler
     * reaches views through view?. and updates nothing in that case.
     */
    private val upgradeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_jdx_download_succeed" -> {
                    // Unregistering on success stops later broadcasts from reaching this dialog;
                    // dismiss and onDetach unregister again through the same try/catch wrapper.
                    unregisterReceiver()
                    view?.findViewById<TextView>(R.id.upgrade_install_now)?.apply {
                        isEnabled = true
                    }
                    // A missing extra leaves the path null, and installDownloadedApk then shows
                    // the failure screen.
                    apkFilePath = intent.getStringExtra("args_key_download_file_path")
                    // With state DOWNLOADING in a release build this only switches to the install
                    // panel; in a debug build it starts the installer at once.
                    installDownloadedApk()
                }
                "action_jdx_download_failed" -> {
                    // The receiver stays registered on failure, so after the user goes back to the
                    // prompt and retries, the same registration receives the new download's
                    // broadcasts.
                    state = STATE_FAILED
                    updateViews()
                }
                "action_jdx_download_progress" -> {
                    // Falls back to 0 when the extra is missing; the value is written to the
                    // ProgressBar unchanged, so it is read against the bar's own max.
                    val progress = intent.getIntExtra("args_key_download_progress", 0)
                    view?.findViewById<ProgressBar>(R.id.upgrade_downloading_progress)?.apply {
                        this.progress = progress
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(UpgradeFragment::class.java.simpleName, "mUpgradeType = $upgradeType")
        Log.d(UpgradeFragment::class.java.simpleName, "mUpgradeModel = $upgradeModel")
        // Each of the three checks below dismisses and finishes the host, then returns before the
        // rest of onCreate.
        if (upgradeModel == null) {
            dismiss()
            finishHostActivity()
            return
        }
        if (upgradeType == UpgradeType.UPGRADE_TYPE_APP.type && upgradeModel?.updateUrl.isNullOrBlank()) {
            dismiss()
            finishHostActivity()
            return
        }
        // Only the FORCE and ORDINARY values pass; any other updateType, including null, closes
        // the dialog.
        if (UpgradeMode.FORCE.value != upgradeModel?.updateType
            && UpgradeMode.ORDINARY.value != upgradeModel?.updateType
        ) {
            dismiss()
            finishHostActivity()
            return
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a FORCE update makes the dialog impossible to dismiss by touching outside, by
        // cancel or by the back key.
        val canDismiss = UpgradeMode.FORCE.value != upgradeModel?.updateType
        dialog?.setCanceledOnTouchOutside(canDismiss)
        dialog?.setCancelable(canDismiss)
        // BackKeyListener consumes the back key when canDismiss is false, which covers back
        // presses that setCancelable alone would let through.
        dialog!!.setOnKeyListener(BackKeyListener(canDismiss))
        updateViews()
        requireView().findViewById<TextView>(R.id.upgrade_now)
            ?.apply {
                setOnClickListener {
                    // App upgrades download here and switch to the downloading panel; box upgrades
                    // pass the size (0.0 when null) to the box upgrade screen and close this
                    // dialog.
                    if (upgradeType == UpgradeType.UPGRADE_TYPE_APP.type) {
                        startUpgradeService()
                        state = STATE_DOWNLOADING
                        updateViews()
                    } else {
                        ARouter.getInstance()
                            .build("/phone_check/box_upgrade_activity")
                            .withDouble("box_upgrade_size", upgradeModel?.size ?: 0.0)
                            .navigation()
                        dismiss()
                        finishHostActivity()
                    }
                }
            }
        requireView().findViewById<TextView>(R.id.upgrade_later)
            ?.apply {
                setOnClickListener {
                    dismiss()
                    finishHostActivity()
                }
            }
        requireView().findViewById<TextView>(R.id.upgrade_install_now)
            ?.apply {
                setOnClickListener { installDownloadedApk() }
            }
    }

    /**
     * Finishes the host only when it is an UpgradeActivity; other hosts stay open.
     */
    private fun finishHostActivity() {
        (activity as? UpgradeActivity)?.finish()
    }

    /**
     * Finishing the host here means cancel, the later button and programmatic dismiss all end the
     * host activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        finishHostActivity()
    }

    private fun startUpgradeService() {
        Log.d(UpgradeFragment::class.java.simpleName, "start upgrade service")
        val context = requireContext()
        val intent = Intent("action_jdx_download_apk")
        // Falls back to an empty string when the URL is null, although onCreate has already closed
        // the dialog for an app upgrade with a blank URL.
        intent.putExtra("upgrade_url", upgradeModel?.updateUrl ?: "")
        UpgradeService.enqueueWork(context, intent)
    }

    /**
     * Unregistering before dismissing keeps download broadcasts from updating a dialog that is
     * closing.
     */
    override fun dismiss() {
        unregisterReceiver()
        super.dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val intentFilter = IntentFilter().apply {
            addAction("action_jdx_download_succeed")
            addAction("action_jdx_download_failed")
            addAction("action_jdx_download_progress")
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(upgradeReceiver, intentFilter)
    }

    override fun onDetach() {
        unregisterReceiver()
        super.onDetach()
    }

    /**
     * requireActivity throws IllegalStateException once the fragment has no activity; the catch
     * logs that case instead of crashing during teardown.
     */
    private fun unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(requireActivity())
                .unregisterReceiver(upgradeReceiver)
        } catch (e: Exception) {
            Log.e(UpgradeFragment::class.java.simpleName, "unregister receiver error: $e")
        }
    }

    /**
     * Each state shows one wrapper and hides the others it names; with no view yet, every lookup
     * returns null and nothing changes.
     */
    private fun updateViews() {
        when (state) {
            STATE_PROMPT -> {
                view?.findViewById<LinearLayout>(R.id.upgrade_reminder_wrapper)
                    ?.apply {
                        isVisible = true
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_downloading_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_result_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<TextView>(R.id.upgrade_title)
                    ?.apply {
                        text = if (upgradeType == UpgradeType.UPGRADE_TYPE_APP.type) {
                            getString(R.string.app_upgrade_tip_title)
                        } else {
                            getString(R.string.app_box_upgrade_tip_title)
                        }
                    }
                view?.findViewById<TextView>(R.id.upgrade_content)
                    ?.apply {
                        text = upgradeModel?.updateContent ?: ""
                    }
                // 强制升级时不显示稍后，也不允许点击外部关闭框体
                val forceUpdate =
                    UpgradeMode.FORCE.value == upgradeModel?.updateType
                view?.findViewById<TextView>(R.id.upgrade_later)
                    ?.apply {
                        isVisible = !forceUpdate
                    }
                // Applied again here so that returning to the prompt after a failed download keeps
                // the force-update restrictions.
                isCancelable = !forceUpdate
                dialog?.setCanceledOnTouchOutside(!forceUpdate)
            }
            STATE_DOWNLOADING -> {
                view?.findViewById<LinearLayout>(R.id.upgrade_reminder_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_downloading_wrapper)
                    ?.apply {
                        isVisible = true
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_result_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_install_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<TextView>(R.id.upgrade_downloading_title)
                    ?.apply {
                        text = if (upgradeType == UpgradeType.UPGRADE_TYPE_APP.type) {
                            getString(R.string.app_upgrading)
                        } else {
                            getString(R.string.app_box_upgrading)
                        }
                    }
            }
            STATE_SUCCEED, STATE_FAILED -> {
                view?.findViewById<LinearLayout>(R.id.upgrade_reminder_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_downloading_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_install_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_result_wrapper)
                    ?.apply {
                        isVisible = true
                    }
                view?.findViewById<TextView>(R.id.upgrade_result_content)
                    ?.apply {
                        // The result description is shown only for box upgrades.
                        isVisible = upgradeType == UpgradeType.UPGRADE_TYPE_BOX.type
                    }
                if (state == STATE_SUCCEED) {
                    view?.findViewById<ImageView>(R.id.upgrade_result_icon)
                        ?.apply {
                            setImageResource(R.drawable.ic_home_phone_check_done)
                        }
                    view?.findViewById<TextView>(R.id.upgrade_result_title)
                        ?.apply {
                            text = getString(R.string.app_upgrade_succeed)
                        }
                    view?.findViewById<TextView>(R.id.upgrade_result_i_know)
                        ?.apply {
                            // The "i know" listener is set again on each redraw, so it always
                            // matches the state being shown: success leads to install, failure
                            // back to the prompt.
                            setOnClickListener {
                                state = STATE_INSTALL
                                updateViews()
                            }
                        }
                } else {
                    view?.findViewById<ImageView>(R.id.upgrade_result_icon)
                        ?.apply {
                            setImageResource(R.drawable.ic_home_loading_info_error)
                        }
                    view?.findViewById<TextView>(R.id.upgrade_result_title)
                        ?.apply {
                            text = getString(R.string.app_upgrade_failed)
                        }
                    view?.findViewById<TextView>(R.id.upgrade_result_i_know)
                        ?.apply {
                            setOnClickListener {
                                state = STATE_PROMPT
                                updateViews()
                            }
                        }
                }
            }
            STATE_INSTALL -> {
                view?.findViewById<LinearLayout>(R.id.upgrade_reminder_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_downloading_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_result_wrapper)
                    ?.apply {
                        isVisible = false
                    }
                view?.findViewById<LinearLayout>(R.id.upgrade_install_wrapper)
                    ?.apply {
                        isVisible = true
                    }
                view?.findViewById<TextView>(R.id.upgrade_install_now)
                    ?.apply {
                        setOnClickListener {
                            installDownloadedApk()
                        }
                    }
            }
        }
        // Requests a redraw after the visibility and text changes above.
        view?.postInvalidate()
    }

    /**
     * Shows the install step for the downloaded APK. A null path (no success broadcast yet)
     * switches to the failure screen. In debug builds the installer is launched directly;
     * otherwise the install panel is shown first, and its install button launches the installer.
     */
    private fun installDownloadedApk() {
        Log.d(UpgradeFragment::class.java.simpleName, "mApkFilePath = $apkFilePath")
        apkFilePath?.apply {
            // Example in a release build: the success broadcast arrives while the state is
            // DOWNLOADING, so this call only moves to STATE_INSTALL. The install button calls it
            // again with the state now INSTALL, and that call starts the installer.
            if (AppUtils.isAppDebug() || state == STATE_INSTALL) {
                try {
                    // Exceptions while opening the file are logged and the dialog stays on its
                    // current panel.
                    AppUtils.installApp(File(this))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(UpgradeFragment::class.java.simpleName, "Error in opening the file!")
                }
            } else {
                state = STATE_INSTALL
                updateViews()
            }
        } ?: let {
            // apply returns the non-null path, so this branch runs only when apkFilePath is null.
            state = STATE_FAILED
            updateViews()
        }
    }

    /**
     * Returns true, consuming the event, only for the back key on a dialog that cannot be
     * cancelled; other keys and cancellable dialogs keep their default handling.
     */
    private class BackKeyListener(private val cancelable: Boolean) :
        DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            return (keyCode == KeyEvent.KEYCODE_BACK && !cancelable)
        }
    }
}
