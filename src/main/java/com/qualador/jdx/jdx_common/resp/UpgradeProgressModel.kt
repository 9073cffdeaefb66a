package com.qualador.jdx.jdx_common.resp

/** 下载更新
 *  @param progress  百分比
 *  @param finalPath  最终地址
 */
class UpgradeProgressModel(val progress: Int, val finalPath: String) {

    /**
     * For example, progress 50 prints as {progress: 50, finalPath: ...}.
     */
    override fun toString(): String {
        return "{progress: $progress, finalPath: $finalPath}"
    }
}
