package app.logging

import java.io.File

/**
 * Receives the log files that [LogUtil.queryLogFiles] found.
 */
interface LogFilesCallback {
    /**
     * Called on a worker thread, with only existing files; the list may be empty.
     */
    fun onFilesReady(logFiles: List<File>?)
}
