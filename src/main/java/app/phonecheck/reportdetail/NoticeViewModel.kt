/*
 * Serves home-screen content from the shared HomeBannerRepository: a notice's read status, the
 * banners and the notice list. Banners come back in a SparseArray, grouped into mutable lists
 * under int keys.
 */
package app.phonecheck.reportdetail

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.inspection.data.HomeBannerRepository
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.qualador.jdx.phone_check.resp_model.HomeNoticeContentResp

class NoticeViewModel : ViewModel() {
    /**
     * Resolved lazily; every call returns a fresh LiveData from the repository.
     */
    private val repository: HomeBannerRepository by lazy { HomeBannerRepository.getInstance() }

    /**
     * description：验证资讯是否已经阅读
     */
    fun queryNoticeStatus(noticeId: Int): LiveData<Result<Boolean>> =
        repository.confirmNotice(noticeId)

    /**
     * description：获取Banner
     */
    fun getHomeBanners(): LiveData<Result<SparseArray<MutableList<HomeBannerModel>>>> =
        repository.getHomeBanners()

    /**
     * description：获取首页公告列表
     */
    fun getHomeNotices(): LiveData<Result<List<HomeNoticeContentResp>>> =
        repository.getHomeNotices()
}
