/*
 * Parcelable record of one channel account, generated by Parcelize, where every field is nullable
 * and defaults to null.
 */
package com.qualador.jdx.machineman.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChannelAccountVo(
        val channelId: Int? = null,
        val id: Int? = null,
        val permission: Int? = null,
        val phone: String? = null,
        val status: Int? = null,
        val userId: Int? = null
):Parcelable
