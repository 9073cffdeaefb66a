package app.common.text

import app.crypto2.CryptoUtil
import com.blankj.utilcode.util.Utils
import com.qualador.jdx.jdx_common.R

/**
 * Decrypts the report data that the qa service sends encrypted, with the app's report data key.
 */
object AesCipher {
    fun decrypt(data: String): String = CryptoUtil.decrypt(data, Utils.getApp().getString(R.string.report_data_key))
}
