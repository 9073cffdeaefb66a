/*
 * Wraps the home-screen content requests (banners, notices and notice confirmation) in
 * networkOnlyLiveData blocks that call the ContentApi service from NetClient. Banner data is
 * regrouped by position type before it is delivered. The constructor is private, so the instance
 * is reached through the companion's SafeLazy.
 */
package app.inspection.data

import android.util.SparseArray
import androidx.lifecycle.LiveData
import app.crypto.getHandledResult
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.inspection.api.ContentApi
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.qualador.jdx.phone_check.resp_model.HomeBannerRespModel
import com.qualador.jdx.phone_check.resp_model.HomeNoticeContentResp

internal class HomeBannerRepository private constructor() {

    // Collects the ads of all responses into one banner list per position type
    private fun groupByPosition(resp: List<HomeBannerRespModel>?): SparseArray<MutableList<HomeBannerModel>> {
        val array = SparseArray<MutableList<HomeBannerModel>>()
        // A null response gives an empty array.
        resp?.forEach { respModel ->
            val bannerList = array[respModel.positionType] ?: arrayListOf()
            respModel.adList.forEach {
                bannerList.add(HomeBannerModel(it.link, it.image, null, respModel.positionType))
            }
            array.put(respModel.positionType, bannerList)
        }
        return array
    }

    fun confirmNotice(noticeId: Int) = networkOnlyLiveData {
        getResult {
            NetClient.getService(ContentApi::class.java).confirmNotice(noticeId)
        }
    }

    fun getHomeBanners() = networkOnlyLiveData {
        // The data handler turns the raw response list into the position-keyed SparseArray that
        // observers receive.
        getHandledResult(
                call = {
                    NetClient.getService(ContentApi::class.java).fetchBanners()
                },
                dataHandler = {
                    groupByPosition(it)
                }
        )
    }

    fun getHomeNotices() = networkOnlyLiveData {
        getResult {
            NetClient.getService(ContentApi::class.java).fetchNotices()
        }
    }

    companion object : SafeLazy<HomeBannerRepository>(::HomeBannerRepository)
}
