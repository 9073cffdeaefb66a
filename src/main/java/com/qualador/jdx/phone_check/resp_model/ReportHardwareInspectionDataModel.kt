/*
 * Carries an optional repair record for a report and parcels it behind a presence flag, so a null
 * repairInfo comes back as null.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 检测报告中硬件维修信息的数据模型
 */
data class ReportHardwareInspectionDataModel(
    val repairInfo: ReportDetailRepairModel?///硬件维修信息
) : BaseReportDataModel(), Parcelable {
    override val itemType: Int
        get() = 3
    /** Whether only the abnormal rows show; 查看全部 shows all. */
    var collapse = true
    /**
     * Only repairInfo is written; collapse is not, so an unparcelled instance starts with collapse
     * set to true whatever the sender held.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (repairInfo != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(repairInfo, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportHardwareInspectionDataModel> = object : Parcelable.Creator<ReportHardwareInspectionDataModel> {
            override fun createFromParcel(pc: Parcel): ReportHardwareInspectionDataModel {
                return ReportHardwareInspectionDataModel(if (pc.readInt() != 0) {
                    // The flag read first decides whether a parcelable follows, and
                    // ReportDetailRepairModel's class loader is passed so its CREATOR can be
                    // found.
                    pc.readParcelable<ReportDetailRepairModel>(ReportDetailRepairModel::class.java.classLoader)
                } else {
                    null
                })
            }

            override fun newArray(size: Int): Array<ReportHardwareInspectionDataModel?> {
                return arrayOfNulls(size)
            }

        }
    }
}
