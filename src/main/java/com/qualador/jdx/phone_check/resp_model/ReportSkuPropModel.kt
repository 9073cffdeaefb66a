/*
 * Represents one selectable SKU option value, tagged with its group, parent and id, and serves
 * both as a row for a multi-type adapter and as a Parcelable record. itemType separates base SKUs
 * from the rest, equals and hashCode define which options count as the same, and writeToParcel and
 * the private constructor must keep one field order.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @param itemGroup 属性SKU分组
 * @param parentId 父ID
 * @param itemValueId SKU ID
 * @param itemValueName SKU 名字
 */
data class ReportSkuPropModel(val key: String, val itemGroup: Int?, val parentId: Int, val itemValueId: Int, val itemValueName: String, val isBaseSku: Boolean, var selectedGrade: Int) : MultiItemEntity, Parcelable {

    /**
     * Identity is key plus parentId plus itemValueId; itemGroup, name, isBaseSku and the mutable
     * selectedGrade are ignored, so changing a selection never changes equality or hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != this.javaClass) return false
        other as ReportSkuPropModel
        if (key != other.key) return false
        if (parentId != other.parentId) return false
        if (itemValueId != other.itemValueId) return false
        return true
    }

    /**
     * Base SKUs report view type 0 and every other option 1, which lets the adapter pick a layout
     * per row.
     */
    override val itemType: Int get() {
        return if (isBaseSku) {
            0
        } else {
            1
        }
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + parentId
        result = 31 * result + itemValueId
        return result
    }

    override fun toString(): String {
        return "ReportSkuPropModel(key='$key', itemGroup=$itemGroup, parentId=$parentId, itemValueId=$itemValueId, itemValueName='$itemValueName', isBaseSku=$isBaseSku, itemType=$itemType)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        // presence flag, followed by the value only when itemGroup is set
        if (itemGroup != null) {
            dest.writeInt(1)
            dest.writeInt(itemGroup)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(parentId)
        dest.writeInt(itemValueId)
        dest.writeString(itemValueName)
        // The Boolean is written as 1 or 0, and the constructor treats any nonzero value as true.
        dest.writeInt(if (isBaseSku) 1 else 0)
        dest.writeInt(selectedGrade)
    }

    /**
     * Arguments are evaluated left to right, matching the write order: key, itemGroup flag and
     * optional value, parentId, itemValueId, name, base flag, grade. For example, a null itemGroup
     * writes only 0, so the next readInt already yields parentId.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(), kotlin.run {
        val tmpItemGroup = parcel.readInt()
        if (tmpItemGroup != 0) parcel.readInt() else null
    }, parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readInt() != 0, parcel.readInt())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportSkuPropModel> = object : Parcelable.Creator<ReportSkuPropModel> {
            override fun createFromParcel(source: Parcel): ReportSkuPropModel = ReportSkuPropModel(source)
            override fun newArray(size: Int): Array<ReportSkuPropModel?> = arrayOfNulls(size)
        }
    }
}
