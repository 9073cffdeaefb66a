package app.ui

/**
 * True for a non-empty string of decimal digits only.
 */
fun String.isNumeric(): Boolean = isNotEmpty() && all { it in '0'..'9' }
