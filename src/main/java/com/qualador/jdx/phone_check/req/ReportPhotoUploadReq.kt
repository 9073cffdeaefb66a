/*
 * Groups newly uploaded multipart file parts and existing file references under one report number,
 * each entry carrying its own order.
 */
package com.qualador.jdx.phone_check.req

import okhttp3.MultipartBody

/**
 * 上传报告图片
 */
data class ReportPhotoUploadReq(
    val newFileList: List<NewFileList>,
    val oldFileList: List<OldFileList>,
    val reportNo: String
){
    /**
     * A new file, sent as a multipart part, with its position.
     */
    data class NewFileList(
        val order: Int,
        val multipartFile: MultipartBody.Part
    )
    /**
     * An existing file, referenced by string, with its position.
     */
    data class OldFileList(
        val oldFile: String,
        val order: Int
    )
}
