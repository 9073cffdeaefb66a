/*
 * Delivery address with region ids and contact fields that can be passed between Android
 * components as a Parcelable. writeToParcel and Creator.createFromParcel share one field order:
 * three ints, then four strings. The companion's CREATOR field hands the Creator instance to the
 * platform. equals and hashCode are written out by hand over all seven fields.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcel
import android.os.Parcelable

data class AddressMethod(
        val provinceRegionId: Int,
        val cityRegionId: Int,
        val districtRegionId: Int,
        val contactsName: String,
        val contactsPhone: String,
        val mergeName: String,
        val logisticsAddress: String
) : Parcelable {

    /**
     * Equality and hash use every field, so two addresses compare equal only when province, city,
     * district, contact and address all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other also returns false here, because other?.javaClass is then null.
        if (javaClass != other?.javaClass) return false

        other as AddressMethod

        if (provinceRegionId != other.provinceRegionId) return false
        if (cityRegionId != other.cityRegionId) return false
        if (districtRegionId != other.districtRegionId) return false
        if (contactsName != other.contactsName) return false
        if (contactsPhone != other.contactsPhone) return false
        if (mergeName != other.mergeName) return false
        if (logisticsAddress != other.logisticsAddress) return false

        return true
    }

    override fun hashCode(): Int {
        // Starting from provinceRegionId, each later field is added after the running value is
        // multiplied by 31. Objects that equals treats as equal therefore get equal hashes.
        var result = provinceRegionId
        result = 31 * result + cityRegionId
        result = 31 * result + districtRegionId
        result = 31 * result + contactsName.hashCode()
        result = 31 * result + contactsPhone.hashCode()
        result = 31 * result + mergeName.hashCode()
        result = 31 * result + logisticsAddress.hashCode()
        return result
    }

    override fun toString(): String {
        return "AddressMethod(provinceRegionId=$provinceRegionId, cityRegionId=$cityRegionId, districtRegionId=$districtRegionId, contactsName=$contactsName, contactsPhone=$contactsPhone, mergeName=$mergeName, logisticsAddress=$logisticsAddress)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the parcel layout. createFromParcel reads the values in exactly this sequence,
     * so reordering either side silently swaps fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(provinceRegionId)
        parcel.writeInt(cityRegionId)
        parcel.writeInt(districtRegionId)
        parcel.writeString(contactsName)
        parcel.writeString(contactsPhone)
        parcel.writeString(mergeName)
        parcel.writeString(logisticsAddress)
    }

    class Creator : Parcelable.Creator<AddressMethod> {
        override fun createFromParcel(parcel: Parcel): AddressMethod {
            // Each readString result is forced non-null with !!. A null string slot in the parcel
            // therefore throws NullPointerException instead of building an object.
            return AddressMethod(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AddressMethod?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressMethod> = Creator()
    }
}
