/*
 * Holds one shared map of default request headers, filled once by the init block, which addHeaders
 * extends and returns.
 */
package app.net.client3

class HttpHeaders private constructor() {
    companion object HttpHeadersCompanion {
        private val defaultHeaders: HashMap<String, String> = HashMap()
        @JvmStatic
        fun addHeaders(
            headers: Map<String, String>,
        ): MutableMap<String, String>{
            // Existing keys are overwritten, and the shared map itself is returned, so a caller's
            // edits change what later calls return.
            defaultHeaders.putAll(headers)
            return defaultHeaders
        }
        init {
            defaultHeaders["X-Requested-With"] = "XMLHttpRequest"
            defaultHeaders["Accept"] = "application/json"
            defaultHeaders["Platform"] = "Android"
            defaultHeaders["User-Agent"] = buildUserAgent()
        }
        @JvmStatic
        fun buildUserAgent(): String {
            return try {
                var agent = System.getProperty("http.agent") ?: ""
                val sb = StringBuffer()
                for (element in agent) {
                    if (element.code > 31 && element.code < 127) // and lower than 127
                        sb.append(element)
                    else
                    // rest encode it with leading 0's
                        sb.append(String.format("\\u%04x", element.code))
                }

                sb.toString()
            } catch (e: Exception) {
                ""
            }
        }
    }
}
