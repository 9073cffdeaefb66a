/*
 * Turns Retrofit calls that return BaseResponse bodies into Result2 values, delivered through a
 * Flow or a LiveData. The flow builders run the call through getResult2 or getResult. They retry
 * network failures up to three times with a one-second pause. They then allow one more pass when
 * TokenStore's error code parser accepts an HttpResponseException code, storing a token for that
 * request path first. Any exception still left becomes an error result, and the work runs on
 * Dispatchers.IO. The LiveData builders take an already computed Result2, check a successful
 * body's own isSuccessful flag, and may persist the payload or merge it with a database source.
 */
package app.net.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import api.errors.ErrorBodyException
import api.errors.HttpResponseException
import app.net.client3.TokenStore
import com.qualador.opt.net.net.BaseResponse
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retry
import retrofit2.Response

/**
 * retry(1) sits after retry(3), so a token retry resubscribes the whole chain and the network
 * retry budget starts over. A host that stays unreachable gets one call plus three retries, with
 * about three seconds of delay, and then an error result from catch.
 */
fun <A, T : BaseResponse<A>> flowOfResult(apiCaller: suspend () -> Response<T>) = flow {
    emit(getResult2 { apiCaller() })
}.retry(3) {
    var retry = false
    if (it.isNetworkException()) {
        retry = true
        delay(1000)
    }
    retry
}
    .retry(1) {
        var retry = false
        if (it is HttpResponseException) {
            // When no parser is set, the exception is not retried.
            retry = TokenStore.errorCodeParser?.shouldRetry(it.code) ?: false
            if (retry) {
                val token = TokenStore.errorCodeParser?.fetchMessage(it.code)
                // The token is stored under the encoded path of the request that getResult2
                // attached to the exception, keyed and valued through toString.
                TokenStore.putToken(it.request?.url?.encodedPath.toString(), token.toString())
            }
        }
        retry
    }
    .catch {
        emit(Result2.fromException(it))
    }
    .flowOn(Dispatchers.IO)

/**
 * Works like flowOfResult, except that predicate can let chosen business codes through. When
 * predicate returns true for an unsuccessful body's code, getResult2 returns success instead of
 * throwing, so neither retry stage nor catch sees that response.
 */
fun <A, T : BaseResponse<A>> flowOfResultWithPredicate(
    predicate: ((Int) -> Boolean)? = null,
    apiCaller: suspend () -> Response<T>
) = flow {
    emit(getResult2(predicate) { apiCaller() })
}.retry(3) {
    var retry = false
    if (it.isNetworkException()) {
        retry = true
        delay(1000)
    }
    retry
}
    .retry(1) {
        var retry = false
        if (it is HttpResponseException) {
            retry = TokenStore.errorCodeParser?.shouldRetry(it.code) ?: false
            if (retry) {
                val token = TokenStore.errorCodeParser?.fetchMessage(it.code)
                TokenStore.putToken(it.request?.url?.encodedPath.toString(), token.toString())
            }
        }
        retry
    }
    .catch {
        emit(Result2.fromException(it))
    }
    .flowOn(Dispatchers.IO)

/**
 * Emits locally loaded data first when there is any, then the network result, and saves only a
 * successful network payload. A retry restarts the whole block, so the local value is loaded and
 * emitted again. This builder uses getResult, which returns call failures as Result2.Error instead
 * of throwing.
 */
fun <A, T : BaseResponse<A>> flowOfResultWithSave(loadOperation: suspend () -> T?, apiCaller: suspend () -> Response<T>, saveOperation: suspend (T) -> Unit) = flow<Result2<T>> {
    // A load that throws is treated as having no local data.
    val localData: T? = try {
        loadOperation()
    } catch (e: Exception) {
        null
    }
    try {
        localData?.let { emit(Result2.success(it)) }
    } catch (e1: Exception) {
        // Cancellation is rethrown so a cancelled collector stops the flow. Other failures while
        // emitting the cached value are ignored, and the network call still runs.
        if (e1 is CancellationException) throw e1
    }
    val result = getResult { apiCaller() }
    emit(result)
    if (result is Result2.Success) {
        saveOperation(result.payload)
    }
}.retry(3) {
    var retry = false
    if (it.isNetworkException()) {
        retry = true
        delay(1000)
    }
    retry
}
    .retry(1) {
        var retry = false
        if (it is HttpResponseException) {
            retry = TokenStore.errorCodeParser?.shouldRetry(it.code) ?: false
            if (retry) {
                val token = TokenStore.errorCodeParser?.fetchMessage(it.code)
                TokenStore.putToken(it.request?.url?.encodedPath.toString(), token.toString())
            }
        }
        retry
    }
    .catch {
        emit(Result2.fromException(it))
    }
    .flowOn(Dispatchers.IO)

/**
 * Never throws for a failed call: exceptions from caller and unsuccessful responses both come back
 * as Result2 errors.
 */
