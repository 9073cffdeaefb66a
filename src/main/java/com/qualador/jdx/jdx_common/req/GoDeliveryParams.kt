/*
 * Holds sale order numbers, a delivery number, a count and a total amount that starts at zero,
 * made Parcelable by @Parcelize so it can pass between Android components.
 */
package com.qualador.jdx.jdx_common.req

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

@Parcelize
data class GoDeliveryParams(var saleOrderNos: List<String>? = null,
                            var deliverNo: String? = null,
                            var count: Int? = null,
                            var countAmount: BigDecimal? = BigDecimal(0)
) : Parcelable
