/*
 * Describes a text recognition result: the full content, the image sizes and angle, and a list of
 * per-word entries with their boxes and corner points. Every field has a default, so an instance
 * can be built with no arguments.
 */
package me.garririx.barcode_scanner.scanner.model

import androidx.annotation.Keep

/**
 * 阿里的OCR返回模型
 */

@Keep
data class AliOcrRespModel(
    val angle: Int = 0,
    val content: String = "",
    val height: Int = 0,
    val orgHeight: Int = 0,
    val orgWidth: Int = 0,
    val prism_version: String = "",
    val prism_wnum: Int = 0,
    val prism_wordsInfo: List<PrismWordsInfo> = listOf(),
    val sid: String = "",
    val width: Int = 0,
) {
    /**
     * One recognised word: its text, a box given by x, y, width and height, its angle, and its
     * outline points.
     */
    data class PrismWordsInfo(
        val angle: Int = 0,
        val direction: Int = 0,
        val height: Int = 0,
        val pos: List<Po> = listOf(),
        val width: Int = 0,
        val word: String = "",
        val x: Int = 0,
        val y: Int = 0
    ) {
        /**
         * A single x,y point in the word's pos outline.
         */
        data class Po(
            val x: Int = 0,
            val y: Int = 0,
        )
    }
}
