/*
 * Each public method fetches an AddressService from NetClient.get, runs one call inside getResult,
 * and wraps that in networkOnlyLiveData to return LiveData of Result. The methods share no state
 * and need no call order.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.AddressService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.AddressReqParams
import com.qualador.jdx.jdx_common.resp.AddressMethod
import com.qualador.jdx.jdx_common.resp.ChildRegion
import com.qualador.jdx.jdx_common.resp.ReceiverAddressModel
import com.qualador.jdx.jdx_httpcore.Result

class AppAddressRepository {
    /**
     * The companion passes SafeLazy a lambda that constructs an AppAddressRepository; when that
     * lambda runs is decided by SafeLazy.
     */
    companion object : SafeLazy<AppAddressRepository>({ AppAddressRepository() })

    /**
     * The getAllCities call yields its data as a list of ChildRegion.
     */
    fun getAllAddressData(): LiveData<Result<List<ChildRegion>>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.get(AddressService::class.java).getAllCities()
            }
        }
    }

    fun getShipAddressData(): LiveData<Result<AddressMethod>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.get(AddressService::class.java).getShipAddress()
            }
        }
    }

    /**
     * This save is typed as Result<Any>, so callers get no typed payload.
     */
    fun saveReceiverAddress(req: ReceiverAddressModel): LiveData<Result<Any>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.get(AddressService::class.java).saveAddress(req)
            }
        }
    }

    /**
     * The AddressReqParams go straight to saveShipAddress, and the payload is typed as Boolean.
     */
    fun saveShipAddressData(params: AddressReqParams): LiveData<Result<Boolean>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.get(AddressService::class.java).saveShipAddress(params)
            }
        }
    }

}
