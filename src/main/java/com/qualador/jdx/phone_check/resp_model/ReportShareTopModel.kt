/*
 * Report item of type 81 wrapping a ReportShareTopVo. It writes nothing of its own, so the parcel
 * holds only the wrapped object, and CREATOR decodes it with ReportShareTopVo.CREATOR.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

data class ReportShareTopModel(val shareTopVo: ReportShareTopVo): BaseReportDataModel(), Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReportShareTopModel> = object : Parcelable.Creator<ReportShareTopModel> {
            override fun createFromParcel(source: Parcel): ReportShareTopModel = source.run {
                ReportShareTopModel(ReportShareTopVo.CREATOR.createFromParcel(source))
            }

            override fun newArray(size: Int): Array<ReportShareTopModel?> = arrayOfNulls(size)
        }
    }

    override val itemType: Int
        get() = 81

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The incoming flags are not passed on; the nested object is written with 0.
            shareTopVo.writeToParcel(dest,0)
        }
    }
}
