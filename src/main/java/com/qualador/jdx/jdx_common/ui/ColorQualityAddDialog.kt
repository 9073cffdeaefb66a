/*
 * Bottom sheet for adding a colour-and-quality option. The user types a name and presses the
 * keyboard's Go action, which sends it through ModifyPriceViewModel. Only IME_ACTION_GO triggers
 * submitColorQuality. On success, it posts a ColorQualityChangedEvent on the default EventBus
 * instead of invoking a callback, so any subscriber registered there can react, and then the sheet
 * closes. Failures show an error dialog and leave the sheet open.
 */
package com.qualador.jdx.jdx_common.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.viewModels
import app.core.common.base.event.ColorQualityChangedEvent
import app.recycle.dialog.DialogHelper
import app.viewmodel.ModifyPriceViewModel
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_httpcore.Result
import org.greenrobot.eventbus.EventBus

class ColorQualityAddDialog : AbsBottomSheetDialogFragment() {

    companion object {
        const val TYPE_KEY = "type"

        fun create() = ColorQualityAddDialog()
    }
    /**
     * One parameter object is reused for every submission; only its name is overwritten each time.
     */
    private val reqParams by lazy {
        BaseIdNameReqParams()
    }

    private val viewModel: ModifyPriceViewModel by viewModels { ViewModelFactory.getInstance() }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化UI组件
        requireView().findViewById<EditText>(R.id.color_quality_add_color_quality_et)?.setOnClickListener {
            // 点击输入框时不需要做额外处理
        }

        // 添加输入框回车事件监听
        requireView().findViewById<EditText>(R.id.color_quality_add_color_quality_et)?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // Go is consumed (returns true) even for blank text, so the action then does
                // nothing visible. Other actions return false and fall through to default
                // handling.
                EditorInfo.IME_ACTION_GO -> {
                    val text = requireView().findViewById<EditText>(R.id.color_quality_add_color_quality_et)?.text?.toString()
                    if(!text.isNullOrBlank()) {
                        submitColorQuality(text)
                    }
                    true
                }
                else -> {
                    // 其他 EditorInfo
                    false
                }
            }
        }
    }

    // 设置对话框布局资源ID
    override fun getLayoutResId(): Int = R.layout.color_quality_add_dialog_layout

    override fun getTitleResId(): Int = R.string.phone_stock_color_quality_add_color_quality

    // 提交颜色成色方法
    private fun submitColorQuality(colorQuality: String) {
        // 更新请求参数
        reqParams.name = colorQuality
        // 调用ViewModel添加颜色成色选项
        viewModel.getFilterOptions(reqParams).observe(this.viewLifecycleOwner) { res ->
            Log.d("handleResult", "status = ${res.status}")
            Log.d("handleResult", "code = ${res.code}")
            when (res.status) {
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${res.code}")
                    DialogHelper.showRecycleDialog(
                        null,
                        null,
                        res.code,
                        res.message,
                        true
                    )
                }
                // Unlike the cancel-reason sheet, success is not gated on res.data, so any
                // successful reply posts the event and dismisses.
                Result.Status.SUCCESS -> {
                    // 触发事件
                    EventBus.getDefault().post(ColorQualityChangedEvent())
                    this.dismiss()
                }
                else -> {
                    // do nothing
                }
            }
        }
    }


}
