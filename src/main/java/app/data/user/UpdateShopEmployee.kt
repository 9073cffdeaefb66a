/*
 * Updates a shop employee through KaApiService, choosing the multipart avatar endpoint only when
 * an image part is supplied.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import okhttp3.MultipartBody
import com.qualador.jdx.jdx_httpcore.Result

/**
 * params, nickName and disabled are forwarded unchanged to whichever endpoint is picked.
 */
suspend fun UpdateShopEmployee(imageParts: MultipartBody.Part?,params:String,nickName:String,disabled:Int): Result<Any> {
  return getResult{
      val apiService = NetClient.instance.getService(KaApiService::class.java)
      // Without a new avatar image only the text fields are sent
      if(imageParts==null){
          apiService.updateShopEmployee(params,nickName,disabled)
      } else {
          apiService.updateShopEmployeeAvatar(imageParts,params,nickName,disabled)
      }
  }
}
