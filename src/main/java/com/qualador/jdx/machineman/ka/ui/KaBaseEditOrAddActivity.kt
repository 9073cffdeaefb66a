/*
 * Base screen for adding or editing a store: it holds a name field, a phone field, an enable
 * switch and a photo, and subclasses supply initView and submitStore. onCreate runs initView
 * before bindListeners, so the final button check in bindListeners sees any text that initView
 * filled in. The photo path runs chooseImageSource, then the permission check or request, the
 * picker activity, onActivityResult and showHeadIcon, which leaves the upload in photoPart under
 * the name given in partName. submitAddBox opens the add-box route, either at once or after the
 * view model reports success.
 */
package com.qualador.jdx.machineman.ka.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.common.openAppSettings
import app.common.compressImageFile
import app.common.text.showToast
import app.filter.view.loadRoundBitmap
import app.filter.view.loadRoundUrl
import app.logging.LogUtil
import app.recycle.dialog.DialogHelper
import app.report.types.EnableStatus
import app.rn.preload.RnRouter
import app.viewmodel.KaStoreViewModel
import com.blankj.utilcode.util.FileUtils
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import kotlinx.android.synthetic.main.activity_ka_edit.*
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.EasyPermissions

abstract class KaBaseEditOrAddActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * Request codes used to route the permission callbacks and the picker result back to this
         * screen.
         */
        private const val REQUEST_CODE_PERMISSIONS = 1890
        private const val REQUEST_CODE_PICK_IMAGE = 1892
        const val ENABLED_LABEL = "已启用"
        const val DISABLED_LABEL = "未启用"
    }

    /**
     * Form-field name for the photo upload; chooseImageSource stores it so it survives the
     * permission round trip.
     */
    private var partName = ""
    /**
     * Starts as the stopped status and follows the switch only once the user toggles it.
     */
    var accountStatus = EnableStatus.STATUS_STOP.status

    abstract fun submitStore(curStoreName: String, curStorePhone: String)
    abstract fun initView()

    var photoPart: MultipartBody.Part? = null
    /**
     * Open so that subclasses can supply their own view model instance.
     */
    open val viewModel: KaStoreViewModel by viewModels()
    override fun getContentLayoutId(): Int {
        return R.layout.activity_ka_edit
    }

    /**
     * Size limit in MiB: 0 turns compression off, and with the default 2 the threshold is 2 * 1024
     * * 1024 = 2,097,152 bytes.
     */
    var maxSizeMb = 2


    /**
     * 库存拍照超过Mb后需压缩
     */
    private fun compressImageIfNeeded(path: String): String {
        val image = File(path)
        LogUtil.log(msg = "库存拍照照片大小： ${image.length()}")
        // A zero limit returns the original path without touching the file.
        if (maxSizeMb == 0) return path
        // Below the limit the original file is used; for example, a 1,500,000-byte photo passes
        // unchanged with the default 2 MiB limit.
        return if (maxSizeMb > 0 && image.length() < maxSizeMb * 1024 * 1024) {
            path
        } else {
            // Writes a 720x960-bounded JPEG at quality 80 into cacheDir under a unique nanosecond
            // name, then checks the result again. A 3,000,000-byte photo is shrunk and rechecked
            // until it falls under 2,097,152 bytes.
            compressImageIfNeeded(
                compressImageFile(
                    originalFile = image,
                    maxWidth = 720f,
                    maxHeight = 960f,
                    compressFormat = Bitmap.CompressFormat.JPEG,
                    bitmapConfig = Bitmap.Config.ARGB_8888,
                    quality = 80,
                    fileName = "${cacheDir}/${"jdx_channel_ocr"}_${SystemClock.elapsedRealtimeNanos()}.jpg"
                ).path
            )
        }
    }

    private fun bindListeners() {
        // The two watchers mirror each other: the confirm button is enabled (alpha 1) only when
        // the edited field and the other field are both non-empty, and is otherwise dimmed to 0.3
        // and made unclickable.
        et_name_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                if (sequence != null && sequence.isNotEmpty() && et_num_content.length() > 0) {
                    tv_button_confirm.alpha = 1f
                    tv_button_confirm.isClickable = true
                    return
                }
                tv_button_confirm.alpha = 0.3f
                tv_button_confirm.isClickable = false
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        et_num_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                if (sequence != null && sequence.isNotEmpty() && et_name_content.length() > 0) {
                    tv_button_confirm.alpha = 1f
                    tv_button_confirm.isClickable = true
                    return
                }
                tv_button_confirm.alpha = 0.3f
                tv_button_confirm.isClickable = false
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        iv_num_question.setOnClickListener {
            JdxAlertDialog.newInstance().setTitle(R.string.common_tip)
                .setMessage(R.string.ka_tips_phone).setPositive(R.string.i_know) {
                }.show(supportFragmentManager, "phone_tips")
        }
        // Keeps the label and accountStatus in step with the switch; submitStore subclasses can
        // read accountStatus.
        switch_account_state.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                tv_account_state.text = ENABLED_LABEL
                accountStatus = EnableStatus.STATUS_ACTIVE.status
            } else {
                tv_account_state.text = DISABLED_LABEL
                accountStatus = EnableStatus.STATUS_STOP.status
            }
        }
        // Checks the inputs again on click: both fields must be filled, and the phone must be
        // exactly 11 characters long. Only the length is checked, not the digits.
        tv_button_confirm.setOnClickListener {
            val storeName = et_name_content.text.toString()
            val storePhone = et_num_content.text.toString()
            if (storeName.isNotEmpty() && storePhone.isNotEmpty()) {
                if (storePhone.length != 11) {
                    showToast("请输入正确的手机号")
                } else {
                    submitStore(storeName, storePhone)
                }
            } else {
                showToast("名称或手机号不能为空")
            }
        }
        // Setting text inside initView fires no watcher, because the watchers are added later, so
        // the starting button state is set here. If both fields are already filled, the button
        // keeps its layout state.
        if (et_name_content.length() == 0 || et_num_content.length() == 0) {
            tv_button_confirm.alpha = 0.3f
            tv_button_confirm.isClickable = false
        }
    }

    /**
     * The result comes back through onPermissionsGranted or onPermissionsDenied with
     * REQUEST_CODE_PERMISSIONS.
     */
    private fun requestCameraPermissions() {
        EasyPermissions.requestPermissions(
            this, "打开相机/相册需要您授予相机权限和存储权限",
            REQUEST_CODE_PERMISSIONS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    }

    /**
     * 显示头像
     */
    private fun showHeadIcon(imagePath: String) {
        iv_head_icon.visibility = View.VISIBLE
        tv_head_icon_hint.visibility = View.GONE
        // Shows the path through the URL loader first; the stream decode below replaces it when
        // the file can be opened, and any failure there is swallowed.
        iv_head_icon.loadRoundUrl(imagePath)

        try {
            val fis = FileInputStream(imagePath)
            iv_head_icon.visibility = View.VISIBLE
            tv_head_icon_hint.visibility = View.GONE
            iv_head_icon.loadRoundBitmap(BitmapFactory.decodeStream(fis))
        } catch (ignore: Exception) {
        }

        // The upload uses the compressed copy when needed, while the preview above shows the
        // original file. photoPart stays null until a photo has been picked.
        val imageFile = File(compressImageIfNeeded(imagePath))
        photoPart = MultipartBody.Part.createFormData(
            partName,
            FileUtils.getFileName(imageFile),
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), imageFile)
        )
    }

    private fun openImageSource(which: Int) {
        val imagePicker = ImagePicker.getInstance()
        // Limits the picker to one image, which matches onActivityResult reading only the first
        // item.
        imagePicker.selectLimit = 1

        val intent = Intent(
            this,
            ImageGridActivity::class.java
        )

        // which is the index of the tapped dialog item: 0, the first item, asks the picker to take
        // a photo, and any other index opens the gallery.
        intent.putExtra("TAKE", which == 0)

        startActivityForResult(
            intent,
            REQUEST_CODE_PICK_IMAGE
        )
    }


    /**
     * 加入盒子
     */
    fun submitAddBox(isTried: Boolean) {
        // A trial box waits for the view model result before navigating; a non-trial box opens the
        // route at once.
        if (isTried) {
            // Each call registers another observer on flagC, tied to this activity's lifecycle.
            viewModel.flagC.observe(this@KaBaseEditOrAddActivity) {
                val activity = this@KaBaseEditOrAddActivity
                val resId = com.qualador.jdx.jdx_common.R.string.loading
                Log.d("handleResult", "${"status"} = ${it.status}");
                Log.d("handleResult", "${"code"} = ${it.code}");
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        activity?.dismissLoadingDialog()
                        val data = it.data
                        LogUtil.log("试用盒子", "添加虚拟盒子成功")

                        // The parameter is sent as a JSON string value, for example
                        // {"isTried":"true"}.
                        RnRouter.open(
                            RNRouterModel(
                                "recycleAddBox",
                                params = "{\"isTried\":\"${isTried}\"}"
                            )
                        )
                    }
                    Result.Status.LOADING -> activity?.showLoadingDialog(resId, false)
                    Result.Status.FAILURE -> {
                        activity?.dismissLoadingDialog()
                        val code = it.code

                        Log.d("handleResult", "${"code"} = $code");

                        // The failure dialog gets the server code and message from the result.
                        DialogHelper.showRecycleDialog(
                            activity,
                            null,
                            it.code,
                            it.message,
                            true,
                        )
                        it.code to it.message
                    }
                }
            }
        } else {
            // Here the parameter is always {"isTried":"false"}.
            RnRouter.open(
                RNRouterModel(
                    "recycleAddBox",
                    params = "{\"isTried\":\"${isTried}\"}"
                )
            )
        }

    }

    fun chooseImageSource(name: String) {
        partName = name
        // With all three permissions granted, the source dialog opens; otherwise a request is
        // made, and a later grant calls this method again with the stored partName.
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            AlertDialog.Builder(this).setItems(arrayOf("拍照", "相册")) { dialog, which ->
                openImageSource(which)
            }.show()
        } else {
            requestCameraPermissions()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; any returned intent for the pick request is read.
        if (null != data && requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A missing extra falls back to an empty list, so nothing is shown.
            val photos = (data.getSerializableExtra("extra_result_items")
                ?: ArrayList<ImageItem>()) as ArrayList<ImageItem>
            if (photos.isNotEmpty()) {
                val imagePath = photos[0].path
                showHeadIcon(imagePath)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        bindListeners()

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // A permanent denial can only be undone in system settings, so the dialog links there;
            // otherwise the request is simply asked again.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                JdxAlertDialog.newInstance()
                    .setMessage("打开相机/相册需要您授予相机权限和存储权限")
                    .setNegative(R.string.cancel)
                    .setPositive(R.string.to_setting) {
                        openAppSettings(this)
                    }
                    .show(supportFragmentManager, "perms_request_dialog")
            } else {
                requestCameraPermissions()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Restarts the photo flow with the part name saved before the request.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            chooseImageSource(partName)
        }
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }
}
