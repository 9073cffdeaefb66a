/*
 * Unchecked exception pairing a status code with a message; the originating request can be
 * attached after construction.
 */
package api.errors

import okhttp3.Request

class HttpResponseException(val code: Int, errorMessage: String?)
    : RuntimeException(errorMessage ?: "") {
    var request: Request? = null
}
