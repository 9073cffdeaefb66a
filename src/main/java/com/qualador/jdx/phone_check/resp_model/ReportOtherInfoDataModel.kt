package com.qualador.jdx.phone_check.resp_model

import android.util.SparseArray

/** The selectable "other" section: its groups and the values chosen in each. */
data class ReportOtherInfoDataModel(
    var collapse: Boolean,
    var tips: CharSequence,
    val otherInfo: ArrayList<ReportSkuModel>,
    val selectedOther: SparseArray<ArrayList<ReportSkuPropModel>>
) : BaseReportDataModel() {
    /**
     * SparseArray does not override equals, so selectedOther compares by identity in this data
     * class's equals.
     */
    override val itemType: Int
        get() = DATA_TYPE_OTHER_FUNCTION_INFO_SELECTABLE
}

/** The fixed rows of the "other" section. */
data class ReportOtherInfoUnselectableDataModel(val otherInfo: ArrayList<ReportRepairModel>) : BaseReportDataModel() {
    override val itemType: Int
        get() = DATA_TYPE_OTHER_FUNCTION_INFO
}

/** The report's photos. */
data class ReportPicturesDataModel(
    var showComment: Boolean,
    var isExpand: Boolean,
    val pictures: ArrayList<me.garririx.barcode_scanner.camera.model.JdxPhotoItem>,
    var pickPhotoEnabled: Boolean = false
) : BaseReportDataModel() {
    /**
     * showComment, isExpand and pickPhotoEnabled are vars in equals and hashCode, so toggling them
     * changes both.
     */
    override val itemType: Int
        get() = DATA_TYPE_USAGE_PICTURES
}

/** The parcel's express number. */
data class ReportPackageInfoDataModel(val packageNumber: String) : BaseReportDataModel() {
    override val itemType: Int
        get() = DATA_TYPE_PACKAGE_INFO
}
