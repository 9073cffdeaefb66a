/*
 * Holds the selectable-function section of a report and flattens it to a Parcel and back.
 * writeToParcel writes, in a fixed order, the collapse flag, the tips, the showPhoneCheckApp flag,
 * the selectable SKU list, and then the selected props grouped by integer id.
 * CREATOR.createFromParcel reads them in that same order, so adding or reordering a field means
 * changing both sides together. Nested models are written and read by their own writeToParcel and
 * CREATOR.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray

/**
 * @Description 检测报告中可选功能信息的数据模型
 */
data class ReportFunctionInfoSelectableDataModel(
        var collapse: Boolean = true,//是否折叠
        var tips: CharSequence,//提示文字

        val showPhoneCheckApp: Boolean,//是否显示手机检测App
        val selectableFunctionInfo: ArrayList<ReportSkuModel>, ///可供选择的功能信息列表
        val selectedFunctionInfo: SparseArray<ArrayList<ReportSkuPropModel>> ///当前选择的功能信息列表
) : BaseReportDataModel(), Parcelable {
    override val itemType: Int
        get() = 6

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are stored as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (collapse) {
            1
        } else {
            0
        })
        // This write pairs with TextUtils.CHAR_SEQUENCE_CREATOR on the read side, so tips is
        // parcelled as a CharSequence rather than a plain String.
        TextUtils.writeToParcel(tips, parcel, 0)

        parcel.writeInt(if (showPhoneCheckApp) {
            1
        } else {
            0
        })

        parcel.writeInt(selectableFunctionInfo.size)
        for (info in selectableFunctionInfo) {
            info.writeToParcel(parcel,0)
        }
        // The SparseArray is written as its entry count, then for each entry the key, the list
        // length and each prop. For example, {3:[a,b], 7:[c]} becomes 2, 3, 2, a, b, 7, 1, c.
        parcel.writeInt(selectedFunctionInfo.size())
        for (i in 0 until selectedFunctionInfo.size()) {
            val groupId = selectedFunctionInfo.keyAt(i)
            val selectedProp = selectedFunctionInfo.valueAt(i)
            parcel.writeInt(groupId)
            parcel.writeInt(selectedProp.size)
            for (prop in selectedProp) {
                prop.writeToParcel(parcel,0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportFunctionInfoSelectableDataModel> = object : Parcelable.Creator<ReportFunctionInfoSelectableDataModel> {
            override fun createFromParcel(pc: Parcel): ReportFunctionInfoSelectableDataModel {
                val collapse = pc.readInt() != 0
                val tips=TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(pc)

                val showPhoneCheckApp = pc.readInt() != 0
                val selectableFunctionInfo = ArrayList<ReportSkuModel>()
                // The range is built once, so the count is read before any element; a zero or
                // negative count gives an empty list.
                for (s in 0 until pc.readInt()) {
                    selectableFunctionInfo.add(ReportSkuModel.CREATOR.createFromParcel(pc))
                }
                val selectedFunctionInfo = SparseArray<ArrayList<ReportSkuPropModel>>()
                for (s in 0 until pc.readInt()) {
                    val groupId = pc.readInt()
                    val selectedProp = ArrayList<ReportSkuPropModel>()
                    for (p in 0 until pc.readInt()) {
                        selectedProp.add(ReportSkuPropModel.CREATOR.createFromParcel(pc))
                    }
                    selectedFunctionInfo.put(groupId, selectedProp)
                }
                return ReportFunctionInfoSelectableDataModel(collapse,tips, showPhoneCheckApp,selectableFunctionInfo, selectedFunctionInfo)
            }

            override fun newArray(size: Int): Array<ReportFunctionInfoSelectableDataModel?> {
                return arrayOfNulls(size)
            }

        }
    }
}
