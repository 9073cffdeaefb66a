/*
 * Holds a report list item with tips text, the available usage SKU groups and the options picked
 * per group, and parcels all three. Nested models are written through their own writeToParcel and
 * rebuilt with their CREATORs, so the reader here must mirror the writer's order exactly.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray

data class ReportUsageInfoDataModel(
        /**
         * item tips
         */
        var tips: CharSequence,

        /**
         * item 使用信息项目
         */
        val usageInfo: ArrayList<ReportSkuModel>,

        /**
         * item 回收成色
         */
        val selectedUsage: SparseArray<ArrayList<ReportSkuPropModel>>
) : BaseReportDataModel(), Parcelable {
    /**
     * The fixed view type 7 identifies this kind of row among the report items.
     */
    override val itemType: Int
        get() = 7

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // TextUtils writes the CharSequence in a form that CHAR_SEQUENCE_CREATOR can restore,
        // including parcelable spans.
        TextUtils.writeToParcel(tips, dest, 0)
        dest.let {
            it.writeInt(usageInfo.size)
            usageInfo.forEach {
                it.writeToParcel(dest, 0)
            }
            // The sparse array is written as its entry count, then for each entry its int key,
            // list size and options; for example, two keys holding one and three options write 2,
            // key, 1, one option, key, 3, three options.
            val usageArraySize = selectedUsage.size()
            it.writeInt(usageArraySize)
            for (i in 0 until usageArraySize) {
                dest.writeInt(selectedUsage.keyAt(i))
                val tempArray = selectedUsage.valueAt(i)
                it.writeInt(tempArray.size)
                tempArray.forEach {
                    it.writeToParcel(dest, 0)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<ReportUsageInfoDataModel> = object : android.os.Parcelable.Creator<ReportUsageInfoDataModel> {
            override fun createFromParcel(source: android.os.Parcel): ReportUsageInfoDataModel {
                val tips = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
                var uageCount = source.readInt()
                val usageInfo = ArrayList<ReportSkuModel>()
                // Post-decrement loops run exactly count times, so a zero count reads nothing
                // further.
                while (uageCount-- != 0) {
                    usageInfo.add(ReportSkuModel.CREATOR.createFromParcel(source))
                }
                var tempSize = source.readInt()
                // The capacity hint is the entry count just read, and put with each stored key
                // recreates the same key-to-list mapping.
                val selectedUsage = SparseArray<ArrayList<ReportSkuPropModel>>(tempSize)
                while (tempSize-- > 0) {
                    val key = source.readInt()
                    var propSize = source.readInt()
                    val value = ArrayList<ReportSkuPropModel>(propSize)
                    while (propSize-- != 0) {
                        value.add(ReportSkuPropModel.CREATOR.createFromParcel(source))
                    }
                    selectedUsage.put(key, value)
                }
                return ReportUsageInfoDataModel(tips, usageInfo, selectedUsage)
            }

            override fun newArray(size: Int): Array<ReportUsageInfoDataModel?> = arrayOfNulls(size)
        }
    }
}
