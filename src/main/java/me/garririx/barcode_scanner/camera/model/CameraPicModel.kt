/*
 * Parcelable record of one photo slot: a remote url, a local path, three Int resource ids, a
 * necessary flag, and a name and title. Equality and hashing are hand-written over url, path, the
 * three ids and the necessary flag, so name and title never affect comparisons. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, or the object will not rebuild
 * correctly when it is passed between components.
 */
package me.garririx.barcode_scanner.camera.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CameraPicModel(
    var url: String?,
    var path: String?,
    val guideResId: Int,
    val resId: Int,
    val resIdHighlight: Int,
    val necessary: Boolean,
    var name: String,
    var title: String,
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CameraPicModel

        if (url != other.url) return false
        if (path != other.path) return false
        if (guideResId != other.guideResId) return false
        if (resId != other.resId) return false
        if (resIdHighlight != other.resIdHighlight) return false
        if (necessary != other.necessary) return false

        return true
    }

    /**
     * Must stay consistent with equals, so both use the same six fields.
     */
    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + guideResId
        result = 31 * result + resId
        result = 31 * result + resIdHighlight
        result = 31 * result + necessary.hashCode()
        return result
    }

    override fun toString(): String {
        return "CameraPicModel(url=$url, path=$path, guideResId=$guideResId, resId=$resId, resIdHighlight=$resIdHighlight, necessary=$necessary, name='$name', title='$title')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(path)
        parcel.writeInt(guideResId)
        parcel.writeInt(resId)
        parcel.writeInt(resIdHighlight)
        // The Boolean is stored as the int 1 or 0, which matches the readInt() != 0 check in
        // createFromParcel.
        parcel.writeInt(if (necessary) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CameraPicModel> {
        /**
         * Reads fields in exactly the order writeToParcel writes them. Name and title are asserted
         * non-null, so a parcel holding null in either field throws.
         */
        override fun createFromParcel(parcel: Parcel): CameraPicModel {
            return CameraPicModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CameraPicModel?> {
            return arrayOfNulls(size)
        }
    }
}
