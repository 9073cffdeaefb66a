/*
 * Moves a report confirmation through an Android Parcel: a product id and name, an optional remark
 * and a list of per-step entries. Scalar fields are written first, then a count, then each step
 * entry's fields inline. They are read back in the same order, with the step entry's CREATOR
 * handling each element.
 */
package com.qualador.jdx.jdx_common.req

import android.os.Parcel
import android.os.Parcelable

class InspectionReportConfirmReqBody(
    var productId: Int
    , var productName: String
    , var remark: String? = null
    , var stepPpvIds: ArrayList<InspectionStepPpvReqBody>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(productId)
            writeString(productName)
            writeString(remark)
            writeInt(stepPpvIds.size)
            stepPpvIds.forEach {
                it.writeToParcel(dest, 0)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InspectionReportConfirmReqBody> = object : Parcelable.Creator<InspectionReportConfirmReqBody> {
            override fun createFromParcel(source: Parcel): InspectionReportConfirmReqBody {
                val productId = source.readInt()
                val productName = source.readString()
                // remark may be null. productName is asserted non-null when the object is built
                // below, so a null name in the parcel throws there.
                val remark = source.readString()
                val len = source.readInt()
                val stepPpvIds = ArrayList<InspectionStepPpvReqBody>(len)
                var i = len
                while (i != 0) {
                    stepPpvIds.add(
                        InspectionStepPpvReqBody.CREATOR.createFromParcel(source)
                    )
                    i--
                }
                return InspectionReportConfirmReqBody(productId, productName!!, remark, stepPpvIds)
            }

            override fun newArray(size: Int): Array<InspectionReportConfirmReqBody?> = arrayOfNulls(size)
        }
    }
}
