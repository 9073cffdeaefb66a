package app.common.text

import android.util.Base64
import com.blankj.utilcode.util.Utils
import com.qualador.jdx.jdx_common.R
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the report data that the qa service sends encrypted, with the app's report data key: Base64 text of
 * AES/ECB/PKCS5Padding, the AES key being the SHA-256 of the report data key (AES-256).
 */
object AesCipher {
    fun decrypt(data: String): String {
        // The key is derived again on every call. The 32-byte SHA-256 digest makes this AES-256.
        val key = MessageDigest.getInstance("SHA-256").digest(Utils.getApp().getString(R.string.report_data_key).toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES")) }
        // Base64.decode throws IllegalArgumentException on bad Base64, and doFinal throws when the
        // key or padding does not match.
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
