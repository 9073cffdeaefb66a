/*
 * Holds one store's details (owner, channel, merchant, shop names and codes, status) as an
 * immutable data class whose fields all default to empty strings or zero. It implements Parcelable
 * by hand so instances can travel inside Android Parcels, for example in Intents or Bundles.
 * writeToParcel and CREATOR.createFromParcel must stay in lockstep, because fields are read back
 * by position, not by name.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcel
import android.os.Parcelable

data class StoreDetalEntity(val shopBossName: String ="", //店长名称
                            val shopBossUserId: Int =0,//店长用户ID
                            val avatar: String= "",//头像
                            val channelId: Int =0,//渠道id
                            val channelName: String ="",//渠道名称
                            val cost: Int=0,
                            val deviceId: String ="",
                            val isDeleted: Int=0, //是否删除:
                            val merchantId: Int=0,
                            val phone: String="",
                            val shareShopName: String="", //共享店铺名称
                            val shopName: String="", //店铺名称
                            val shopNo: String ="", //店铺编码
                            val showNo: String ="",
                            val status: Int=0): Parcelable {
    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order follows the constructor order exactly. Adding, removing or reordering a
     * field here without the same change in createFromParcel shifts every later read onto the
     * wrong field or type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shopBossName)
        parcel.writeInt(shopBossUserId)
        parcel.writeString(avatar)
        parcel.writeInt(channelId)
        parcel.writeString(channelName)
        parcel.writeInt(cost)
        parcel.writeString(deviceId)
        parcel.writeInt(isDeleted)
        parcel.writeInt(merchantId)
        parcel.writeString(phone)
        parcel.writeString(shareShopName)
        parcel.writeString(shopName)
        parcel.writeString(shopNo)
        parcel.writeString(showNo)
        parcel.writeInt(status)

    }

    companion object CREATOR : Parcelable.Creator<StoreDetalEntity> {
        override fun createFromParcel(parcel: Parcel): StoreDetalEntity {
            // The arguments are positional and mirror writeToParcel one for one. The !! assertions
            // hold for parcels made by writeToParcel, because every String field is non-null.
            return StoreDetalEntity(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt())
        }

        /**
         * Returns an array of the requested size with every slot null, which the framework then
         * fills when it unparcels arrays.
         */
        override fun newArray(size: Int): Array<StoreDetalEntity?> {
            return arrayOfNulls(size)
        }
    }
}
