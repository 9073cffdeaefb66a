/*
 * Holds object-storage keys, token, bucket, endpoint, callback and expiry values as strings. Every
 * field defaults to empty, so missing fields still construct.
 */
package com.qualador.jdx.jdx_common.resp

data class AliYunOssRespModel(

    val accessKeyId: String = "",

    val accessKeySecret: String = "",

    val bucketName: String = "",

    val callbackBody: String = "",

    val callbackUrl: String = "",

    val endPoint: String = "",

    val expiration: String = "",

    val securityToken: String = "",

    val fileNamePrefix: String = ""
)
