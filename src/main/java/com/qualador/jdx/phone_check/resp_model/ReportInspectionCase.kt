/*
 * Carries a display style, a repair count, a list of repair cases and a list of logs. It writes
 * them to a Parcel as two ints, then each list as its length followed by its elements. The Parcel
 * constructor reads them back in that same order.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 检测用例列表
 * @param viewStyle 展示样式
 * @param repairCount 需要维修数量
 * @param inspectionCases 维修内容
 * @param logs 日志
 */
data class ReportInspectionCase(
        val viewStyle: Int,
        val repairCount: Int,
        val inspectionCases: ArrayList<ReportRepairModel>,
        val logs: ArrayList<ReportInspectionLog>
) : Parcelable {

    /**
     * Each list is rebuilt by reading its length and then calling the element CREATOR that many
     * times. An empty list writes and reads only its 0 count.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            arrayListOf<ReportRepairModel>()
                    .apply {
                        repeat(parcel.readInt()) {
                            add(ReportRepairModel.CREATOR.createFromParcel(parcel))
                        }
                    },
            arrayListOf<ReportInspectionLog>()
                    .apply {
                        repeat(parcel.readInt()) {
                            add(ReportInspectionLog.CREATOR.createFromParcel(parcel))
                        }
                    }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(viewStyle)
        parcel.writeInt(repairCount)
        parcel.writeInt(inspectionCases.size)
        inspectionCases.forEach {
            // Elements carry no null flag, so the element CREATOR must consume exactly what this
            // call writes for the next entry to line up.
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(logs.size)
        logs.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportInspectionCase> {
        override fun createFromParcel(parcel: Parcel): ReportInspectionCase {
            return ReportInspectionCase(parcel)
        }

        override fun newArray(size: Int): Array<ReportInspectionCase?> {
            return arrayOfNulls(size)
        }
    }
}
