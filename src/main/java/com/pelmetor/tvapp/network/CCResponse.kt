/*
 * Outcome of a CCRequest: the status code, raw and parsed bodies, and checks that sort the code
 * into success, client error, unauthorized and server error.
 */
package com.pelmetor.tvapp.network

import com.github.kittinunf.fuel.core.Response
import org.json.JSONArray
import org.json.JSONObject

class CCResponse(var responseCode: Int) {
    var request: CCRequest? = null
    var responseMessage: String? = null
    var response: Response? = null
    var stringResponse: String? = null
    var jsonResponse: JSONObject? = null
    var jsonArrayResponse: JSONArray? = null
    /**
     * Set by processResult; unlike isSuccess, it is false for a 2xx code when reading the body
     * raised an IOException.
     */
    var success: Boolean = false

    fun isSuccess() = isSuccess
    fun isError() = isError
    fun isUnauthorized() = isUnauthorized
    fun isServerError() = isServerError
}

val CCResponse.isSuccess
    get() = responseCode in 200..299
val CCResponse.isError
    get() = responseCode in 400..499
val CCResponse.isUnauthorized: Boolean
    get() = intArrayOf(401, 403, 451).contains(responseCode)
val CCResponse.isServerError: Boolean
    get() = responseCode in 500..599

/**
 * JvmName keeps these Java-facing functions from clashing with the extension getters, which
 * compile to the same static isSuccess(CCResponse)-style signatures.
 */
@JvmName("isSuccessOf") fun isSuccess(response: CCResponse) = response.isSuccess
@JvmName("isErrorOf") fun isError(response: CCResponse) = response.isError
@JvmName("isUnauthorizedOf") fun isUnauthorized(response: CCResponse) = response.isUnauthorized
@JvmName("isServerErrorOf") fun isServerError(response: CCResponse) = response.isServerError
