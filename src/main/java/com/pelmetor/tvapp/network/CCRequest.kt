/*
 * Describes one HTTP call and turns its raw outcome into a CCResponse passed to the callback.
 * Companion factories choose the method and build the URL, and the mutable fields carry headers,
 * parameters, auth, files and a progress handler. jsonBody builds the JSON payload. processResult
 * takes the transport's response and result. It either delivers a CCResponse or, while retries is
 * below maxRetries, sends this same request again through NetworkManager.makeRequest.
 */
package com.pelmetor.tvapp.network

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException

data class CCRequest(val type: RequestType, val url: String, val response: ((CCResponse) -> Unit)? = null) {

    companion object {
        fun DeleteRequest(url: String, response: ((CCResponse) -> Unit)?): CCRequest {
            return CCRequest(RequestType.DELETE, url, response)
        }
        fun PostRequest(url: String, response: ((CCResponse) -> Unit)?): CCRequest {
            return CCRequest(RequestType.POST, url, response)
        }
        fun GetAllRequest(url: String, response: ((CCResponse) -> Unit)?): CCRequest {
            return CCRequest(RequestType.GET, url, response)
        }
        /**
         * Appends the id as one extra path segment, so url "api/items" with id "42" targets
         * "api/items/42"; PutRequest builds its URL the same way.
         */
        fun GetRequest(url: String, id: String, response: ((CCResponse) -> Unit)?): CCRequest {
            return CCRequest(RequestType.GET, url + "/" + id, response)
        }
        fun PutRequest(url: String, id: String, response: ((CCResponse) -> Unit)?): CCRequest {
            return CCRequest(RequestType.PUT, url + "/" + id, response)
        }
        fun CustomPutRequest(url: String, response: ((CCResponse) -> Unit)?): CCRequest {
            return CCRequest(RequestType.PUT, url, response)
        }
        fun CustomGETRequest(url: String, response: ((CCResponse) -> Unit)?): CCRequest {
            return CCRequest(RequestType.GET, url, response)
        }
    }

    enum class AuthType {
        NONE, BASIC, BEARER
    }

    enum class RequestType {
        GET, POST, PUT, PATCH, DELETE
    }

    /**
     * Number of re-sends processResult allows before a non-2xx status is reported. retries counts
     * the re-sends already made and lives on this instance, so it grows across every send of the
     * same object.
     */
    private var maxRetries: Int = 0
    private var retries: Int = 0

    var baseURL: String? = null
    var headers: MutableMap<String, String> = HashMap()
    var params: MutableList<Pair<String, Any?>> = ArrayList()
    var authValues: MutableList<String>? = null
    var json: Boolean = true
    var authType: AuthType = AuthType.NONE

    var files: MutableList<Pair<File, String>> = ArrayList()

    /**
     * Raw JSON text; when it is non-null, jsonBody parses it and ignores params entirely.
     */
    var jsonParams: String? = null

    var progressHandler: ((readBytes: Long, totalBytes: Long) -> Unit)? = null

    /**
     * Builds the body from params in list order, so a repeated key keeps its last value. NaN
     * doubles become 0.0 because org.json refuses to store NaN.
     */
    fun jsonBody(): JSONObject {
        if (jsonParams == null) {
            val obj = JSONObject()
            params.forEach {
                if (it.second is Double && (it.second as Double).isNaN()) {
                    obj.put(it.first, 0.0)
                } else {
                    obj.put(it.first, it.second)
                }
            }
            return obj
        } else {
            return JSONObject(jsonParams!!)
        }
    }

    /**
     * Wraps the status code in a new CCResponse linked back to this request, then branches on
     * whether the code is in 200..299.
     */
    fun processResult(_response: Response, result: Result<Any, Exception>) {
        val response = CCResponse(_response.statusCode)
        response.request = this

        if (response.responseCode in 200..299) {
            response.success = true
            try {
                // result.get() returns the value or throws the stored failure. Text opening with {
                // is also parsed as an object, text opening with [ as an array, and any other text
                // is kept only as a string.
                response.stringResponse = result.get().toString()

                if (response.stringResponse!!.startsWith("{")) {
                    response.jsonResponse = JSONObject(response.stringResponse!!)
                }
                if (response.stringResponse!!.startsWith("[")) {
                    response.jsonArrayResponse = JSONArray(response.stringResponse)
                }
            } catch (e: IOException) {
                response.success = false
            }
            // On 2xx the callback runs on the calling thread, with success false if reading the
            // body raised an IOException.
            this.response?.invoke(response)
        } else if (retries < maxRetries) {
            retries += 1
            // Re-sends the same instance, so its callback, parameters and counter carry over; for
            // example, with maxRetries 2 the third non-2xx response falls through to the error
            // branch.
            NetworkManager.makeRequest(this)
        } else {
            response.success = false
            // The error body is decoded and parsed on a new thread, so this callback runs off the
            // caller's thread, unlike the 2xx branch.
            Thread {
                try {
                    // Takes the body from the raw response bytes decoded as UTF-8, rather than
                    // from result, and then copies the status message.
                    response.stringResponse = _response.data.toString(Charsets.UTF_8)
                    response.responseMessage = _response.responseMessage
                    if (response.stringResponse!!.startsWith("{")) {
                        response.jsonResponse = JSONObject(response.stringResponse!!)
                    }
                    if (response.stringResponse!!.startsWith("[")) {
                        response.jsonArrayResponse = JSONArray(response.stringResponse)
                    }
                } catch (e: IOException) {
                }
                this.response?.invoke(response)
            }.start()
        }
    }
}
