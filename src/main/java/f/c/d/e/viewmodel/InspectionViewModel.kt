/*
 * Sends an official inspection request and turns the raw response body into a Result holding the
 * response's "data" object as JSON text. The returned LiveData starts as loading. A coroutine then
 * observes the repository's LiveData until the first SUCCESS or FAILURE, detaches, and posts the
 * parsed outcome. Other statuses leave the observer attached and post nothing.
 */
package f.c.d.e.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.machine.repo.InspectionRepository
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.model.OfficialInspectionReq
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class InspectionViewModel : ViewModel() {

    private val repository: InspectionRepository by lazy {
        InspectionRepository.getInstance()
    }

    fun officialInspection(req: OfficialInspectionReq): LiveData<Result<String>> {
        val liveData = MutableLiveData<Result<String>>()
        liveData.postValue(Result.loading())

        viewModelScope.launch {
            val currentLiveData = repository.fetchInspection(req)
            // observeForever has no lifecycle owner, so the removeObserver calls in the two status
            // branches are the only way it detaches.
            currentLiveData.observeForever(object : Observer<Result<ResponseBody?>> {
                override fun onChanged(newValue: Result<ResponseBody?>?) {
                    // The body is read before the status is checked, so it is consumed on any
                    // update that carries data.
                    val responseString = newValue?.data?.byteStream()?.bufferedReader()?.readText()

                    when (newValue?.status) {
                        Result.Status.SUCCESS -> {
                            currentLiveData.removeObserver(this)
                            // A missing or blank body becomes failure code -1 with the fixed
                            // network-error text.
                            if (responseString.isNullOrBlank()) {
                                liveData.postValue(Result.failure(-1, "网络错误"))
                            } else {
                                try {
                                    val json = JsonParser.parseString(responseString).asJsonObject
                                    val code = json.get("code").asInt
                                    val resultMessage = json.get("resultMessage").asString
                                    
                                    // For example,
                                    // {"code":200,"resultMessage":"ok","data":{"id":5}} posts
                                    // success("{\"id\":5}"), while code 401 posts failure(401, its
                                    // message).
                                    if (code == 200) {
                                        // 成功响应
                                        val dataObj = json.get("data").asJsonObject
                                        val dataJson = dataObj.toString()
                                        liveData.postValue(Result.success(dataJson))
                                    } else {
                                        // code不是200，返回失败
                                        liveData.postValue(Result.failure(code, resultMessage))
                                    }
                                } catch (e: Exception) {
                                    // Non-JSON text, a missing code or resultMessage, or a data
                                    // value that is not an object all end here as code -1.
                                    liveData.postValue(Result.failure(-1, e.message ?: "网络错误"))
                                }
                            }
                        }
                        Result.Status.FAILURE -> {
                            currentLiveData.removeObserver(this)
                            if (responseString.isNullOrBlank()) {
                                liveData.postValue(Result.failure(-1, "网络错误"))
                            } else {
                                try {
                                    // Failure bodies are parsed the same way, so the server's own
                                    // code and message are posted when present.
                                    val json = JsonParser.parseString(responseString).asJsonObject
                                    val code = json.get("code").asInt
                                    val resultMessage = json.get("resultMessage").asString
                                    liveData.postValue(Result.failure(code, resultMessage))
                                } catch (e: Exception) {
                                    liveData.postValue(Result.failure(-1, e.message ?: "网络错误"))
                                }
                            }
                        }
                        else -> {}
                    }
                }
            })
        }
        return liveData
    }


}
