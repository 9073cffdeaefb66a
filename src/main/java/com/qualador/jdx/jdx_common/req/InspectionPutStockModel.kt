/*
 * Flattens a stock-put request into an Android Parcel and rebuilds it from one: a list of function
 * detail entries, an inventory number, an IMEI list and a serial number. The writer emits the list
 * size, then each nested entry's fields inline, then the three trailing fields. The CREATOR reads
 * the same sequence back, calling the nested CREATOR once per counted entry. Nothing marks where
 * an entry ends, so every reader and writer must keep the exact field order.
 */
package com.qualador.jdx.jdx_common.req

import android.os.Parcel
import android.os.Parcelable

data class InspectionPutStockModel(
    var functionDetailApiModelList: ArrayList<FunctionDetailApiModel>,
    var inventoryNo: String?,
    var imei: MutableList<String>?,
    var sn: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The count prefix tells the reader how many nested entries follow. Entries are
            // written directly with no class name or null marker, so each one must be non-null.
            writeInt(functionDetailApiModelList.size)
            functionDetailApiModelList.forEach {
                it.writeToParcel(dest, 0)
            }
            writeString(inventoryNo)
            // The platform Parcel writes a null imei list as a -1 length, and
            // createStringArrayList reads that back as null.
            writeStringList(imei)
            writeString(sn)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InspectionPutStockModel> = object : Parcelable.Creator<InspectionPutStockModel> {
            override fun createFromParcel(source: Parcel): InspectionPutStockModel {
                val len = source.readInt()
                val functionDetailList = ArrayList<FunctionDetailApiModel>(len)
                // Counts down from len; for example, len 2 reads two entries before the string
                // fields begin.
                var i = len
                while (i != 0) {
                    functionDetailList.add(
                        FunctionDetailApiModel.CREATOR.createFromParcel(source)
                    )
                    i--
                }

                return InspectionPutStockModel(functionDetailList
                    , source.readString()
                    , source.createStringArrayList()
                    , source.readString())


            }

            override fun newArray(size: Int): Array<InspectionPutStockModel?> = arrayOfNulls(size)
        }
    }

    data class FunctionDetailApiModel(
        var errorState: Int
        , var imei: MutableList<String>?
        , var isSkuProperty: Boolean
        , var propertyName: String
        , var propertyNameId: Int
        , var propertyValueId: Int
        , var propertyValueName: String
        , var type: Int
    ) : Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(errorState)
                writeStringList(imei)
                // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
                writeInt(if (isSkuProperty) 1 else 0)
                writeString(propertyName)
                writeInt(propertyNameId)
                writeInt(propertyValueId)
                writeString(propertyValueName)
                writeInt(type)
            }
        }

        /**
         * Only propertyName, propertyNameId, propertyValueId and propertyValueName are compared.
         * Entries that differ only in errorState, imei, isSkuProperty or type are therefore equal
         * in set or list lookups.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (javaClass != other?.javaClass) return false

            other as FunctionDetailApiModel

            if (propertyName != other.propertyName) return false
            if (propertyNameId != other.propertyNameId) return false
            if (propertyValueId != other.propertyValueId) return false
            if (propertyValueName != other.propertyValueName) return false

            return true
        }

        /**
         * Hashes the same four fields that equals checks, so equal entries always produce equal
         * hashes.
         */
        override fun hashCode(): Int {
            var result = propertyName.hashCode()
            result = 31 * result + propertyNameId
            result = 31 * result + propertyValueId
            result = 31 * result + propertyValueName.hashCode()
            return result
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FunctionDetailApiModel> = object : Parcelable.Creator<FunctionDetailApiModel> {
                // Arguments are evaluated left to right, which matches writeToParcel's field
                // order. Either string read throws if a null was stored.
                override fun createFromParcel(source: Parcel): FunctionDetailApiModel = FunctionDetailApiModel(
                        source.readInt(), source.createStringArrayList(), source.readInt() != 0, source.readString()!!, source.readInt(), source.readInt(), source.readString()!!, source.readInt())

                override fun newArray(size: Int): Array<FunctionDetailApiModel?> = arrayOfNulls(size)
            }
        }
    }


}
