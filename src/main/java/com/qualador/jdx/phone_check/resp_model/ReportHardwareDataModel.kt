/*
 * Wraps the hardware rows of a report together with a bar style int. It parcels them as the style,
 * the row count, and then each ReportHardwareModel in list order, and CREATOR reads them back in
 * that exact sequence.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 检测报告中硬件信息的数据模型
 */
data class ReportHardwareDataModel(
    val inspectionBarStyle: Int,////检测条样式
    val hardwareInfo: ArrayList<ReportHardwareModel>///硬件信息列表
) : BaseReportDataModel(), Parcelable {
    override val itemType: Int
        get() = 1
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(inspectionBarStyle)
        parcel.writeInt(hardwareInfo.size)
        for (info in hardwareInfo) {
            info.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportHardwareDataModel> = object : Parcelable.Creator<ReportHardwareDataModel> {
            override fun createFromParcel(pc: Parcel): ReportHardwareDataModel {
                val inspectionBarStyle = pc.readInt()
                val hardwareInfo = ArrayList<ReportHardwareModel>()
                // The range is evaluated once, so the count is read before the loop reads that
                // many rows, and the list order survives the round trip.
                for (s in 0 until pc.readInt()) {
                    hardwareInfo.add(ReportHardwareModel.CREATOR.createFromParcel(pc))
                }
                return ReportHardwareDataModel(inspectionBarStyle,hardwareInfo)
            }

            override fun newArray(size: Int): Array<ReportHardwareDataModel?> {
                return arrayOfNulls(size)
            }

        }
    }

}
