/*
 * Declares the Retrofit endpoints for shipping and receiving addresses and the city list. Each
 * call is a suspend function that returns the raw Retrofit Response, so callers must check the
 * HTTP status before reading the BaseModel body.
 */
package app.ka.api

import com.qualador.jdx.jdx_common.req.AddressReqParams
import com.qualador.jdx.jdx_common.resp.AddressMethod
import com.qualador.jdx.jdx_common.resp.ChildRegion
import com.qualador.jdx.jdx_common.resp.ReceiverAddressModel
import com.qualador.opt.net.models.BaseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The ship-address calls go to jdx-order-service while saveAddress goes to jdx-qa-service. All
 * paths are relative to the Retrofit base URL.
 */
interface AddressService {

    /** 保存发货地址 */
    @POST("jdx-order-service/app/deliver-package/saveShipAddress")
    suspend fun saveShipAddress(
        @Body params: AddressReqParams
    ): Response<BaseModel<Boolean>>

    /** 查询发货地址 */
    @GET("jdx-order-service/app/deliver-package/getShipAddress")
    suspend fun getShipAddress(): Response<BaseModel<AddressMethod>>

    /** 保存收货地址 */
    @POST("jdx-qa-service/app/ka/address")
    suspend fun saveAddress(@Body req: ReceiverAddressModel): Response<BaseModel<Any>>

    /** 获取所有城市 */
    @GET("jdx-order-service/app/deliver-package/region/cities/all")
    suspend fun getAllCities(): Response<BaseModel<List<ChildRegion>>>
}
