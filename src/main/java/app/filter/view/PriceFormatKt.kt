/*
 * Builds styled price text for Android views by wrapping a String or BigDecimal in a
 * SpannableString with AbsoluteSizeSpan ranges and a CustomTypefaceSpan made from the DINAlternate
 * font asset. formatRmb turns the number into text through formatNumber and one of two string
 * resources, strips trailing zero decimals, then lays size, color and font spans over fixed index
 * ranges. The BigDecimal extensions absOrNull, isGreaterThan and isZero each give a defined result
 * for null, so checks on nullable prices chain without separate null branches.
 */
package app.filter.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import app.ui.helper.spToPx
import com.qualador.jdx.ui_core.R
import com.qualador.jdx.ui_core.widgets.CustomTypefaceSpan
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

/**
 * Threshold for formatRmb's conversion: only absolute values strictly above it are divided, so
 * exactly 10000 is shown unchanged.
 */
private val TEN_THOUSAND = BigDecimal(10_000)
private val HUNDRED_MILLION = BigDecimal(100_000_000)
/**
 * Passes null through, so -20000 and 20000 both compare against TEN_THOUSAND by size alone.
 */
fun BigDecimal?.absOrNull(): BigDecimal? = this?.abs()


/**
 * Loads the font asset on every call and spans it over start to end, which must lie within origin
 * or setSpan throws IndexOutOfBoundsException.
 */
