/*
 * Builds string IDs from the millisecond time plus a three-digit random suffix.
 */
package app.ids

import java.util.Random

/**
 * id 生成器
 */
object RequestIdGenerator {

    /**
     * 生成一个 id：当前毫秒时间戳后拼接三位随机数
     */
    fun generate(): String {
        val time = System.currentTimeMillis()
        val random = Random().nextInt(999)
        // Pads to three digits, so 7 becomes 007.
        val randomStr = String.format("%03d", random)
        return time.toString() + randomStr
    }

}
