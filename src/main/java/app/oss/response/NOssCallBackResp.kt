/*
 * Response shape holding a code, a message and a nested file record (name, serial numbers, url);
 * the defaults allow construction with no arguments.
 */
package app.oss.response

data class NOssCallBackResp(
        val code : Int = 0,
        val data : Data = Data(),
        val resultMessage : String = ""
) {
    data class Data(
            val fileName : String = "",
            val fundationReferSerialNo : String = "",
            val serialNo : String = "",
            val url : String = ""
    )
}
