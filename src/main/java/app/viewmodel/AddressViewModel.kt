/*
 * Forwards address calls from the UI to AppAddressRepository, one repository method per function,
 * and returns each LiveData result unchanged.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.data.user.AppAddressRepository

import com.qualador.jdx.jdx_common.req.AddressReqParams
import com.qualador.jdx.jdx_common.resp.AddressMethod
import com.qualador.jdx.jdx_common.resp.ChildRegion
import com.qualador.jdx.jdx_common.resp.ReceiverAddressModel
import com.qualador.jdx.jdx_httpcore.Result

class AddressViewModel : ViewModel() {
    /**
     * The repository is fetched on first use, not when the ViewModel is created.
     */
    private val service by lazy { AppAddressRepository.get() }

    //获取子集区域
    fun getChildRegions(): LiveData<Result<List<ChildRegion>>> {
        return service.getAllAddressData()
    }

    //获取地址列表
    fun getAddressMethods(): LiveData<Result<AddressMethod>> {
        return service.getShipAddressData()
    }

    //添加/修改地址
    fun saveAddress(req: ReceiverAddressModel): LiveData<Result<Any>> {
        return service.saveReceiverAddress(req)
    }

    /**
     * Forwards params to saveShipAddressData and yields a Boolean result.
     */
    fun searchAddresses(params: AddressReqParams): LiveData<Result<Boolean>> {
        return service.saveShipAddressData(params)
    }
}
