/*
 * Stores the chosen report price type per merchant in its own MMKV instance, keyed by the current
 * merchant id as a string.
 */
package app.inspection.data

import app.data.user.UserSession
import app.report.types.ReportPriceType
import com.tencent.mmkv.MMKV

object ReportPriceTypeStore {
    const val REPORT_PRICE_TYPE_KEY = "jdx_report_price_type_v2"

    private val mmkv by lazy { MMKV.mmkvWithID(REPORT_PRICE_TYPE_KEY) }

    fun getReportPriceType(): Int {
        // Falls back to the recycle type both when the key is absent and when the MMKV instance is
        // null.
        return mmkv?.decodeInt(
            UserSession.getMerchantId().toString(),
            ReportPriceType.REPORT_PRICE_TYPE_RECYCLE.type
        ) ?: ReportPriceType.REPORT_PRICE_TYPE_RECYCLE.type
    }

    fun setReportPriceType(newType: Int) {
        mmkv?.encode(UserSession.getMerchantId().toString(), newType)
    }
}
