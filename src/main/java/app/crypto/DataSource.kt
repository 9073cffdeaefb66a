/*
 * Turns Retrofit calls and LiveData database queries into the Result type. The get*Result helpers
 * run one suspend call, unwrap the response and turn any thrown Exception into a failure through
 * exceptionToResult. The *LiveData builders run on Dispatchers.IO and emit loading first, then
 * database values, a network outcome or both. Each network entry point first reads the token from
 * UserTokenStore and passes it as the "vaccine" header to the shared NetClient instance. The
 * get*Result helpers return Result<T>, the type that the builders' networkCall and networkOnly
 * parameters expect.
 */
package app.crypto

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import api.errors.HttpResponseException
import app.data.user.UserTokenStore
import app.logging.LogUtil
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.opt.net.models.BaseModel
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * 获取数据库中的数据
 */
fun <T> databaseQuery(
    databaseQuery: () -> LiveData<T>
): LiveData<Result<T>> = liveData(Dispatchers.IO) {
    emit(Result.loading())
    // The query's LiveData is forwarded, so each value is emitted once the query has run.
    val source: LiveData<Result<T>> = databaseQuery().map {  // 从数据库获取数据
        // A null from the query becomes failure code -1, not a success holding null.
        if (it != null) Result.success(it) else Result.failure(-1, "没有查到数据", null)
    }
    emitSource(source)
}

/**
 * 获取网络数据，成功时返回 Result.success(data)，失败时返回Result.failure
 */
suspend fun <T, A> getHandledResult(
    call: suspend () -> Response<BaseModel<T>>,
    dataHandler: (T) -> A
): Result<A> {
    try {
        // The token is read again on every call and written to the shared NetClient before call()
        // runs.
        NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
        val response = call()
        if (response.isSuccessful) {
            val tmp = response.body()
            if (tmp != null) {
                // There are three checks: an HTTP 2xx status, a non-null body, then
                // BaseModel.isSuccess(). A 2xx whose isSuccess() is false returns the server's own
                // code and resultMessage, not the HTTP code.
                if (tmp.isSuccess()) {
                    val t = tmp.data
                    // dataHandler runs inside the try, so anything it throws is converted too. For
                    // example, a JsonParseException becomes failure(-1) with the data-format
                    // message.
                    return Result.success(dataHandler(t))
                } else {
                    return Result.failure(tmp.code, tmp.resultMessage)
                }
            }
        }
        // This is reached on a non-2xx status or on a 2xx with no body. For example, a 404 gives
        // failure(404, response.message()).
        return Result.failure(response.code(), response.message() ?: "网络不可用，请检查网络设置")
    } catch (e: Exception) {
        LogUtil.log("DataSource-OkHttp", "getHandledResult exception $e")
        return exceptionToResult(e)
    }
}

/**
 * 获取网络数据，成功时返回 Result.success(raw)，失败时返回Result.failure
 */
suspend fun <T> getRawResult(
    call: suspend () -> Response<BaseModel<T>>
): Result<BaseModel<T>> {
    try {
        NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
        val response = call()
        if (response.isSuccessful) {
            val tmp = response.body()
            if (tmp != null) {
                if (tmp.isSuccess()) {
                    // The whole BaseModel is returned, not just its data, so the caller keeps its
                    // code and message as well.
                    return Result.success(tmp)
                } else {
                    return Result.failure(tmp.code, tmp.resultMessage)
                }
            }
        }
        return Result.failure(response.code(), response.message() ?: "网络不可用，请检查网络设置")
    } catch (e: Exception) {
        LogUtil.log("DataSource-OkHttp", "getRawResult exception $e")
        return exceptionToResult(e)
    }
}

/**
 * 获取网络数据，成功时返回 Result.success(data)，失败时返回Result.failure
 */
suspend fun <T> getResult(
    call: suspend () -> Response<BaseModel<T>>
): Result<T> {
    try {
        NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
        val response = call()
        if (response.isSuccessful) {
            val tmp = response.body()
            if (tmp != null) {
                if (tmp.isSuccess()) {
                    val t = tmp.data
                    return Result.success(t)
                } else {
                    return Result.failure(tmp.code, tmp.resultMessage)
                }

            }
        }
        return Result.failure(response.code(), response.message() ?: "网络不可用，请检查网络设置")
    } catch (e: Exception) {
        LogUtil.log("DataSource-OkHttp", "getResult exception $e")
        return exceptionToResult(e)
    }
}

/**
 * There is no BaseModel check here. Any 2xx is a success, even when the body is null, and the
 * ResponseBody reaches the caller unread.
 */
suspend fun getResponseBody(
    call: suspend () -> Response<ResponseBody>
): Result<ResponseBody?> {
    try {
        NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
        val response = call()
        response.isSuccessful
        if (response.isSuccessful) {
            return Result.success(response.body())
        }
        return Result.failure(response.code(), response.message() ?: "网络不可用，请检查网络设置")
    } catch (e: Exception) {
        LogUtil.log("DataSource-OkHttp", "getResponseBody exception $e")
        return exceptionToResult(e)
    }

}

/**
 * Parses the raw body with Gson instead of BaseModel.
 */
