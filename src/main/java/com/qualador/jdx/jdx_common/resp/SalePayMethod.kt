/*
 * A parcelable sale payment method whose id, icon and name are copied from a PayType. The primary
 * constructor is private, so callers build one from a PayType.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import app.jsbridge.PayType

import kotlinx.android.parcel.Parcelize as c

/**
 *
 * @description 销售支付方式
 * <p>
 *
 */
@c
class SalePayMethod private constructor(
        val id: Int,
        val icon: Int,
        val name: String
) : Parcelable {

    constructor(payMethod: PayType) : this(payMethod.id, payMethod.icon, payMethod.payName)

    // Two pay methods are equal when their ids match
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SalePayMethod

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is the id alone, which matches equals ignoring icon and name.
        return id
    }
}
