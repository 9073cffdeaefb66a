/*
 * Holds the report detail as nested read-only data: the top record groups sections, each a
 * ReportSection of property groups (FunctionItem with PpvItem values) and fixed Hardware rows,
 * while DeviceInfo rows can carry their own PpvItem list. Hardware is parcelized and carries an
 * IosCrashLogResp whose parceling is written by hand, so its writeToParcel and createFromParcel
 * must keep the same field order. Every field of the top record has a default.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

/**
 * The decrypted report detail (detail v3, the product template, the OCR report and the order's report).
 */
data class ReportDetailRespV3(
    val mainTitle: String = "",
    val imei: List<String>? = null,
    val sn: String? = null,
    val reportNo: String? = null,
    val remoteReportNo: String? = null,
    val inspectionSource: Int = 0,
    val productId: Int? = null,
    val price: BigDecimal? = null,
    val suggestRecyclePrice: BigDecimal? = null,
    val score: Int? = null,
    val inventoryState: Int? = null,
    val inspectionDate: Long = 0,
    val platform: String = "",
    val hbAmount: BigDecimal = BigDecimal(0),
    val recycleOrderNo: String? = null,
    val remark: String? = null,
    val inspectionBar: Int = 0,
    val deviceInfo: List<DeviceInfo>? = null,
    val deviceInfoShare: List<Hardware>? = null,
    val hardware: List<Hardware> = emptyList(),
    val repair: ReportSection = ReportSection(),
    val functionItems: ReportSection = ReportSection(),
    val others: ReportSection = ReportSection(),
    val facade: ReportSection = ReportSection(),
    val inspectionCase: InspectionCase = InspectionCase(),
    val images: List<Image>? = null
)

/** A report section: selectable property groups and fixed check rows. */
data class ReportSection(
    val ppn: List<FunctionItem> = emptyList(),
    val stable: List<Hardware> = emptyList(),
    val comment: String? = null,
    val jdxMark: Boolean = false
)

/** A property group and its values. */
data class FunctionItem(
    val ppnId: Int = 0,
    val ppnName: String = "",
    val ppvList: List<PpvItem> = emptyList()
)

/** A property value; checked when chosen, normal when it is the flawless choice. */
data class PpvItem(
    val groupKey: String = "",
    val type: Int? = null,
    val ppnId: Int = 0,
    val ppvId: Int = 0,
    val name: String = "",
    val normal: Boolean = false,
    val checked: Boolean = false,
    val checkedGrade: Int = 0
) {
    // Builds a chosen value: key goes to groupKey, itemGroup to type, parentId to ppnId,
    // itemValueId to ppvId, isBaseSku to normal, and checked is always true. PpvItem("a", true,
    // 12, 3, "OK", null) gives ppnId 3, ppvId 12, normal true, checked true, checkedGrade 0.
    constructor(key: String, isBaseSku: Boolean, itemValueId: Int, parentId: Int, itemValueName: String, itemGroup: Int?) :
            this(key, itemGroup, parentId, itemValueId, itemValueName, isBaseSku, true)

    // checkedGrade stores these grade numbers as a plain Int; its default 0 is CHECK_GRADE_NONE.
    enum class CheckGrade(val grade: Int) {
        CHECK_GRADE_NONE(0),
        CHECK_GRADE_DASH_YELLOW(1),
        CHECK_GRADE_SOLID_YELLOW(2),
        CHECK_GRADE_SOLID_RED(3)
    }
}

/** A device row: a hardware query result, or a property group when it has values. */
data class DeviceInfo(
    val key: String? = null,
    val title: String = "",
    val content: String = "",
    val state: Int = 0,
    val tip: String? = null,
    val crashLog: IosCrashLogResp? = null,
    val delaySeconds: Int = 0,
    val queryStyle: Int = 0,
    val rectInfoPopVO: RectInfoPopVO? = null,
    val cost: Double? = null,
    val responseAction: Int = 0,
    val sort: Int? = null,
    val ppnId: Int = 0,
    val ppvItems: List<PpvItem>? = null
)

/**
 * Popup text for a device row: battery life, recharge count and a message, each optional.
 */
data class RectInfoPopVO(
    val batteryLife: String? = null,
    val rechargeNumber: String? = null,
    val msg: String? = null
)

/** A checked part: state 0 normal, 1 or 2 abnormal. */
@Parcelize
data class Hardware(
    val name: String = "",
    val desc: String = "",
    val state: Int = 0,
    val factoryValue: String = "--",
    val factoryCompany: String? = null,
    val factoryDate: String? = null,
    val readValue: String = "--",
    val readCompany: String? = null,
    val readDate: String? = null,
    val exceptionReason: String? = null,
    val crashLogResponseModel: IosCrashLogResp? = null,
    val batteryLife: String = "",
    val rechargeNumber: String? = null
) : Parcelable

/** One earlier inspection of the device and its rows. */
data class InspectionCaseDetail(
    val time: String = "",
    val stable: List<Hardware> = emptyList()
)

/** The iOS crash and reset counts and the crash logs. */
data class IosCrashLogResp(
    val crashCount: Int = 0,
    val resetCount: Int = 0,
    val crashLogs: List<CrashLog>? = null
) : Parcelable {
    /**
     * Not Parcelable itself; the enclosing writeToParcel and createFromParcel move its three
     * fields one by one.
     */
    data class CrashLog(val logTime: String = "", val content: String = "", val count: Int = 0)

    /**
     * Writes crashCount, resetCount and the list size, then logTime, content and count for each
     * log; two logs give three ints followed by six values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(crashCount)
        parcel.writeInt(resetCount)
        /**
         * -1 stands for a null list, so reading restores null, while 0 restores an empty list.
         */
        parcel.writeInt(crashLogs?.size ?: -1)
        crashLogs?.forEach { parcel.writeString(it.logTime); parcel.writeString(it.content); parcel.writeInt(it.count) }
    }

    /**
     * No file descriptors are written, so 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that the companion is exposed as the static CREATOR field that Parcel
     * reading looks up.
     */
    companion object CREATOR : Parcelable.Creator<IosCrashLogResp> {
        override fun createFromParcel(parcel: Parcel): IosCrashLogResp {
            val crashCount = parcel.readInt()
            val resetCount = parcel.readInt()
            val size = parcel.readInt()
            // Arguments are evaluated left to right, so logTime, content and count come off the
            // parcel in write order; a null string read becomes an empty one.
            val logs = if (size < 0) null else List(size) { CrashLog(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt()) }
            return IosCrashLogResp(crashCount, resetCount, logs)
        }

        /**
         * A sized array of nulls, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<IosCrashLogResp?> = arrayOfNulls(size)
    }
}

/**
 * Who cancelled an order and why, both optional.
 */
data class CancelOrderReason(val canceler: String? = null, val reason: String? = null)
