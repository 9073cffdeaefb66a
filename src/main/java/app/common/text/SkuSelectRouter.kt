/*
 * Opens the SKU selection screen through ARouter at /phone_check/sku_select_activity, passing five
 * extras under phone_check_ keys. The IMEI list and SN go as a string list and a string and may be
 * null. The request body and function list go as parcelables, and the select type as a
 * Serializable. instance is the only object, since the constructor is private.
 */
package app.common.text

import app.jsbridge.SelectTypeInspection
import com.alibaba.android.arouter.launcher.ARouter
import com.qualador.jdx.jdx_common.req.InspectionPutStockModel
import com.qualador.jdx.jdx_common.req.InspectionReportConfirmReqBody

/**
 * 跳转到 SKU 选择页（PhoneCheckSkuSelectActivity），extras 与其 launch 写入的键一致
 */
class SkuSelectRouter private constructor() {

    companion object {
        val instance = SkuSelectRouter()
    }

    fun navigateToSkuSelect(
        baseImeiList: ArrayList<String>?,
        baseSn: String?,
        inspectionReportConfirmReqBody: InspectionReportConfirmReqBody,
        functionList: ArrayList<InspectionPutStockModel.FunctionDetailApiModel>,
        selectType: SelectTypeInspection
    ) {
        ARouter.getInstance().build("/phone_check/sku_select_activity")
            .withStringArrayList("phone_check_imei", baseImeiList)
            .withString("phone_check_sn", baseSn)
            .withParcelable("phone_check_req_model", inspectionReportConfirmReqBody)
            .withParcelableArrayList("phone_check_chosen_ppns", functionList)
            .withSerializable("phone_check_select_type", selectType)
            .navigation()
    }
}
