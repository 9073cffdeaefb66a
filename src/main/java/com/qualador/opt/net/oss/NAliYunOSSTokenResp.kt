/*
 * Models a reply holding Aliyun OSS access credentials, bucket, endpoint, expiration, callback
 * settings and a file name prefix, alongside the usual status code and message.
 */
package com.qualador.opt.net.oss

import androidx.annotation.Keep

@Keep
data class NAliYunOSSTokenResp(
        val code: Int = 0,
        val data: Data = Data(),
        val resultMessage: String = ""
) {
    /**
     * Each field defaults to an empty string when not passed to the constructor.
     */
    data class Data(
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
}
