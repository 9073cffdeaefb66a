/*
 * Wraps a list of ReportRepairModel entries as a report item of type 19 and carries it across a
 * Parcel. The list goes out as a count, then each entry in its own parcel form. CREATOR reads them
 * back in that same order.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

data class ReportRepairInfoStableDataModel(val repairInfos:ArrayList<ReportRepairModel>): BaseReportDataModel(), Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReportRepairInfoStableDataModel> = object : Parcelable.Creator<ReportRepairInfoStableDataModel> {
            override fun createFromParcel(source: Parcel): ReportRepairInfoStableDataModel = source.run {
                // The count read first sets both the list's initial capacity and how many entries
                // are decoded; a count of zero yields an empty list.
                with(readInt()){
                    ArrayList<ReportRepairModel>(this).apply {
                        repeat(this@with){
                            add(ReportRepairModel.CREATOR.createFromParcel(source))
                        }
                    }
                }.let {ReportRepairInfoStableDataModel(it)}
            }

            override fun newArray(size: Int): Array<ReportRepairInfoStableDataModel?> = arrayOfNulls(size)
        }
    }

    override val itemType: Int
        get() = 19

    override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.run {
           writeInt(repairInfos.size)
           repairInfos.forEach {
               it.writeToParcel(dest, 0)
           }
       }
    }
}
