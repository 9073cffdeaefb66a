/*
 * Shows a box model upgrade prompt built from a BoxModelVersionCheckResp passed in through the
 * fragment arguments, and may also fetch the upgrade package ahead of time. show creates the
 * fragment through newInstance, which stores the response in the arguments Bundle, and
 * upgradeModel reads it back lazily. onViewCreated fills in the texts, applies the forced-update
 * rules, wires the two buttons and may then call downloadPackage. The prefetch runs only when
 * x0.n() is true, the API level is 29 or higher, the response has a boxVersionDetailVO, the stored
 * file's MD5 does not match and NetworkUtils.S() is true.
 */
package com.qualador.jdx.jdx_common.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import f.c.d.b.progress.DownloadPaths
import app.update.UpgradePackage
import app.update.UpgradePrompt
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.resp.BoxModelVersionCheckResp
import com.qualador.jdx.ui_core.widgets.JdxFixDialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import f.g.a.c.x0
import java.io.File

class BoxModelUpgradeDialogFragment : JdxFixDialogFragment()
{

    /**
     * Tag used by the download progress log lines.
     */
    private val logTag = "BoxModelUpgradeDialogFragment"

    companion object
    {
        // The same key is used for the fragment arguments and for the extra handed to the upgrade
        // activity, so both read the response under one name.
        const val ARG_MODEL_UPGRADE_DATA = "args_model_upgrade_data"

        // Builds and shows the dialog in one call. The tag defaults to "box_model_upgrade" when a
        // caller passes only the manager and the response.
        @JvmStatic
        fun show(fm: FragmentManager, tag: String = "box_model_upgrade", upgradeModel: BoxModelVersionCheckResp)
        {
            newInstance(upgradeModel).show(fm, tag)
        }

        @JvmStatic
        private fun newInstance(resp: BoxModelVersionCheckResp): BoxModelUpgradeDialogFragment
        {
            return BoxModelUpgradeDialogFragment().apply {
                // Keeping the response in arguments rather than in a field lets it come back when
                // the framework recreates the fragment, because arguments are restored.
                arguments = Bundle().apply { putParcelable(ARG_MODEL_UPGRADE_DATA, resp) }
            }
        }
    }

    /**
     * 升级模型
     */
    private val upgradeModel: BoxModelVersionCheckResp? by lazy {
        // Null when the dialog was created without the argument. Every use below goes through ?.
        // or let, so a missing response leaves the texts empty and skips the prefetch.
        arguments?.getParcelable<BoxModelVersionCheckResp>(ARG_MODEL_UPGRADE_DATA)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // The window background is made transparent so that only the inflated layout draws around
        // the content.
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.fragment_box_model_upgrade, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.upgrade_reminder_wrapper)?.isVisible = true

        requireView().findViewById<TextView>(R.id.upgrade_title)?.text = getString(R.string.app_box_upgrade_tip_title)
        var fileSize:String=""
        // When NetworkUtils.M() is true, the data-usage tip is shown. Its text is set only when
        // upgradeModel exists: for example, size 12 and unit "MB" give "12MB", which goes into the
        // message about data cost outside WiFi.
        if(NetworkUtils.M()){
           requireView().findViewById<TextView>(R.id.tv_net_tips)?.visibility=View.VISIBLE
            upgradeModel?.let {
                fileSize = "${it.size}"+it.unit
                requireView().findViewById<TextView>(R.id.tv_net_tips)?.text = "*当前为非WiFi环境，更新预计消耗$fileSize"+"流量"
            }
        }else{
            requireView().findViewById<TextView>(R.id.tv_net_tips)?.visibility=View.GONE
        }
        // Falls back to an empty string when the model or its remark is null.
        requireView().findViewById<TextView>(R.id.upgrade_content)?.text = upgradeModel?.remark ?: ""

        //是否强制更新
        val isForce = UpgradePrompt.FORCE.value == upgradeModel?.updateType

        // A forced update hides the later button and blocks both back-press and outside-tap
        // dismissal, so the upgrade button is the only way out. Any other updateType, or a null
        // model, makes isForce false.
        requireView().findViewById<TextView>(R.id.upgrade_later)?.isVisible = !isForce
        this.isCancelable = !isForce
        dialog?.setCanceledOnTouchOutside(!isForce)

        requireView().findViewById<TextView>(R.id.upgrade_later)?.let { later ->
            later.setOnClickListener {
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.upgrade_now).let { upgrade ->
            upgrade.setOnClickListener {
                // Opens the upgrade activity with the same response under ARG_MODEL_UPGRADE_DATA,
                // then closes this dialog.
                ARouter.getInstance().build("/phone_check/box_model_upgrade_activity")
                        .withParcelable(ARG_MODEL_UPGRADE_DATA, upgradeModel)
                        .navigation()
                dismiss()
            }
        }

        // Prefetch of the package file, gated on x0.n() and an API level of 29 or higher.
        if (x0.n() && Build.VERSION.SDK_INT >= 29) {
            upgradeModel?.boxVersionDetailVO?.let {
                var fileName:String=""
                // Picks the file name by comparing the module with each UpgradePackage entry's
                // type. If no entry matches, fileName stays empty.
                if (it.module == UpgradePackage.ALL.type) {
                    fileName = UpgradePackage.ALL.fileName
                }
                if (it.module == UpgradePackage.IOS.type) {
                    fileName = UpgradePackage.IOS.fileName
                }
                if (it.module == UpgradePackage.C2BIOS.type) {
                    fileName = UpgradePackage.C2BIOS.fileName
                }
                if (it.module == UpgradePackage.C2BANDROID.type) {
                    fileName = UpgradePackage.C2BANDROID.fileName
                }
                if (it.module == UpgradePackage.ANDROID.type) {
                    fileName = UpgradePackage.ANDROID.fileName
                }
                if (it.module == UpgradePackage.JXBIN.type) {
                    fileName = UpgradePackage.JXBIN.fileName
                }
                //获取下载地址
                val url: String = it.source
                val md5=it.md5
                // The path checked here is DOWNLOAD_DIR/fileName, the same place downloadPackage
                // writes to.
                val targetFile:File = File(DownloadPaths.DOWNLOAD_DIR,fileName)

                var isInRightPlace:Boolean
                 // When the file on disk matches the expected MD5, the return leaves onViewCreated
                 // entirely, so no download starts.
                 isInRightPlace = DownloadPaths.checkMd5(it.md5, targetFile)
                //如果MD5对的上，就不下载
                if (isInRightPlace) return
                // The download starts only when NetworkUtils.S() is true. Otherwise the prefetch
                // is skipped for this showing.
                if(NetworkUtils.S()){
                    downloadPackage(url,fileName, md5)
                }
            }

        }

    }
    /**
     * Enqueues a download that writes url to DOWNLOAD_DIR/fileName. Progress callbacks come at
     * least 30 ms apart and are only logged, and the other callbacks have empty bodies, so the
     * result shows only as the file on disk.
     */
    private fun downloadPackage(url: String,fileName:String,md5:String) {
        val task: DownloadTask = DownloadTask.Builder(url, File(DownloadPaths.DOWNLOAD_DIR))
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build()
        // A task for the same url and target that is already running is not enqueued again, so
        // repeated showings of the dialog do not start parallel downloads of one file.
        if (StatusUtil.getStatus(task) === StatusUtil.Status.RUNNING) {
            //已在下载中，不重复加入队列
            return
        }
        task.enqueue(object : DownloadListener1() {
            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            }

            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                // Logs the number of bytes received so far.
                Log.d(logTag, "DownloadTask---dialog_progress:$currentOffset")
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
            }
        })
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

}
