/*
 * Holds a list of report SKU models plus a sparse map from int keys to lists of SKU property
 * models, and flattens both into a Parcel. writeToParcel and the Parcel constructor mirror each
 * other in one fixed order: the list count then each item, then the map size, then for each entry
 * its key, its list count and each item. CREATOR sends Android unmarshalling through the Parcel
 * constructor.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray

data class ReportDeviceInfoDataModel(val deviceInfo: ArrayList<ReportSkuModel>,
                                     val selectedDeviceInfo: SparseArray<ArrayList<ReportSkuPropModel>>) : BaseReportDataModel(), Parcelable {

    /**
     * Fixed type code 2 that this model reports through BaseReportDataModel.
     */
    override val itemType: Int
        get() = 2

    // List items are stored directly after the count, without per-item null markers
    constructor(parcel: Parcel) : this(parcel.readInt().let { count ->
                ArrayList<ReportSkuModel>(count).apply {
                    (0 until count).forEach { _ -> add(ReportSkuModel.CREATOR.createFromParcel(parcel)) }
                }
            },
            parcel.readInt().let { size ->
                SparseArray<ArrayList<ReportSkuPropModel>>(size).apply {
                    (0 until size).forEach { _ ->
                        val key = parcel.readInt()
                        // The per-entry count both sizes the list and bounds the loop, so an entry
                        // written with 0 comes back as an empty list under its key.
                        val count = parcel.readInt()
                        val props = ArrayList<ReportSkuPropModel>(count)
                        (0 until count).forEach { _ -> props.add(ReportSkuPropModel.CREATOR.createFromParcel(parcel)) }
                        put(key, props)
                    }
                }
            })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(deviceInfo.size)
        deviceInfo.forEach { it.writeToParcel(parcel, 0) }
        // Entries go out in SparseArray index order, which is ascending key order. For example,
        // {3: [a, b]} writes 1, 3, 2, a, b.
        selectedDeviceInfo.size().let { size ->
            parcel.writeInt(size)
            (0 until size).forEach { index ->
                parcel.writeInt(selectedDeviceInfo.keyAt(index))
                val props = selectedDeviceInfo.valueAt(index)
                parcel.writeInt(props.size)
                // Each property writes itself with flags 0, whatever flags this call received.
                props.forEach { it.writeToParcel(parcel, 0) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReportDeviceInfoDataModel> {
            override fun createFromParcel(parcel: Parcel): ReportDeviceInfoDataModel = ReportDeviceInfoDataModel(parcel)

            override fun newArray(size: Int): Array<ReportDeviceInfoDataModel?> = arrayOfNulls(size)
        }
    }
}
