/*
 * Loads quality-check points and a product's inspection attributes from InspectionRepository, and
 * saves a QualityReq. Each method only delegates, and the Boolean in the save Result is whatever
 * the repository reports.
 */
package app.phonecheck.reportdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.inspection.data.InspectionRepository
import com.qualador.jdx.jdx_common.resp.InspectionAttrRespModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.req.QualityReq
import com.qualador.jdx.phone_check.resp_model.QualityResp

class QualityViewModel : ViewModel() {

    /**
     * Resolved on first use.
     */
    private val repository: InspectionRepository by lazy { InspectionRepository.getInstance() }

    /**
     * description：获取质检点
     */
    fun getQualities(channelId: Int?): LiveData<Result<List<QualityResp>>> =
        repository.queryQualities(channelId)

    /**
     * description：质检特征
     */
    fun getInspectionAttributes(productId: Int): LiveData<Result<List<InspectionAttrRespModel>>> =
        repository.fetchInspectionAttrs(productId)


    /**
     * description：保存QualityReq
     */
    fun submitQuality(req: QualityReq): LiveData<Result<Boolean>> =
        repository.saveQuality(req)
}