suspend fun <T : Any> getResult(caller: suspend () -> Response<T>): Result2<T> {
    try {
        val response = caller()
        if (response.isSuccessful) {
            val body = response.body()
            return if (body != null) {
                // A body can arrive with HTTP success and still report a business failure. That
                // case becomes an error with the body's code and message, and the raw request
                // attached.
                if (body is BaseResponse<*>) {
                    if (body.isSuccessful.not()) {
                        val exception = HttpResponseException(body.code, body.resultMessage)
                        exception.request = response.raw().request
                        return Result2.fromException(exception)
                    }
                }
                Result2.success(data = body)
            } else
                Result2.error(code = -1, message = "服务器开小差了")
        }
        // For a non-2xx status, the error body text is read here, with the fixed fallback message
        // used when there is none.
        return Result2.error(code = response.code(), message = response.errorBody()?.string()
                ?: "服务器开小差了")
    } catch (e: Exception) {
        if (e is HttpResponseException) {
            return Result2.Error(e.code, e.message ?: "")
        } else {
            // Any other exception, such as a network failure, is reported with code -1.
            return Result2.Error(-1, "服务器开小差了")
        }

    }
}

/**
 * The throwing counterpart of getResult, used by the flow builders so their retry stages can
 * inspect the exception type. A business failure throws HttpResponseException with the request
 * attached, a null body throws IllegalStateException, and a non-2xx status throws
 * ErrorBodyException.
 */
suspend fun <T : Any> getResult2(predicate: ((Int) -> Boolean)? = null, caller: suspend () -> Response<T>): Result2<T> {
    val response = caller()
    if (response.isSuccessful) {
        val body = response.body()
        return body?.let {
            if (body is BaseResponse<*>) {
                if (body.isSuccessful.not()) {
                    // A null predicate, or one that returns false for the code, keeps the failure.
                    // A predicate that returns true for the body's code makes the unsuccessful
                    // body come back as success.
                    if (predicate?.invoke(body.code) != true) {
                        val exception = HttpResponseException(body.code, body.resultMessage)
                        exception.request = response.raw().request
                        throw exception
                    }
                }
            }
            Result2.success(data = body)
        } ?: throw IllegalStateException("服务器开小差了")
    }
    throw ErrorBodyException(code = response.code(), errorBody = response.errorBody()?.string()
            ?: "服务器开小差了")
}

/**
 * Decides the three-attempt network retry. The socket and host-lookup exceptions listed all extend
 * IOException, so any IOException qualifies, and so does InterruptedException.
 */
fun Throwable.isNetworkException() =
    this is SocketTimeoutException || this is IOException || this is SocketException || this is UnknownHostException || this is ConnectException || this is InterruptedException

/**
 * Shows database data first and keeps it as the source. A successful call with a successful body
 * is only saved, never emitted, so new values reach observers only through the database LiveData.
 */
fun <A : Any, T : BaseResponse<A>> resultLiveData(
    databaseQuery: () -> LiveData<A>,
    networkCall: suspend () -> Result2<T>,
    saveCallResult: suspend (T) -> Unit
): LiveData<Result2<A>> = liveData(Dispatchers.IO) {
    // Each database value is wrapped as a success.
    val data: LiveData<Result2<A>> = databaseQuery.invoke().map { Result2.Success(it) }
    val source = data
    emitSource(source)
    val responseStatus = networkCall.invoke()
    // Any other Result2 variant, such as Empty, leaves the database source as the only output.
    when (responseStatus) {
        is Result2.Success -> {
            if (responseStatus.payload.isSuccessful) {
                saveCallResult(responseStatus.payload)
            } else {
                emit(Result2.Error(responseStatus.payload.code, responseStatus.payload.resultMessage
                        ?: ""))
                // emit detaches the previously added source, so the database source is attached
                // again after the error is shown.
                emitSource(source)
            }
        }
        is Result2.Error -> {
            emit(Result2.Error(responseStatus.code, responseStatus.message))
            emitSource(source)
        }
        else -> {}
    }
}

/**
 * Emits one value for a Success or Error result and nothing for any other variant. Exceptions from
 * networkCall become code -1 with the exception's message.
 */
fun <A, T : BaseResponse<A>> resultLiveDataSimple(
    networkCall: suspend () -> Result2<T>
): LiveData<Result2<T>> = liveData(Dispatchers.IO) {
    val responseStatus = try {
        networkCall.invoke()
    } catch (e: Exception) {
        Result2.Error(-1, e.message ?: "")
    }
    when (responseStatus) {
        is Result2.Success -> {
            if (responseStatus.payload.isSuccessful) {
                emit(responseStatus)
            } else {
                emit(Result2.Error(responseStatus.payload.code, responseStatus.payload.resultMessage
                        ?: "接口异常"))
            }
        }
        is Result2.Error -> {
            emit(Result2.Error(responseStatus.code, responseStatus.message))
        }
        else -> {}
    }
}

/**
 * Unlike resultLiveDataSimple, exceptions from networkCall are not caught here.
 */
fun <A, T : BaseResponse<A>> resultLiveDataWithSave(
    networkCall: suspend () -> Result2<T>,
    saveCallResult: suspend (T) -> Unit
): LiveData<Result2<T>> = liveData(Dispatchers.IO) {
    val responseStatus = networkCall.invoke()
    // Empty is emitted only after the call has finished, just ahead of the outcome.
    emit(Result2.Empty)
    when (responseStatus) {
        is Result2.Success -> {
            if (responseStatus.payload.isSuccessful) {
                // Saving finishes before success is emitted, so observers see success only once
                // the payload is stored. A save that throws stops any further emission.
                saveCallResult(responseStatus.payload)
                emit(responseStatus)
            } else {
                emit(Result2.Error(responseStatus.payload.code, responseStatus.payload.resultMessage
                        ?: "接口异常"))
            }
        }
        is Result2.Error -> {
            emit(Result2.Error(responseStatus.code, responseStatus.message))
        }
        else -> {}
    }
}
