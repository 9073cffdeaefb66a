/*
 * Unchecked exception holding a status code and error body; a null body yields an empty message.
 */
package api.errors

class ErrorBodyException(
    val code: Int,
    val errorBody: String?
) : RuntimeException(errorBody ?: "")
