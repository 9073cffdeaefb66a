/*
 * Forwards price-modification and quality-filter calls to QualityFilterRepository, each function
 * calling exactly one repository method and returning its LiveData unchanged. Several wrappers are
 * named differently from the methods they call, so check the target before changing one.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.data.user.QualityFilterRepository

import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_common.req.DeleteModifyPriceReqParams
import com.qualador.jdx.jdx_common.req.ModifyPriceReqParams
import com.qualador.jdx.jdx_common.resp.ModifyPriceReasonsModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel

class ModifyPriceViewModel : ViewModel() {
    private val service by lazy {
        QualityFilterRepository.get()
    }


    fun getModifyPriceReasons(): LiveData<Result<List<ModifyPriceReasonsModel>>> {
        return service.modifyPriceList()
    }

    fun countModifyPrices(name: BaseIdNameReqParams): LiveData<Result<Int>> {
        // Delegates to addCancelOrderReason, passing name through unchanged, and yields an Int.
        return service.addCancelOrderReason(name)
    }

    fun submitModifyPrice(params: ModifyPriceReqParams): LiveData<Result<Unit>> {
        // Delegates to addModifyPriceReasons and yields Unit.
        return service.addModifyPriceReasons(params)
    }

    fun deleteModifyPrice(params: DeleteModifyPriceReqParams): LiveData<Result<Int>> {
        return service.deleteModifyPriceReasons(params)
    }

    /**
     * getQualityFilterData takes no arguments, while the two functions below pass a
     * BaseIdNameReqParams to getQualityAdd and getQualityUpdate.
     */
    fun getPriceTypes(): LiveData<Result<List<CommonFilterSelectableModel>>> {
        return service.getQualityFilterData()
    }

    fun getFilterOptions(params: BaseIdNameReqParams): LiveData<Result<List<CommonFilterSelectableModel>>> {
        return service.getQualityAdd(params)
    }

    fun getFilterItems(params: BaseIdNameReqParams): LiveData<Result<List<CommonFilterSelectableModel>>> {
        return service.getQualityUpdate(params)
    }
}
