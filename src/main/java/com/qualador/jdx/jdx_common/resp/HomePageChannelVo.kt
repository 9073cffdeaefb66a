/*
 * Holds per-channel home page figures and parcels them field by field. The private constructor
 * reads back exactly what writeToParcel writes, in the same order.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcel
import android.os.Parcelable

/**
 * 首页列表数据
 * @property completeRecycleOrderCount 完成数
 * @property enquiryRecycleOrderCount 询价数
 * @property profitConfigType 收益模式
 * @property recycleSuccessRate 可比成单率
 */
data class HomePageChannelVo(
    val completeRecycleOrderCount: Int,
    val enquiryRecycleOrderCount: Int,
    val id: Int? = null,
    val name: String,
    val profitConfigType: Int,
    val recycleSuccessRate: String,
    val shopCount: Int
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<HomePageChannelVo> {
        override fun createFromParcel(parcel: Parcel): HomePageChannelVo = HomePageChannelVo(parcel)
        override fun newArray(size: Int): Array<HomePageChannelVo?> = arrayOfNulls(size)
    }

    /**
     * The !! calls throw if either string comes back null. Parcels written by writeToParcel avoid
     * this because name and recycleSuccessRate are non-null properties.
     */
    private constructor(parcel: Parcel) : this(
        completeRecycleOrderCount = parcel.readInt(),
        enquiryRecycleOrderCount = parcel.readInt(),
        id = parcel.run { if (readInt() != 0) readInt() else null },
        name = parcel.readString()!!,
        profitConfigType = parcel.readInt(),
        recycleSuccessRate = parcel.readString()!!,
        shopCount = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(completeRecycleOrderCount)
        writeInt(enquiryRecycleOrderCount)
        // The nullable id takes one or two ints: 0 alone for null, or 1 followed by the id. For
        // example, id 12 becomes 1, 12.
        if (id != null) {
            writeInt(1)
            writeInt(id)
        } else {
            writeInt(0)
        }
        writeString(name)
        writeInt(profitConfigType)
        writeString(recycleSuccessRate)
        writeInt(shopCount)
    }

    override fun describeContents(): Int = 0
}
