/*
 * Wraps the home page channel list with two counts for parceling. Each channel is nested through
 * HomePageChannelVo's own parcel methods.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcel
import android.os.Parcelable

data class HomePageDataResult(
    val channelVOList: List<HomePageChannelVo>? = emptyList(),
    val profitConfigType: Int,
    val notActiveShopCount: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HomePageDataResult> {
        override fun createFromParcel(parcel: Parcel): HomePageDataResult = HomePageDataResult(parcel)
        override fun newArray(size: Int): Array<HomePageDataResult?> = arrayOfNulls(size)
    }

    /**
     * Reads a presence flag, then, if it is nonzero, the list size and that many channels, then
     * the two ints. A null list writes only the 0 flag, while an empty list writes 1 then 0 and
     * comes back as an empty list.
     */
    private constructor(parcel: Parcel) : this(
        channelVOList = parcel.run { if (readInt() != 0) mutableListOf<HomePageChannelVo>().also { list -> repeat(readInt()) { list.add(HomePageChannelVo.CREATOR.createFromParcel(this)) } } else null },
        profitConfigType = parcel.readInt(),
        notActiveShopCount = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (channelVOList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(channelVOList.size)
            channelVOList.forEach { it.writeToParcel(this, 0) }
        }
        writeInt(profitConfigType)
        writeInt(notActiveShopCount)
    }

    override fun describeContents(): Int = 0
}
