/*
 * Helpers for formatting text, numbers and device codes for display, GZIP plus Base64 round trips,
 * hex conversion, toasts and ARouter navigation. Price display chains three steps: createPriceSpan
 * turns the Double into text, removeZero trims the fraction, then setThousandthsSplit groups the
 * integer part. IMEI input goes through filterValidImeis, which strips labels and spaces and
 * passes each 15-character window to isValidImei for the check-digit test. Each compress has a
 * matching decompress on the same encoding: UTF-8 text inside GZIP, Base64 for the String form.
 * The toast helpers configure ToastUtils through static calls right before each show.
 */
package app.common.text

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.recycle.dialog.BaseApiConfig
import app.recycle.dialog.BaseApiType
import app.ui.helper.dpToPxFloat
import app.ui.helper.spToPxFloat
import app.ui.isNumeric
import app.update.UpgradePackage
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.rn.RNEvent
import com.qualador.jdx.ui_core.widgets.CustomTypefaceSpan
import com.qualador.jdx.ui_core.widgets.RoundTagSpan
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.Utils
import com.hjq.toast.ToastUtils
import com.hjq.toast.style.ToastBlackStyle
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.security.MessageDigest
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * 为整数部分每三位添加逗号
 */
fun String.setThousandthsSplit(): String {
    var value = this
    try {
        // Only the first two dot-separated parts are used, so "1.2.3" keeps "1" as the integer
        // part and ".2" as the fraction.
        val pointString = if (this.split(".").size > 1) {
            value = this.split(".")[0]
            "." + this.split(".")[1]
        } else {
            ""
        }
        var returnString = ""
        // Commas go after each index whose count (index + 1) leaves the same remainder mod 3 as
        // the length. For "1234567" (length 7, start 1) they follow indexes 0 and 3, giving
        // "1,234,567". For "123456" (start 0) one comma follows index 2, and the last index is
        // excluded, giving "123,456".
        val start = value.length % 3
        value.forEachIndexed { index, c ->
            returnString += c
            if ((index + 1) % 3 == start && index != (value.length - 1)) {
                returnString += ","
            }
        }
        value = (returnString + pointString)

    }catch (e:Exception){}
    return value
}

/**
 * 将11位手机号格式化为 3-4-4 格式
 */
fun String.formatPhoneNumber(): String {
    // Only the length is checked, not the characters; for example "13800138000" becomes "138 0013
    // 8000", and any other length comes back unchanged.
    if (this.length == 11) {
        val part1 = this.substring(0, 3)
        val part2 = this.substring(3, 7)
        val part3 = this.substring(7, 11)
        return "$part1 $part2 $part3"
    }
    return this
}

fun ByteArray.toHex(): String {
    // Masking with 0xFF maps negative bytes into 0..255, so -1 becomes "FF"; each byte always
    // gives two uppercase digits.
    return this.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
}

/**
 * 显示toast，内容为字符串资源
 */
fun Int.toast() {
    // The black style is set again on every call, using the application context.
    ToastUtils.initStyle(ToastBlackStyle(BaseApplication.context));
    ToastUtils.show(this)
}

fun String.toast(){
    ToastUtils.initStyle(ToastBlackStyle(BaseApplication.context));
    ToastUtils.show(this)
}

fun showToast(msg: String) = msg.toast()

fun showToastRes(@StringRes resId: Int) = resId.toast()

/**
 * 返回升级包的类别
 */
fun String.BoxUpgradeType(): UpgradePackage {
    // Compares against each enum constant's type string in turn; a string that matches none falls
    // back to ALL, the same as a real ALL match.
    if(this == UpgradePackage.ALL.type){
        return UpgradePackage.ALL
    }else if(this == UpgradePackage.ANDROID.type){
        return UpgradePackage.ANDROID
    }else if(this == UpgradePackage.IOS.type){
        return UpgradePackage.IOS
    }else if(this == UpgradePackage.C2BANDROID.type){
        return UpgradePackage.C2BANDROID
    }else if(this == UpgradePackage.C2BIOS.type){
        return UpgradePackage.C2BIOS
    }else if(this == UpgradePackage.JXBIN.type){
        return UpgradePackage.JXBIN
    }
    return UpgradePackage.ALL
}

