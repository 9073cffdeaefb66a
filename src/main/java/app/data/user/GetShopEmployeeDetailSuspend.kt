package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
         * 用户门店信息和角色 信息
         */
internal suspend fun UserRepository.GetShopEmployeeDetailSuspend(employeeId: String): Result<ShopEmployeeDetailModel?> {
            // The Result may wrap null, since the model type is nullable.
            return getResult {
                NetClient.instance.createService(KaApiService::class.java).getShopEmployeeDetail(employeeId)
            }
        }
