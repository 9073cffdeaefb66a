/*
 * Accepts only non-blank text of eleven digits beginning with 1.
 */
package app.common

import java.util.regex.Pattern

private const val PHONE_REGEX = "^1[0-9]{10}$"

fun isValidPhoneNumber(s: CharSequence) = s.isNotBlank()
        && Pattern.compile(PHONE_REGEX)
    .matcher(s)
    .matches()