/**
 * 文本压缩为GZIP，结果转换为Base64字符串
 */
fun String.compress(): String{
    // The buffer's starting capacity is the character count, only a sizing hint, since the
    // compressed UTF-8 size differs.
    val baos = ByteArrayOutputStream(this.length)
    // Closing the writer through use also closes the GZIP stream, which writes the GZIP trailer;
    // the bytes must be read only after that.
    GZIPOutputStream(baos).bufferedWriter(Charsets.UTF_8).use {
        it.write(this)
    }
    return baos.use {
        // Base64.DEFAULT adds line breaks to long output; decompress decodes with the same flag,
        // so the two round-trip.
        Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT)
    }
}

/**
 * byte数组压缩为GZIP
 */
fun ByteArray.compress(): ByteArray{
    val baos = ByteArrayOutputStream()
    // The GZIP stream must be closed before toByteArray, or the trailer is missing from the
    // result.
    GZIPOutputStream(baos).use {
        it.write(this)
    }
    return baos.use {
        it.toByteArray() ?: ByteArray(0)
    }
}


/**
 * 通过RN事件拨打电话
 */
fun callPhone(phoneNo: String){
    // Sends a "phoneCall" RNEvent, with the number under the key "phoneNo", to the routed handler
    // activity instead of dialing here.
    ARouter.getInstance()
        .build("/jdx_common/rn_event_handler_activity")
        .withParcelable("jdx_rn_event", RNEvent("phoneCall",hashMapOf("phoneNo" to phoneNo)))
        .navigation()
}

/**
 * 复制二进制流
 */
fun InputStream.copyTo(out: OutputStream, onCopy: (readLength: Long,currentLength:Int) -> Unit): Long{
    var readLength: Long = 0
    var currentLength: Int
    // Copies through an 8 KiB buffer and closes neither stream; the caller owns both.
    val bytes = ByteArray(8 * 1024)
    currentLength = read(bytes)
    // read returns -1 only at end of stream, so the loop ends there; a zero-length read still
    // writes nothing and still calls onCopy.
    while (currentLength >= 0) {
        out.write(bytes, 0, currentLength)
        readLength += currentLength
        // onCopy gets the running total and then the size of the chunk just written; after chunks
        // of 8192 and 100 bytes it sees (8192, 8192) and (8292, 100).
        onCopy(readLength,currentLength)
        currentLength = read(bytes)
    }
    return readLength
}

/**
 * 自定义toast
 */
fun String.customToast(){
    //1、加载布局文件
    val toastLayout = LayoutInflater.from(Utils.getApp()).inflate(R.layout.custom_toast_layout, null)
    //2、修改ImageView 和 TextView
    toastLayout.findViewById<ImageView>(R.id.ic_custom_toast)?.setImageResource(R.drawable.ic_toast_success)
    // The icon is always the success drawable, whatever the message.
    toastLayout.findViewById<TextView>(R.id.txt_custom_toast)?.text = this
    ToastUtils.setView(toastLayout)
    // Centers the toast both ways with no offset before showing this text in the custom view.
    ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
    ToastUtils.show(this)
}

/**
 * Base64文本解压GZIP为字符串，解压失败时返回空字符串
 */
fun String.decompress(): String{
    try {
        // Invalid Base64, data that is not GZIP, and truncated data all throw into the catch
        // below.
        val bais = ByteArrayInputStream(Base64.decode(this,Base64.DEFAULT))
        return GZIPInputStream(bais).bufferedReader(Charsets.UTF_8).use {
            it.readText()
        }
    }catch (e: Exception){
        Log.e("decompress","decompress string ${e}")
    }
    // Failure is logged and gives "", the same result as a payload that really held empty text.
    return ""
}