suspend fun <A> getHandledResponseBodyResult(
    call: suspend () -> Response<ResponseBody>,
    dataHandler: (JsonElement) -> A
): Result<A> {
    try {
        NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
        val response = call()
        if (response.isSuccessful) {
            val tmp = response.body()
            if (tmp != null) {
                // string() reads the whole body. Malformed JSON throws JsonSyntaxException, a
                // JsonParseException, which gives the format message. A top-level value that is
                // not an object makes asJsonObject throw, which falls to the generic message.
                val jsonBody = JsonParser.parseString(tmp.string()).asJsonObject
                // A body of {"code":500} gives failure(500, HTTP message). A body with no "code"
                // but with "data" counts as success.
                if (jsonBody.has("code") && jsonBody.get("code").asInt != 200) {
                    return Result.failure(jsonBody.get("code").asInt, response.message())
                }
                if (jsonBody.has("data")) {
                    val data = jsonBody.get("data");
                    return Result.success(dataHandler(data))
                } else {
                    // When "data" is missing, the HTTP code, usually 200, is returned as a
                    // failure.
                    return Result.failure(response.code(), response.message())
                }
            }
        }
        return Result.failure(response.code(), response.message() ?: "网络不可用，请检查网络设置")
    } catch (e: Exception) {
        LogUtil.log("DataSource-OkHttp", "getHandledResponseBodyResult exception $e")
        return exceptionToResult(e)
    }
}

/**
 * Any non-null 2xx body is a success, with no BaseModel check.
 */
suspend fun <T> getTResult(
    call: suspend () -> Response<T>
): Result<T> {
    try {
        NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
        val response = call()
        if (response.isSuccessful) {
            val tmp = response.body()
            if (tmp != null) {
                return Result.success(tmp)
            }
        }
        return Result.failure(response.code(), response.message() ?: "网络不可用，请检查网络设置")
    } catch (e: Exception) {
        LogUtil.log("DataSource-OkHttp", "getResult exception $e")
        return exceptionToResult(e)
    }
}

/**
 * 异常转 [Result]
 */
private fun <T> exceptionToResult(e: Exception): Result<T> = when (e) {
    is HttpResponseException ->
        Result.failure(e.code, e.message ?: "网络不可用，请检查网络设置")
    is HttpException, is SocketException, is SocketTimeoutException, is UnknownHostException ->
        Result.failure(-1, "网络不可用，请检查网络设置")
    is JsonParseException ->
        Result.failure(-1, "服务器数据格式错误")
    else -> Result.failure(-1, "服务异常，请稍后再试")
}

/**
 * Shows cached database data at once, then the network result.
 */
fun <T> resultLiveData(
    databaseQuery: () -> LiveData<T>,
    networkCall: suspend () -> Result<T>,
    saveCallResult: suspend (T) -> Unit
): LiveData<Result<T>> = liveData(Dispatchers.IO) {
    NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
    emit(Result.loading())
    // Unlike databaseQuery, null rows are wrapped as success here.
    val source = databaseQuery().map { Result.success(it) }
    // The liveData builder drops this database source at the next emit, so database updates stop
    // being forwarded once the network result is emitted.
    emitSource(source)

    // The network call starts only after the database source is attached, so cached data can
    // appear while the request is in flight.
    val responseStatus = networkCall()
    if (responseStatus.status == Result.Status.SUCCESS) {
        val data = responseStatus.data
        // The success is emitted before the save, so observers get the network data even while
        // saveCallResult is still running.
        emit(responseStatus)
        // save to db
        if (data != null)
            saveCallResult(data)
    } else {
        // The failure is rebuilt with null data, and only code and message are kept.
        emit(Result.failure(responseStatus.code, responseStatus.message, null))
    }
}

/**
 * Emits loading, then one network outcome, and touches no database.
 */
fun <T> networkOnlyLiveData(
    networkOnly: suspend () -> Result<T>
): LiveData<Result<T>> = liveData(Dispatchers.IO) {
    NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
    emit(Result.loading())
    val responseStatus = networkOnly()
    if (responseStatus.status == Result.Status.SUCCESS) {
        emit(responseStatus)
    } else {
        // The failure is rebuilt with null data here too, and any data the failed Result held is
        // dropped.
        emit(Result.failure(responseStatus.code, responseStatus.message, null))
    }
}

/**
 * Emits loading, saves a successful result, then emits it.
 */
fun <T> networkAndSaveLiveData(
    networkCall: suspend () -> Result<T>,
    saveCallResult: suspend (T) -> Unit
): LiveData<Result<T>> = liveData(Dispatchers.IO) {
    NetClient.instance.addHeader("vaccine", UserTokenStore.getToken())
    emit(Result.loading())
    val responseStatus = networkCall()
    if (responseStatus.status == Result.Status.SUCCESS) {
        val data = responseStatus.data
        // save to db
        if (data != null)
            // Unlike resultLiveData, the save finishes before success is emitted, so observers see
            // the result only after it is stored.
            saveCallResult(data)
        // A success whose data is null is still emitted, but nothing is saved.
        emit(responseStatus)
    } else {
        emit(Result.failure(responseStatus.code, responseStatus.message, null))
    }
}

fun saveToDatabase(
    saveCallResult: suspend () -> Unit
) {
    // Fire-and-forget: the scope is never cancelled and no error is reported back, so a failing
    // save is lost, not thrown to the thread, and the write may outlive the caller.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            saveCallResult()
        } catch (e: Exception) {
            LogUtil.log("DataSource", "saveToDatabase exception $e")
        }
    }
}
