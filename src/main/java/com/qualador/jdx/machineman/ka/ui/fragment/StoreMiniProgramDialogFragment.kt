/*
 * Shows a full-screen dialog with a store name, the user's phone number and a QR code decoded from
 * a Base64 string, then snapshots the card holding them into an image file at a caller-given path.
 * Callers go through show or newInstance, which pack the path, QR code and store name into the
 * fragment arguments. onViewCreated then calls bindContent, which reads those arguments back and
 * wires the close, share and save buttons. The share and save actions both work on that same file,
 * so they depend on the snapshot having been written first.
 */
package com.qualador.jdx.machineman.ka.ui.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.common.text.ScreenshotUtils
import app.common.text.showToast
import app.data.user.UserSession
import app.filter.view.toBitmap
import app.sensors.tracking.SensorsTracker
import app.share.ShareUtils
import com.qualador.jdx.machineman.R
import java.io.File

class StoreMiniProgramDialogFragment : DialogFragment() {

    companion object {

        /**
         * Page name passed to SensorsTracker.trackClick for every tracked click in this dialog.
         */
        private const val FRAGMENT_CLASS_NAME = "com.qualador.jdx.phone_check.ui.report.share.StoreMiniProgramDialogFragment"

        private const val STORE_NAME_KEY = "store_name"
        private const val QRCODE_KEY = "qrcode"
        private const val ROUTE_KEY = "share_route"

        /**
         * Values travel in the arguments bundle rather than in fields, so they are restored when
         * the system recreates the fragment.
         */
        fun newInstance(
                route: String,
                qrCode: String,
                storeName: String): StoreMiniProgramDialogFragment {
            val fragment = StoreMiniProgramDialogFragment()
            val bundle = Bundle().apply {
                putString(ROUTE_KEY, route)
                putString(QRCODE_KEY, qrCode)
                putString(STORE_NAME_KEY, storeName)
            }
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun show(fm: FragmentManager, route: String, qrCode: String, storeName: String, tag: String = "report_share_bitmap") {
            newInstance(route, qrCode, storeName).show(fm, tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for the full-screen theme
        // to apply.
        setStyle(DialogFragment.STYLE_NORMAL, com.qualador.jdx.machineman.ka.R.style.DialogFullScreen)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflated with a null root, so the layout's own root params are not resolved against any
        // container.
        return inflater.inflate(com.qualador.jdx.machineman.ka.R.layout.fragment_store_mini_program, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Relies on requireView(), so it may only run once the view exists; onViewCreated is its
     * caller. Each `as String` cast throws if an argument was never put.
     */
    fun bindContent() {
        val storeMiniProgramName: TextView = requireView().findViewById(R.id.tv_store_name)
        storeMiniProgramName.text = arguments?.get(STORE_NAME_KEY) as String

        val storeMiniProgramTel: TextView = requireView().findViewById(R.id.tv_store_tel)
        storeMiniProgramTel.text = "联系方式 : ${UserSession.getUserPhone()}"

        val storeMiniProgramQrcode = arguments?.get(QRCODE_KEY) as String
        // Base64 text becomes raw bytes, then a bitmap; decodeByteArray returns null for bytes
        // that are not an image, and the ImageView then shows nothing.
        val bitmap = Base64.decode(storeMiniProgramQrcode, Base64.DEFAULT)
        val mBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.size)

        val route = arguments?.get(ROUTE_KEY) as String
        // This one path is the snapshot target and also the file the share and save buttons use.
        val file = File(route)

        val qrcode: ImageView = requireView().findViewById(R.id.iv_store_qrcode)
        qrcode.setImageBitmap(mBitmap)

        // 卡片布局完成后截图并保存到分享文件
        requireView().findViewById<CardView>(R.id.card_miniProgram).post {
            val shareBitmap = requireView().findViewById<CardView>(R.id.card_miniProgram).toBitmap

            // Runs asynchronously after layout; a button tapped before this point finds no file
            // yet.
            ScreenshotUtils.saveBitmap(shareBitmap, file)
        }

        // The WeChat share button is shown only when ShareUtils reports sharing as enabled.
        if (ShareUtils.isShareEnabled()) {
            requireView().findViewById<TextView>(R.id.share_to_wx).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.share_to_wx).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<TextView>(R.id.share_to_wx).setOnClickListener { view ->
            SensorsTracker.trackClick(view, FRAGMENT_CLASS_NAME, clickName = "分享报告-微信")

            activity?.let {
                // The existence check skips sharing when the snapshot was never written.
                if (file.exists()) {
                    ShareUtils.shareFile(it, "", 0, file)
                }
            }
            // Dismisses whether or not anything was shared.
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.share_to_pyq).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.share_to_save).setOnClickListener { view ->
            SensorsTracker.trackClick(view, FRAGMENT_CLASS_NAME, clickName = "分享报告-保存图片")
            // The boolean from shareImage alone picks the success or failure toast.
            if (ScreenshotUtils.shareImage(requireActivity(), file)) {
                showToast("保存成功")
            } else {
                showToast("保存失败")
            }

            dismiss()
        }
    }
}
