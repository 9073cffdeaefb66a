/*
 * Holds one inspection step's number, type and list of integer ids. It moves them through an
 * Android Parcel as step, type, id count and then each id as an int.
 */
package com.qualador.jdx.jdx_common.req

import android.os.Parcel
import android.os.Parcelable

class InspectionStepPpvReqBody(var step: Int, var stepType: Int, var ppvIds :ArrayList<Int> = ArrayList()) : Parcelable {

    /**
     * Equality and hashing consider only step and stepType and ignore ppvIds, so two bodies for
     * the same step compare equal whatever ids they carry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as InspectionStepPpvReqBody

        if (step != other.step) return false
        if (stepType != other.stepType) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, step 2 and stepType 3 give 31 * 2 + 3 = 65.
        var result = step
        result = 31 * result + stepType
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(step)
            writeInt(stepType)
            writeInt(ppvIds.size)
            ppvIds.forEach {
                writeInt(it)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InspectionStepPpvReqBody> = object : Parcelable.Creator<InspectionStepPpvReqBody> {
            override fun createFromParcel(source: Parcel): InspectionStepPpvReqBody {
                val step  = source.readInt()
                val stepType = source.readInt()
                val len = source.readInt()
                // Capacity is presized from the count; for example, a count of 3 reads exactly
                // three ints before the object is built.
                val ppvIds = ArrayList<Int>(len)
                var i = len
                while (i != 0) {
                    ppvIds.add(
                        source.readInt()
                    )
                    i--
                }
               return InspectionStepPpvReqBody(step,stepType,ppvIds)
            }

            override fun newArray(size: Int): Array<InspectionStepPpvReqBody?> = arrayOfNulls(size)
        }
    }

}
