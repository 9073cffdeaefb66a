/*
 * Produces one device-identifying UUID per process and keeps it across launches in a multi-process
 * MMKV store. The first construction checks a volatile companion field, then checks it again under
 * a class lock, and reads any stored value. If none is stored, it derives a name-based UUID from
 * ANDROID_ID, then from IMEI or the device id, then from build-property digits combined with the
 * hardware serial. If all of these fail, it uses a random UUID, and it writes the result back to
 * the store. Later instances only read the shared field.
 */
package app.common

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import com.tencent.mmkv.MMKV
import java.nio.charset.Charset
import java.util.UUID

/**
 * 设备识码（设备识别号）辅助工具类
 * 
 */
class DeviceIdFactory(context: Context) {
    
    /**
     * The MMKV instance is opened on first use. Multi-process mode lets the app's other processes
     * read the same stored identifier.
     */
    private val mmkvLazy = lazy { MMKV.mmkvWithID(PREFS_DEVICE_ID, MMKV.MULTI_PROCESS_MODE) }
    private val mmkv get() = mmkvLazy.value
    
    init {
        // Checking the volatile field again inside the lock means only the first thread computes
        // the value, and later threads see it already set.
        if (uuid == null) {
            synchronized(DeviceIdFactory::class.java) {
                if (uuid == null) {
                    //从MMKV读取uuid
                    val uuidDefStr = mmkv?.decodeString(PREFS_DEVICE_ID_UUID, "") ?: ""
                    // A stored value wins, so the identifier stays the same across launches even
                    // if the sources below change.
                    if (uuidDefStr.isNotBlank()) {
                        uuid = UUID.fromString(uuidDefStr)
                    } else {
                        // 获取设备识别码
                        val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                        try {
                            // A null or blank ID is rejected, and so is any value on the invalid
                            // list.
                            if (!androidId.isNullOrBlank() && !INVALID_ANDROID_IDS.contains(androidId)) {
                                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID
                                // always maps to the same UUID.
                                uuid = UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf-8")))
                            } else {
                                // Reading the IMEI or device id needs phone-state permission. A
                                // SecurityException, or a null value assigned to the non-null
                                // String, ends in the outer catch, which falls back to a random
                                // UUID.
                                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                val imei: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    tm.imei
                                } else {
                                    tm.deviceId
                                };
                                // Blank values and values starting with "0000" are treated as
                                // missing.
                                if (!imei.isBlank() && !imei.startsWith("0000")) {
                                    uuid = UUID.nameUUIDFromBytes(imei.toByteArray(charset("utf-8")))
                                } else {
                                    // Builds "35" followed by the last digit of each of 14
                                    // build-string lengths, for 16 digits in all. For example, a
                                    // MODEL of length 7 adds 7, and a BRAND of length 12 adds 2.
                                    val serial = "35" +
                                        Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                                        Build.SUPPORTED_ABIS[0].length % 10 + Build.DEVICE.length % 10 +
                                        Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                                        Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
                                        Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                                        Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                                        Build.USER.length % 10 + Build.FINGERPRINT.length % 10 //14 digits
                                    if (!serial.isNullOrBlank()) {
                                        try {
                                            // SERIAL is read reflectively as a static field. A
                                            // missing field or an access failure is caught and
                                            // gives a random UUID.
                                            val realsn = Build::class.java.getField("SERIAL")[null].toString()
                                            //使用硬件信息拼凑出来的号码与序列号生成uuid
                                            uuid = if (!realsn.isNullOrBlank()) {
                                                // The two 64-bit halves are the String hash codes,
                                                // sign-extended from Int. The same properties and
                                                // serial therefore give the same UUID.
                                                UUID(serial.hashCode().toLong(), realsn.hashCode().toLong())
                                            } else {
                                                //// 随机码
                                                UUID.randomUUID()
                                            }
                                        } catch (ex: Exception) {
                                            //// 随机码
                                            uuid = UUID.randomUUID()
                                        }
                                    } else {
                                        //// 随机码
                                        uuid = UUID.randomUUID()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A failure anywhere in the derivation is logged. A random UUID
                            // replaces it and is stored just like a derived one.
                            Log.e(TAG, "exception occurred!!!", e)
                            //// 随机码
                            uuid = UUID.randomUUID()
                        }
                        //将uuid写入到MMKV中
                        mmkv?.encode(PREFS_DEVICE_ID_UUID, uuid.toString())
                    }
                }
            }
        }
    }

    /**
     * 获取随机码
     */
    fun randomUuid(): UUID = UUID.randomUUID()

    /**
     * 获取设备识别码
     */
    fun getUuid(): UUID? = uuid

    /**
     * Returns an empty string while the shared field is null.
     */
    fun getUuidString(): String = uuid?.toString() ?: ""

    companion object {
        private const val TAG = "DeviceIdFactory"

        /**
         * Store ID and key. Changing either leaves earlier stored identifiers unread, so a new one
         * gets generated.
         */
        private const val PREFS_DEVICE_ID = "jdx_device_id"
        private const val PREFS_DEVICE_ID_UUID = PREFS_DEVICE_ID + "_uuid"

        /**
         * Shared by all instances and set at most once per process, in init.
         */
        @Volatile
        private var uuid: UUID? = null
        /**
         * Exact-match values that are treated as unusable ANDROID_IDs.
         */
        private val INVALID_ANDROID_IDS = listOf(
            "9774d56d682e549c",
            "0123456789abcdef",
        )
    }
}
