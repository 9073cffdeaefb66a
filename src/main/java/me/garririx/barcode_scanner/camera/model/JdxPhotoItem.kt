/*
 * Parcelable photo entry keyed by a Long tag, with an optional name, remote url, local path and a
 * mutable upload status. Equality and hashing consider only tag, url and path. Changing
 * uploadStatus or name therefore does not alter how items compare or hash in sets and maps. The
 * parcel form follows the constructor order and stores the status by its enum name.
 */
package me.garririx.barcode_scanner.camera.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.scanner.upload.status.UploadStatus

@Keep
data class JdxPhotoItem(
    val tag: Long,
    val name: String? = null,
    var url: String?,
    var path: String?,
    var uploadStatus: UploadStatus = UploadStatus.STATUS_IDLE,
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as JdxPhotoItem

        if (tag != other.tag) return false
        if (url != other.url) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(tag)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(path)
        // Stored by constant name and restored with valueOf, so an unknown name in the parcel
        // makes createFromParcel throw.
        parcel.writeString(uploadStatus.name)
    }

    companion object CREATOR : Parcelable.Creator<JdxPhotoItem> {
        override fun createFromParcel(parcel: Parcel): JdxPhotoItem {
            return JdxPhotoItem(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                UploadStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<JdxPhotoItem?> {
            return arrayOfNulls(size)
        }
    }
}
