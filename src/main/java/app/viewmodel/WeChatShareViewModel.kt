/*
 * Passes score straight to the shared repository and returns its Result-wrapped LiveData
 * unchanged; nothing is cached, so each call goes to the repository again.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.qualador.jdx.jdx_common.resp.WXShareRespModel
import com.qualador.jdx.jdx_httpcore.Result
import app.data.user.ShareRepository

class WeChatShareViewModel : ViewModel() {

    private val repository by lazy {
        ShareRepository.getInstance()
    }

    /**
     * 获取 微信小程序 分享的页面
     */
    fun getShareInfo(score: String): LiveData<Result<WXShareRespModel>> {
        return repository.getWxAppIdAndAppSecret(score)
    }
}
