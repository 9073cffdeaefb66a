/*
 * Plain data holder for a version-check response; the defaults give an empty version and content,
 * a size of "80.00" and an empty update list.
 */
package com.qualador.jdx.jdx_common.resp

data class BoxVersionCheckResp(
    val version: String = "",//盒子检测app版本号
    val content: String = "",//检测app版本说明
    val size:String="80.00",//检测app包的大小
    val needUpdate: List<String> = listOf()
) {
    /**
     * Replaces the generated data-class text with a braced form that lists all four fields.
     */
    override fun toString(): String {
        return "{" +
                "version: $version," +
                " needUpdate: $needUpdate," +
                " content: $content, " +
                "size = $size" +
                "}"

    }
}
