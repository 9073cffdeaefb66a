/*
 * A bottom sheet that shares a WeChat mini program card and records an optional tracking action.
 * newInstance puts the path, sku and action into the fragment arguments, and lazy properties read
 * them back on first use. onActivityCreated creates the WeChat API handle. onViewCreated connects
 * the buttons. Tapping the talk button records the tracking action through the view model, then
 * builds and sends the share request, then dismisses the sheet.
 */
package com.qualador.jdx.jdx_common.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.common.text.showToast
import app.viewmodel.AnalyseViewModel
import app.viewmodel.ViewModelFactory
import app.common.toPngBytes
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_httpcore.Result
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_abs_bottom_sheet.*
import kotlinx.android.synthetic.main.wechat_share_dialog_layout.*

class WechatShareDialog : AbsBottomSheetDialogFragment() {

    // This stays null until onActivityCreated runs. shareMiniProgram treats a null handle the same
    // way as WeChat not being installed and shows the install toast.
    private var api: IWXAPI? = null
    // If this value is missing or blank, shareMiniProgram stops with an error toast before it
    // builds any message.
    private val sharePath: String? by lazy {
        arguments?.getString(SHARE_PATH_KEY)
    }

    // This becomes the message title, and a null value becomes an empty title.
    private val shareSku: String? by lazy {
        arguments?.getString(SHARE_SKU_KEY)
    }

    // This is optional, and when it is null analyseShareAction records nothing.
    private val shareAction: String? by lazy {
        arguments?.getString(SHARE_ACTION_KEY)
    }

    private val viewModel: AnalyseViewModel by viewModels { ViewModelFactory.getInstance() }

    // The checks run in this order: a handle exists and WeChat is installed, then the path is not
    // blank. Only after both pass does the method build a message and send it to a single chat
    // (WXSceneSession).
    private fun shareMiniProgram() {
        if (api != null && api!!.isWXAppInstalled) {
            if (sharePath.isNullOrBlank()) {
                showToast("分享数据错误")
                return
            }
            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = "https://share.example/home"
            miniProgramObj.miniprogramType = 0
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME"
            miniProgramObj.path = sharePath
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = shareSku ?: ""
            msg.description = "二手回收报价"
            // 小程序消息封面图片
            val bmp = BitmapFactory.decodeResource(resources, R.drawable.img_report_mini_program_share)
            // The cover image is scaled with filtering to 525x420 and then encoded into PNG bytes
            // for thumbData.
            val thumbBmp: Bitmap = Bitmap.createScaledBitmap(bmp, 525, 420, true)
            bmp.recycle()
            msg.thumbData = toPngBytes(thumbBmp, true)
            val req = SendMessageToWX.Req()
            // Adding the current millisecond time gives each send its own transaction tag,
            // "miniProgram" followed by that time.
            req.transaction = "miniProgram" + System.currentTimeMillis()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession
            api?.sendReq(req)
        } else {
            showToast("请先安装微信")
        }
    }

    // This starts the tracking call and observes its LiveData on the view lifecycle. The observer
    // only logs, so the result never changes whether the share happens.
    private fun analyseShareAction() {
        shareAction?.let {
            viewModel.trackAction(it).observe(viewLifecycleOwner, ShareActionObserver(it))
        }
    }

    companion object {
        private const val SHARE_PATH_KEY = "wechat_share_path"
        private const val SHARE_SKU_KEY = "wechat_share_sku"
        private const val SHARE_ACTION_KEY = "wechat_share_action"
        /**
         * The shared fields are set only through these arguments. shareAction defaults to null,
         * and in that case nothing is tracked.
         */
        fun newInstance(sharePath: String, sku: String, shareAction: String? = null): WechatShareDialog {
            val dialog = WechatShareDialog()

            val bundle = Bundle()
            bundle.putString(SHARE_PATH_KEY, sharePath)
            bundle.putString(SHARE_SKU_KEY, sku)
            bundle.putString(SHARE_ACTION_KEY, shareAction)
            dialog.arguments = bundle

            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.wechat_share_dialog_layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        api = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WECHAT_APP_ID", false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The base sheet's title row is hidden, and getTitleResId returns 0 to match.
        bottom_sheet_title_wrapper?.isVisible = false
        wechat_share_cancel?.setOnClickListener {
            dismiss()
        }

        // The order is tracking, then the share, then dismiss. Both the tracking call and the
        // share run while the fragment is still attached, so requireContext, resources and
        // viewLifecycleOwner are still available.
        wechat_share_talk?.setOnClickListener {
            analyseShareAction()
            shareMiniProgram()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTitleResId(): Int = 0

    // Every emitted result, including null, produces the same log line with the action.
    class ShareActionObserver(private val action: String) : Observer<Result<Unit>> {
        override fun onChanged(r: Result<Unit>?) {
            Log.d("shareActionAnalyse", "share action analyse action = $action")
        }
    }
}