fun applyDinFont(context: Context, origin: String, start: Int, end: Int): SpannableString {
    val text = SpannableString(origin)

    var tf = Typeface.createFromAsset(context.assets, "fonts/DINAlternate.ttf")
    text.setSpan(CustomTypefaceSpan("", tf), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}

/**
 * 在价格后面追加单位，单位使用 unitSize 字号，整体使用 DIN 字体
 * @param context
 * @param unit 单位
 * @param unitSize 单位字号（sp）
 */
fun String?.appendUnitSpan(context: Context, unit: String = "分", unitSize: Int = 12): SpannableString {
    return if (this != null) {
        val price = this + unit
        val text = SpannableString(price)
        val unitTextSpan = AbsoluteSizeSpan(unitSize, true)

        val tf = Typeface.createFromAsset(context.assets, "fonts/DINAlternate.ttf")
        // length here is the receiver's length, so the unit span starts right after the price:
        // "7001" plus "分" gives 4..5; the true flag makes unitSize a dip value.
        text.setSpan(unitTextSpan, length, price.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        text.setSpan(CustomTypefaceSpan("", tf), 0, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text
    } else {
        // A null price yields an empty span, not the unit alone.
        SpannableString("")
    }
}

/**
 * 在价格后面用括号包裹，并且追加单位
 * 例如 this = 7001 -> "(7001分)"
 * 其中只有 数字是 bigSize的
 */
fun String?.wrapWithUnitSpan(context: Context, unit: String = "分"): SpannableString {
    return if (this != null) {
        val price = "($this$unit)"
        val text = SpannableString(price)

        val tv = Typeface.createFromAsset(context.assets, "fonts/DINAlternate.ttf")
        text.run {
            // With "7001" and "分" the text is "(7001分)" of length 7: "(" at 0 gets 12, "7001" at
            // 1..5 gets 15, and "分)" at 5..7 gets 12; these ranges assume a one-character unit.
            setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(15, true), 1, price.length - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(12, true), price.length - 2, price.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The font covers "(7001" and ")" and skips the unit character at length minus 2.
            setSpan(CustomTypefaceSpan("", tv), 0, price.length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CustomTypefaceSpan("", tv), price.length - 1, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text
    } else {
        SpannableString("")
    }
}

/**
 * 大于
 */
fun BigDecimal?.isGreaterThan(other: BigDecimal): Boolean {
    // Null is never greater; the > operator uses compareTo, so scale does not matter.
    this ?: return false
    return this > other
}

/**
 * 是否为0
 */
fun BigDecimal?.isZero(): Boolean {
    // Null counts as zero, and compareTo ignores scale, so 0.00 is zero as well.
    return this == null || this.abs().compareTo(BigDecimal(0.0)) == 0 || this.abs().compareTo(BigDecimal(0)) == 0
}

/**
 * 数字转换
 * @param minimumDigits 最少的小数位数
 * @param maximumDigits 最多的小数位数
 * @param roundingMode 舍入模式，例如HALF_UP，是四舍五入
 * @return 如果数字为空返回--
 */
fun Any?.formatNumber(minimumDigits: Int = 0, maximumDigits: Int = 0, roundingMode: RoundingMode = RoundingMode.HALF_UP): String {
    // Null gives "--"; otherwise the default locale's format with grouping is used, so with the
    // default arguments 1234.5 becomes "1,235" in an English locale.
    if (this == null) {
        return "--"
    }
    val format = NumberFormat.getInstance().apply {
        minimumFractionDigits = minimumDigits
        maximumFractionDigits = maximumDigits
        this.roundingMode = roundingMode
    }
    return format.format(this)
}

/**
 * 格式化价格格式，输出结果是 ¥ + 数字
 * @param minimumDigits 最少的小数位数
 * @param maximumDigits 最多的小数位数
 * @param roundingMode 舍入模式，例如HALF_UP，是四舍五入
 * @param symbolSizeSp 货币符号字号（sp）
 * 格式如下
 * ¥100
 * ┗→货币符号
 *   ┗→后面是空格
 *     ┗→后面是阿拉伯数字
 *       ┗→后面是"点"
 *         ┗→后面是数字
 * @return 如果数字为空返回¥--
 */
fun BigDecimal?.formatRmb(context: Context, minimumDigits: Int = 2, maximumDigits: Int = 2,
                          roundingMode: RoundingMode = RoundingMode.HALF_UP,
                          symbolSizeSp: Float? = null, numberSizeSp: Float? = null, decimalSizeSp: Float? = null,
                          characterSizeSp: Float? = null, convertTenThousand: Boolean = true, showZeroDecimal: Boolean = false,
                          zeroColor: Int? = null, changeFont: Boolean = true
): SpannableString {
    // Example: 12345.678 is above TEN_THOUSAND, so 1.2345678 is formatted to "1.23" and placed in
    // rmb_formatter_1; 10000 and null use rmb_formatter, with null shown as "--".
    var rmbStr = if (convertTenThousand) {
        // 小于等于1w时，保持原值
        if (this.absOrNull().isGreaterThan(TEN_THOUSAND)) {
            context.getString(R.string.rmb_formatter_1, this?.divide(TEN_THOUSAND).formatNumber(minimumDigits, maximumDigits, roundingMode))
        } else {
            context.getString(R.string.rmb_formatter, this.formatNumber(minimumDigits, maximumDigits, roundingMode))
        }
    } else {
        context.getString(R.string.rmb_formatter, this.formatNumber(minimumDigits, maximumDigits, roundingMode))
    }
    if (showZeroDecimal.not()) {
        // Removes a dot followed only by zeros at the very end of the string, so text ending in
        // "100.00" ends in "100" while "1.50" stays.
        rmbStr = rmbStr.replace("""\.[0]+$""".toRegex(), "")
    }

    Log.d("rmb_formatter", "rmbStr = $rmbStr")
    val span = SpannableString(rmbStr)
    if (symbolSizeSp != null) {
        span.setSpan(AbsoluteSizeSpan(spToPx(symbolSizeSp),), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    if (numberSizeSp != null) {
        // These spans assume the formatted string has the symbol at index 0 and the number from
        // index 2 onward.
        span.setSpan(AbsoluteSizeSpan(spToPx(numberSizeSp)), 2, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Decimal sizing applies only when zero decimals are kept and a dot exists, covering the first
    // dot through the end.
    if (showZeroDecimal && decimalSizeSp != null && span.indexOf(".") >= 0) {
        span.setSpan(AbsoluteSizeSpan(spToPx(decimalSizeSp)), span.indexOf("."), span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    if (convertTenThousand && this.absOrNull().isGreaterThan(TEN_THOUSAND) && characterSizeSp != null) {
        // In the ten-thousand case only the last character gets characterSizeSp, and the font span
        // below stops before it.
        span.setSpan(AbsoluteSizeSpan(spToPx(characterSizeSp)), span.length - 1, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // isZero is true for null, so a null price is colored too.
    if (zeroColor != null && this.isZero()) {
        span.setSpan(ForegroundColorSpan(zeroColor), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    if (changeFont) {
        val tf = Typeface.createFromAsset(context.assets, "fonts/DINAlternate.ttf")
        span.setSpan(
                CustomTypefaceSpan("", tf),
                0,
                if(convertTenThousand && this.absOrNull().isGreaterThan(TEN_THOUSAND)) span.length-1 else span.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return span
}
