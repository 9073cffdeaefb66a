/*
 * Saves shop details through the shared network client's service and returns the response wrapped
 * by getResult as a Result; which of two service calls it makes depends only on whether an avatar
 * part is supplied.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import okhttp3.MultipartBody
import com.qualador.jdx.jdx_httpcore.Result

internal suspend fun UserRepository.AddOrUpdateShopSuspend(
            avatar: MultipartBody.Part?,
            shopId: Int?,
            shopName: String?,
            shopPhone: String?,
            shopAddress: String,
            shopCode: String,
            status: Int
        ): Result<Any> {
            // A null avatar selects saveShop, which sends only the text fields and status; any
            // non-null part selects saveShopWithAvatar, which sends that part first and then the
            // same fields.
            return if (avatar == null) {
                getResult {
                    NetClient.instance.createService(KaApiService::class.java)
                        .saveShop(shopId, shopName, shopPhone, shopAddress, shopCode, status)
                }
            } else {
                getResult {
                    NetClient.instance.createService(KaApiService::class.java)
                        .saveShopWithAvatar(
                            avatar,
                            shopId,
                            shopName,
                            shopPhone,
                            shopAddress,
                            shopCode,
                            status
                        )
                }
            }
        }
