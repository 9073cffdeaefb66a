/*
 * Builds a random upgrade check result. About half the calls return null, and the rest return a
 * response with fixed texts, a version and a number, plus a random value from 1 to 3.
 */
package app.jdx.common.doraemon

import com.qualador.jdx.jdx_common.resp.VersionCheckUpgradeResp
import kotlin.random.Random

object VersionUpgradeProvider {

    fun buildUpgradeInfo(): VersionCheckUpgradeResp? {
        return if (Random.nextBoolean()) {
            null
        } else {
            VersionCheckUpgradeResp(
                "检测到有新版本的机大侠助手，为了保证质检结果更精准，请先更新固件。",
                Random.nextInt(3) + 1,
                "https://www.baidu.com",
                "RELEASE_3.0",
                8.5
            )
        }
    }
}
