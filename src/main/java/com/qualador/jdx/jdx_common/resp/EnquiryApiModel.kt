/*
 * Carries four optional price figures for an enquiry across Android Parcel boundaries, writing
 * each value as a Serializable in a fixed order that the private constructor reads back.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 *
 * @Description: 询价model
 */
data class EnquiryApiModel(
    val priceAdvise: BigDecimal? = null,
    val pricePlanHigh: BigDecimal? = null, //最高
    val pricePlanLow: BigDecimal? = null, //最低
    val pricePlatformReference: BigDecimal? = null, //参考
) : Parcelable {
    /**
     * Reads the four values in the same order writeToParcel writes them; reordering either side
     * would load the prices into the wrong fields.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readSerializable() as BigDecimal?,
        parcel.readSerializable() as BigDecimal?,
        parcel.readSerializable() as BigDecimal?,
        parcel.readSerializable() as BigDecimal?
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(priceAdvise)
        parcel.writeSerializable(pricePlanHigh)
        parcel.writeSerializable(pricePlanLow)
        parcel.writeSerializable(pricePlatformReference)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which is the field name Android's Parcelable unparcelling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<EnquiryApiModel> {
        override fun createFromParcel(parcel: Parcel): EnquiryApiModel {
            return EnquiryApiModel(parcel)
        }

        override fun newArray(size: Int): Array<EnquiryApiModel?> {
            return arrayOfNulls(size)
        }
    }
}
