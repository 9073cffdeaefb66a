/*
 * Describes one SKU attribute group with its key, id, name and list of ReportSkuPropModel options,
 * and parcels it together with those nested options. Each option is written through its own
 * writeToParcel and read back with ReportSkuPropModel.CREATOR, so this parcel layout depends on
 * that class's layout.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable

class ReportSkuModel : Parcelable {
    val key: String
    val id: Int
    val name: String
    val props: MutableList<ReportSkuPropModel>

    constructor(key: String, id: Int, name: String, props: MutableList<ReportSkuPropModel>) {
        this.key = key
        this.id = id
        this.name = name
        this.props = props
    }

    /**
     * Equality and hashCode use only id and name, so two models that differ only in key or props
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != this.javaClass) return false

        other as ReportSkuModel
        if (id != other.id) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(key)
            it.writeInt(id)
            it.writeString(name)
            // The prop count is written before the props so the reading constructor knows how many
            // nested records to consume; an empty list writes just a zero.
            it.writeInt(props.size)
            props.forEach {
                it.writeToParcel(dest, 0)
            }
        }

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: key, id, name, count, then that
     * many props.
     */
    private constructor(parcel: Parcel) {
        key = parcel.readString()
        id = parcel.readInt()
        name = parcel.readString()
        val propsCount = parcel.readInt()
        val tempList = mutableListOf<ReportSkuPropModel>()
        for (i in 0 until propsCount) {
            tempList.add(ReportSkuPropModel.CREATOR.createFromParcel(parcel))
        }
        props = tempList
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportSkuModel> = object : Parcelable.Creator<ReportSkuModel> {
            override fun createFromParcel(source: Parcel): ReportSkuModel = ReportSkuModel(source)
            override fun newArray(size: Int): Array<ReportSkuModel?> = arrayOfNulls(size)
        }
    }
}
