/*
 * Provides string helpers built around a Triple DES (DESede) cipher. encrypt and decrypt both pad
 * or cut the password to 24 characters, build a key from its UTF-8 bytes, run ECB with PKCS5
 * padding and carry ciphertext as Base64 text. Alongside sit SHA-256-to-Base64 hashing, a random
 * letters-and-digits generator, an in-place shuffle and a fixed-width string splitter. The object
 * holds no mutable state, and each call builds its own Random, MessageDigest or Cipher.
 */
package app.crypto2

import android.util.Base64
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object CryptoUtil {
    const val KEY_SDK_VERSION = "sdkVersion"
    const val KEY_DEVICE_TYPE = "deviceType"
    const val KEY_IDENTIFY_CODE = "identifyCode"
    const val KEY_UA = "ua"
    const val KEY_TIMESTAMP = "timestamp"
    const val VERSION = "1.5"
    const val PACKAGE_NAME = "com.qualador.chromosomesdk"
    const val DB_NAME = "chromosome_de"
    const val ALGORITHM_DESEDE = "DESede"

    /**
     * decrypt uses this to turn plaintext bytes back into text, matching the UTF-8 encoding that
     * encrypt applies.
     */
    val charset: Charset = Charset.forName("UTF-8")

    /**
     * Appends '0' characters until the string reaches length, or keeps only its first length
     * characters. For example, "abc" with 24 becomes "abc" plus 21 zeros, and a 30-character
     * string keeps its first 24. The result counts characters, so its UTF-8 byte count can exceed
     * length when the text holds non-ASCII characters.
     */
    private fun fixLength(str: String, length: Int): String {
        var str = str
        val tmplen: Int = str.length
        if (tmplen < length) {
            var i = tmplen
            while (i < length) {
                val stringBuffer = StringBuffer()
                stringBuffer.append(str).append("0")
                str = stringBuffer.toString()
                // i follows the new length, so the loop ends after exactly length - tmplen
                // appends.
                i = str.length
            }
        } else {
            str = str.substring(0, length)
        }
        return str
    }

    /**
     * For each of the l positions, a coin flip picks a digit or a letter. Each digit then has a
     * 1/20 chance and each letter a 1/104 chance. An l of 0 or less returns "".
     */
    fun randomString(l: Int): String {
        var sRet = ""
        val r = Random()
        for (i in 0 until l) {
            var s = if (r.nextInt(2) % 2 == 0) "num" else "char"
            if ("char".equals(s, ignoreCase = true)) { // 字母
                // 'A'.code is 65 and 'a'.code is 97, so adding nextInt(26) lands in 65..90 or
                // 97..122, which is A-Z or a-z.
                val ret: Int = ((if (r.nextInt(2) % 2 == 0) 'A'.code else 'a'.code)
                        .toInt() + r.nextInt(26))
                sRet += ret.toChar()
            } else if ("num".equals(s, ignoreCase = true)) { // 数字
                sRet += r.nextInt(10).toString()
            }
        }
        return sRet
    }

    /**
     * Reads the http.agent system property and, when it is unset, returns the literal text
     * "http.agent" instead of null.
     */
    val userAgent: String
        get() {
            val property = System.getProperty("http.agent")
            return property ?: "http.agent"
        }

    // DESede加密
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Blocks are 8 bytes and PKCS5 always adds padding: a 5-byte message becomes 8 bytes (12
     * Base64 characters), and a 16-byte message becomes 24. Base64.DEFAULT breaks lines every 76
     * characters and adds a trailing newline, and the replace removes them so the result is one
     * line. decrypt reverses this only with the same password, because both derive the key through
     * fixLength.
     */
    fun encrypt(message: String, password: String): String {
        val data = fixLength(password, 24).toByteArray(Charsets.UTF_8)

        val desKey: SecretKey = SecretKeySpec(data, ALGORITHM_DESEDE)
        //Cipher有加密或解密的功能，Cipher就是加密或解密的引擎
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        //ENCRYPT_MODE代表加密,
        //用Cipher的init方法为它初始化一些参数,并为其指定一个密钥
        cipher.init(Cipher.ENCRYPT_MODE, desKey)
        //开始加密
        val result = Base64.encodeToString(cipher.doFinal(message.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
        return result.replace("\n", "")
    }

    // DESede解密
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * A wrong password or altered ciphertext usually fails in doFinal with BadPaddingException,
     * and malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    fun decrypt(data: String, password: String): String {
        val key = fixLength(password, 24)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val result: ByteArray
        //生成密钥
        val desKey: SecretKey = SecretKeySpec(keyBytes, ALGORITHM_DESEDE)

        //Cipher有加密或解密的功能，Cipher就是加密或解密的引擎
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        //DECRYPT_MODE代表解密,
        //用Cipher的init方法为它初始化一些参数,并为其指定一个密钥
        cipher.init(Cipher.DECRYPT_MODE, desKey)
        //开始解密
        result = cipher.doFinal(Base64.decode(data.toByteArray(Charsets.UTF_8), Base64.DEFAULT))
        return String(result, charset)
    }

    // sha256Base64编码
    fun sha256Base64(source: String): String {
        // Kotlin's toByteArray() defaults to UTF-8. The 32-byte digest encodes to 44 Base64
        // characters, and the replace strips the newline that DEFAULT appends.
        try {
            val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
            digest.update(source.toByteArray())
            val encodeToString = Base64.encodeToString(digest.digest(), Base64.DEFAULT)
            return encodeToString.replace("\n", "")
        } catch (e: NoSuchAlgorithmException) {
            // Java platforms must support SHA-256, so wrapping the checked exception spares
            // callers from declaring it.
            throw RuntimeException(e)
        }
    }

    /**
     * Fisher-Yates from the end: each index i swaps with a random index in 0..i. Arrays of size 0
     * or 1 are left unchanged.
     */
    fun shuffle(array: IntArray) {
        val r = Random()
        for (i in array.size - 1 downTo 1) {
            val ri: Int = r.nextInt(i + 1)
            val tmp = array[i]
            array[i] = array[ri]
            array[ri] = tmp
        }
    }

    /**
     * num is the ceiling of length / len. For example, "abcdefg" with len 3 gives (7+2)/3 = 3
     * pieces: "abc", "def", "g". An empty src gives an empty array, and len must be positive,
     * since 0 throws ArithmeticException.
     */
    fun split(src: String, len: Int): Array<String> {
        val num = (src.length + len - 1) / len
        val result = Array(num) { "" }
        for (i in 0 until num) {
            result[i] = if (i < num - 1) {
                src.substring(i * len, (i + 1) * len)
            } else {
                // The last piece takes the remainder, so it can be shorter than len.
                src.substring(i * len)
            }
        }
        return result
    }
}
