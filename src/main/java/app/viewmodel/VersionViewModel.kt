/*
 * Forwards app and box version checks to AppUpgradeRepository. Each function's return type is
 * inferred from the repository method it calls.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

import app.data.user.AppUpgradeRepository

import com.qualador.jdx.jdx_common.req.BoxAppVersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.req.BoxModelVersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.req.VersionCheckUpgradeReq

/**
 * 获取版本更新信息viewModel
 */
class VersionViewModel : ViewModel() {

    /**
     * Created on the first check.
     */
    private val service by lazy {
        AppUpgradeRepository.get()
    }

    fun checkBoxAppVersion(req: BoxAppVersionCheckUpgradeReq) = service.boxAppVersionCheck(req)

    fun checkBoxModelVersion(req: BoxModelVersionCheckUpgradeReq) =
        service.boxModelVersionCheck(req)

    // 单机版版本检测
    fun checkBoxVersion(url: String) = service.boxVersionCheck(url)

    /**
     * Like the other checks except the standalone one, it takes a request object rather than a URL
     * string.
     */
    fun checkVersion(req: VersionCheckUpgradeReq) = service.versionCheck(req)

}
