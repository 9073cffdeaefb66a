/*
 * Holds a process-wide local file directory and remote assets URL. setPaths stores both values.
 * Each getter throws an Exception while its value is blank, including whitespace only, so setPaths
 * must run before either getter is used.
 */
package app.assets.download

object AssetsPaths {
    private var filePath: String = ""
    private var remoteAssetsUrl: String = ""

    @Throws(Exception::class)
    fun getRemoteAssetsUrl(): String {
        if (remoteAssetsUrl.isBlank()) {
            throw Exception("请在MainApplication中初始化文件目录 RNAssetsLoader.setRnAssetsFileDir(dir)")
        }
        return remoteAssetsUrl
    }

    @Throws(Exception::class)
    fun getFilePath(): String {
        if (filePath.isBlank()) {
            throw Exception("请在MainApplication中初始化文件目录 RNAssetsLoader.setRnAssetsFileDir(dir)")
        }
        return filePath
    }

    fun setPaths(filePath: String, remoteAssetsUrlPath: String) {
        this.filePath = filePath
        this.remoteAssetsUrl = remoteAssetsUrlPath
    }
}
