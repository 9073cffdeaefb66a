/*
 * Holds abnormal and normal function results with their count strings, an optional remark and two
 * flags, and parcels them in this fixed order: collapse, both counts, abnormal list, normal list,
 * remark, phoneCheckApp. Booleans travel as 1 or 0 ints and read back as true when nonzero.
 * readRepairModels decodes a list written as a count plus its items, so the constructor calls it
 * twice, in the same order writeToParcel writes the lists.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

/**
 * collapse is the only mutable property and defaults to true.
 */
data class ReportFunctionInfoDataModel(
        var collapse: Boolean = true,
        val abnormalCount: String,
        val normalCount: String,
        val abnormalFunctionModels: ArrayList<ReportRepairModel>,
        val normalFunctionModels: ArrayList<ReportRepairModel>,
        val remark: String?,
        val phoneCheckApp: Boolean
) : BaseReportDataModel(), Parcelable {

    override val itemType: Int
        get() = 8

    /**
     * Both count strings are unwrapped with !!, so a null there throws NullPointerException, while
     * remark may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            readRepairModels(parcel),
            readRepairModels(parcel),
            parcel.readString(),
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With collapse false this writes 0, and the reader's 0 != 0 gives false back.
        parcel.writeInt(if (collapse) 1 else 0)
        parcel.writeString(abnormalCount)
        parcel.writeString(normalCount)
        parcel.writeInt(abnormalFunctionModels.size)
        abnormalFunctionModels.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(normalFunctionModels.size)
        normalFunctionModels.forEach { it.writeToParcel(parcel, 0) }
        // remark may be null; writeString accepts null and readString returns it as null.
        parcel.writeString(remark)
        parcel.writeInt(if (phoneCheckApp) 1 else 0)
    }

    companion object {
        // List items are stored directly after the count, without per-item null markers
        private fun readRepairModels(parcel: Parcel): ArrayList<ReportRepairModel> {
            // This count sets the list capacity and the number of items read, so 0 yields an empty
            // list.
            val count = parcel.readInt()
            val models = ArrayList<ReportRepairModel>(count)
            (0 until count).forEach { _ -> models.add(ReportRepairModel.CREATOR.createFromParcel(parcel)) }
            return models
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ReportFunctionInfoDataModel> {
            override fun createFromParcel(parcel: Parcel): ReportFunctionInfoDataModel {
                return ReportFunctionInfoDataModel(parcel)
            }

            override fun newArray(size: Int): Array<ReportFunctionInfoDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
