/*
 * Exposes the nullable BigDecimal formatRmb extension as a plain function with positional
 * arguments, so every setting is passed explicitly.
 */
package app.filter.view

import android.content.Context
import android.text.SpannableString
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * rmbBigSize sizes the digits and rmbSmallSize the symbol; ten-thousand conversion is always off
 * and zero decimals are always shown.
 */
fun formatRmb(
    value: BigDecimal?, context: Context, rmbIntLength: Int, decimalLength: Int,
    roundingMode: RoundingMode, rmbBigSize: Float, rmbSmallSize: Float
): SpannableString = value.formatRmb(
    context, minimumDigits = rmbIntLength, maximumDigits = decimalLength, roundingMode = roundingMode,
    symbolSizeSp = rmbSmallSize, numberSizeSp = rmbBigSize, convertTenThousand = false, showZeroDecimal = true
)
