/*
 * Holds a version-check reply with the update text, type, download URL, version and size; it can
 * pass through Android bundles, and updateType defaults to the ORDINARY upgrade mode's value.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable
import app.update.UpgradeMode
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VersionCheckUpgradeResp(
        val updateContent: String = "",
        val updateType: Int = UpgradeMode.ORDINARY.value,
        val updateUrl: String = "",
        val version: String = "",
        val size: Double = 0.0
) : Parcelable {

    /**
     * Replaces the data-class default with a brace-wrapped listing of all five fields.
     */
    override fun toString(): String {
        return "{updateContent: $updateContent, updateType: $updateType, updateUrl: $updateUrl, version: $version, size = $size}"
    }

}
