package com.qualador.opt.net.oss

import androidx.annotation.Keep

/**
 * OSS 上传 token 信息
 */
@Keep
data class OssTokenResp(
    val accessKeyId : String = "",
    val accessKeySecret : String = "",
    val bucketName : String = "", //oss bucketName
    val callbackBody : String = "", //OSS callback 回调 Body
    val callbackUrl : String = "", //OSS callback 回调地址
    val endPoint : String = "", //OSS 服务地址
    val expiration : String = "", //token 过期时间
    val securityToken : String = "", //token
    val fileNamePrefix : String = "", //上传文件前缀
)
