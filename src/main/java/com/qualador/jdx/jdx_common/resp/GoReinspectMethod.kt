/*
 * Packs a product's id, name, IMEI strings, serial number and function detail models into a Parcel
 * and rebuilds them in the same order. The nullable id uses a presence flag, and the function list
 * is written as a count followed by each item's own parcel form.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcel
import android.os.Parcelable
import com.qualador.jdx.jdx_common.req.InspectionPutStockModel

/**
 * @Description: 复检详情传递过去的对象
 */
data class GoReinspectMethod(
    val productId: Int?,
    val productName: String?,
    val imei: List<String>?,
    val sn: String?,
    val functionList: ArrayList<InspectionPutStockModel.FunctionDetailApiModel>
) : Parcelable {
    /**
     * A leading flag of 0 means productId is null and no second int follows; for example, an id of
     * 7 is stored as 1 then 7.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        // size followed by the items, without per-item null markers
        parcel.readInt().let { size ->
            ArrayList<InspectionPutStockModel.FunctionDetailApiModel>(size).apply {
                // Each item is rebuilt by the function detail CREATOR, so that type's read order
                // must match the writeToParcel call made for each item below.
                repeat(size) {
                    add(InspectionPutStockModel.FunctionDetailApiModel.CREATOR.createFromParcel(parcel))
                }
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        productId?.let {
            parcel.writeInt(1)
            parcel.writeInt(productId)
        } ?: parcel.writeInt(0)
        parcel.writeString(productName)
        parcel.writeStringList(imei)
        parcel.writeString(sn)
        parcel.writeInt(functionList.size)
        functionList.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoReinspectMethod> {
        override fun createFromParcel(parcel: Parcel): GoReinspectMethod {
            return GoReinspectMethod(parcel)
        }

        override fun newArray(size: Int): Array<GoReinspectMethod?> {
            return arrayOfNulls(size)
        }
    }
}