/**
 * 字节数组GZIP解压,unzip to string
 */
fun ByteArray.decompress(): String {
    val stringBuilder = StringBuilder()
    try {
        ByteArrayInputStream(this).use { bais ->
            GZIPInputStream(bais).use { gis ->
                InputStreamReader(gis, "UTF-8").use { reader ->
                    BufferedReader(reader).use { bufferedReader ->
                        var line: String? = null
                        // readLine drops line terminators, so "a\nb" comes back as "ab".
                        while ((bufferedReader.readLine().also { line = it}) != null) {
                            stringBuilder.append(line)
                        }
                    }
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()

    }
    // After an exception the text decoded so far is still returned, so a failure may give partial
    // output instead of "".
    return stringBuilder.toString()
}

/**
 * 生成PPN的title部分
 */
fun String.displayPpnTitle(start:Int,end:Int): SpannableStringBuilder {
    val ssBuilder = SpannableStringBuilder(this)
    try {
        // An end past the text returns the builder uncolored; other bad ranges, such as start
        // greater than end, make setSpan throw and are caught, with the same result.
        if (end > this.length){
            return ssBuilder
        }
        ssBuilder.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.colorSecondary3)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }catch (e: Exception){}
    return ssBuilder
}

/**
 * 对imeis 的结果进行过滤，得到一个有效的集合.
 */
fun filterValidImeis(res: MutableList<String>): MutableList<String> {
        val imeis = mutableListOf<String>()
        res.forEach {
            // Entries shorter than 15 characters are skipped before any cleaning, even though
            // cleaning only shortens them.
            if (it.length >= 15) {
                var imei = it.replace("\\s*".toRegex(), "")
                imei = imei.replace("[Ii1](ME|me|Me|mE)[Ii1]".toRegex(), "").replace("MEID","")
                imei = imei.trim()
                Log.d("filterImeis", "imei = $imei")
                if (imei.length > 15) {
                    // Every 15-character window is tested. For ":490154203237518" (length 16), the
                    // window at 0 fails the numeric check and the window at 1 passes. Several
                    // overlapping windows, or the same IMEI from two entries, may all be added.
                    for (ind in 0..(imei.length - 15)) {
                        val a = imei.substring(ind, ind + 15)
                        Log.d("filterImeis", "s = $a")
                        if (isValidImei(a)) {
                            imeis.add(a)
                        }
                    }
                } else if (imei.length == 15 && isValidImei(imei)) {
                    imeis.add(imei)
                }
            }
        }
        Log.d("filterImeis", "final imeis = $imeis")
        return imeis
}

/**
 * 显示IMEI SN 的方法
 */
fun buildImeiSnText(context: Context,imeis: MutableList<String>?,sn: String?): SpannableStringBuilder {
    val ssBuilder = SpannableStringBuilder()
    // Priority is the first IMEI, then the serial number, then the IMEI label with the no-data
    // text; a full-width colon separates label and value.
    if (imeis.isNullOrEmpty()) {
        if (sn.isNullOrBlank()) {
            ssBuilder.append(context.getString(R.string.imei)).append("：").append(context.getString(R.string.common_no_data_at_now))
        }else{
            ssBuilder.append(context.getString(R.string.serial_no)).append("：").append(sn)
        }
    } else {
        ssBuilder.append(context.getString(R.string.imei)).append("：").append(imeis.firstOrNull()?: context.getString(R.string.common_no_data_at_now))
    }
    return ssBuilder
}

/**
 * 等级标签 + SKU名称
 */
fun buildSkuTitle(context: Context, levelName: String, skuName: String): SpannableStringBuilder {
    val ssBuilder = SpannableStringBuilder()
    if (levelName.isNotBlank()){
        // Two spaces separate the tag from the SKU name, and the tag span below covers only the
        // level name characters.
        ssBuilder.append(levelName).append("  ")
    }
    ssBuilder.append(skuName)
    if (levelName.isNotBlank()){
        val backgroundSpan = RoundTagSpan(
            ContextCompat.getColor(context,R.color.commonColorRed),
            dpToPxFloat(if (levelName.length > 1){8f}else{12f}),
            dpToPxFloat(48f),
            spToPxFloat(12f),
            Color.WHITE
        )
        ssBuilder.setSpan(backgroundSpan,0,levelName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return ssBuilder
}

/**
 * 获取支付中心URL
 */
fun getPayCenterUrl(): String{
    // Only the product API type selects the production endpoint; every other type gets the
    // alternative one. The same rule applies to the next two functions.
    if (BaseApiConfig.getBaseApiType() == BaseApiType.BASE_API_PRODUCT.type) {
        return "https://www.shop.example/pay/center"
    }else{
        return "https://www.shop.example:8082/pay/center"
    }
}

/**
 * 获取回收服务中心URL
 */
fun getRecyclerUrl(): String{
    if (BaseApiConfig.getBaseApiType() == BaseApiType.BASE_API_PRODUCT.type) {
        return "https://shop.example/serviceCenter/recycler"
    }else{
        return "https://shop.example:8082/serviceCenter/recycler"
    }
}

/**
 * 获取用户中心URL
 */
fun getUserCenterUrl(): String{
    if (BaseApiConfig.getBaseApiType() == BaseApiType.BASE_API_PRODUCT.type) {
        return "https://shop.example/serviceCenter/user"
    }else{
        return "https://shop.example:8082/serviceCenter/user"
    }
}


/**
 * 将16进制的字符串转换为字符串
 */
fun hexToString(hexString: String): String {
    // Odd-length input returns "" instead of dropping a character.
    if (hexString.length % 2 != 0) {
        return ""
    }
    val result = StringBuilder()
    var i = 0
    while (i < hexString.length) {
        val string = hexString.substring(i, i + 2)
        // Each pair becomes one char with that code, 0..255, with no UTF-8 decoding: "4142" gives
        // "AB". A non-hex pair throws NumberFormatException.
        result.append(string.toInt(16).toChar())
        i += 2
    }
    return result.toString()
}

/**
 * 判断字符串是否只由Base64字符组成
 */
fun String.isBase64Encoded(): Boolean {
    // Padding '=' is outside the class, so padded Base64 returns false; an empty string also
    // returns false, because '+' needs at least one character.
    val base64Regex = "^[a-zA-Z0-9+/]+$"
    return matches(base64Regex.toRegex())
}

/**
 * 将16进制的字符串转换为字节数组
 */
fun hexToBytes(s: String): ByteArray {
    val len = s.length
    val data = ByteArray(len / 2)
    var i = 0
    // With odd length the last character is ignored; "0aFF" gives bytes 10 and -1.
    while (i < len - 1) {
        data[i / 2] =
            ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
        i += 2
    }
    return data
}

/**
 * Checks whether an IMEI code is valid.
 * IMEI => International Mobile Equipment Identity.
 *
 * @param imei code to check.
 * @return true if [imei] is valid, false otherwise.
 */
fun isValidImei(imei: String): Boolean {
    // Rejects anything that is not exactly 15 characters or that isNumeric does not accept.
    if (imei.length != 15 || !imei.isNumeric()) {
        return false
    }

    Log.d("OcrCaptureUtils", "imei = $imei")

    try {
        val check = imei.substring(14)
        if (!check.isNumeric()) {
            return false
        }
        val checkInt = Integer.parseInt(check)
        Log.d("OcrCaptureUtils", "check = $checkInt")
        val arrImei = imei.toCharArray()
        var result = 0
        var i = 0
        // Luhn sum over the first 14 digits: each even-index digit is added as it is, and each
        // odd-index digit is doubled, with 1 + (c % 10) reducing 10..18 to its digit sum. For
        // 490154203237518 the sum is 52.
        while (i < arrImei.size - 1) {
            val a = arrImei[i].toString().toInt()
            i++
            var c = arrImei[i].toString().toInt()
            c *= 2
            if (c >= 10) {
                c = 1 + (c % 10)
            }

            result += a + c
            i++
        }
        // The check digit is whatever brings the sum up to a multiple of ten: 52 gives 10 - 2 = 8,
        // which matches the last digit 8.
        if (result % 10 == 0) {
            result = 0
        } else {
            result = 10 - result % 10
        }
        Log.d("OcrCaptureUtils", "result int = $result")
        return result == checkInt
    } catch (e: java.lang.Exception) {
        Log.e("OcrCaptureUtils", "check imei error: $e")
        return false
    }

}

/**
 * 判断一个数是否为整数
 */
fun Float.isWholeNumber(): Boolean{
    // Works on Float.toString: "3.0" gives fraction 0 and true, while "3.5" gives 5 and false; a
    // fraction that does not parse as an Int is also treated as 0.
    val split = this.toString().split(".")
    val right = if (split.size > 1) split[1].toIntOrNull() else null
    return (right ?:0) == 0
}

/**
 * 判断IMEI列表是否都为数字
 */
fun allImeisValid(imeis: MutableList<String>): Boolean{
    // An empty list is treated as invalid; entries are checked only with isNumeric, not for length
    // or check digit.
    if (imeis.isEmpty()){
        return false
    }
    imeis.forEach {
        if (!it.isNumeric()){
            return false
        }
    }
    return true
}


fun ByteArray.md5():ByteArray{
    // Returns the raw 16-byte digest; toHex above turns it into a 32-character string.
    return MessageDigest.getInstance("MD5").digest(this)
}

/**
 * 价格文本：去掉多余的0，可选千分位分隔，DIN字体加粗
 */
fun Double.createPriceSpan(isSplit: Boolean = true):SpannableString{
    // The typeface is loaded from assets again on each call.
    val typeface = Typeface.createFromAsset(Utils.getApp().assets, "fonts/DINAlternate.ttf")
    // 1200.0 gives "1200.0", then "1200" after removeZero, then "1,200" after the split; 1234.5
    // becomes "1,234.5".
    var priceString = this.toString()
    priceString = priceString.removeZero()
    if (isSplit){
        priceString = priceString.setThousandthsSplit()
    }
    val titleStringSpan = SpannableString(priceString)
    titleStringSpan.setSpan(
        CustomTypefaceSpan("", typeface),
        0,
        priceString.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    );
    titleStringSpan.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        priceString.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return titleStringSpan
}

fun openLoginActivity() {
    ARouter.getInstance()
        .build("/jdx/login_activity")
        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        .navigation();
}

/**
 * 去除后面的0 精简
 */
fun String.removeZero(): String {
    var result = this
    // Trimming runs only when a dot is found after the first character, so integers like "100"
    // keep their zeros. "1.500" becomes "1.5", and "2.000" becomes "2." and then "2".
    if (result.indexOf(".") > 0) {
        //去掉多余的0
        result = result.replace("0+?$".toRegex(), "");
        //如最后一位是.则去掉
        result = result.replace("[.]$".toRegex(), "");
    }
    return result
}

/**
 * A section title whose characters from [start] to [end] (the count) stand out in red.
 */
fun String.buildPpnTitle(start: Int, end: Int): CharSequence = SpannableString(this).apply {
    // Both ends are clamped to the length, so indexes past the end shorten the red range instead
    // of throwing; start greater than end still makes setSpan throw.
    setSpan(ForegroundColorSpan(ContextCompat.getColor(Utils.getApp(), R.color.commonColorRed)), start.coerceAtMost(length), end.coerceAtMost(length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
