/*
 * Turns a CCRequest into a Fuel request and sends it asynchronously. requestByType picks the
 * method; makeRequest then applies headers, the body or parameters, the progress handler,
 * credentials, and cache and timeout settings before choosing plain or multipart dispatch. Both
 * paths hand the raw Fuel response and result to CCRequest.processResult, so the outcome is
 * delivered through the request object rather than returned.
 */
package com.pelmetor.tvapp.network

import android.util.Log
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.authentication
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.core.requests.upload
import com.github.kittinunf.result.Result

object NetworkManager {
    fun makeRequest(networkRequest: CCRequest) {

        Log.i("NETWORK MANAGER", networkRequest.url)

        // basePath is set on the shared FuelManager instance, so it stays in force for later
        // requests that do not set their own baseURL.
        networkRequest.baseURL?.let {
            FuelManager.instance.basePath = it
        }

        val request = requestByType(networkRequest)
        request.header(networkRequest.headers)

        // A JSON body is used only for POST, PUT and PATCH requests with the json flag set. GET,
        // DELETE and non-JSON requests send params instead.
        if (networkRequest.json && request.method != Method.GET && request.method != Method.DELETE) {
            val json = networkRequest.jsonBody().toString()
            request.jsonBody(json)
        } else {
            request.parameters = networkRequest.params
        }
        networkRequest.progressHandler?.apply {
            request.requestProgress(this)
        }

        val values = networkRequest.authValues

        // Basic authentication needs at least two values (user, then password), and bearer needs
        // at least one token. With fewer values, or another auth type, no credentials are
        // attached.
        if (networkRequest.authType == CCRequest.AuthType.BASIC && values?.size!! >= 2) {
            request.authentication().basic(values!![0], values[1])
        } else if (networkRequest.authType == CCRequest.AuthType.BEARER && values?.size!! >= 1) {
            request.authentication().bearer(values!![0])
        }

        // Responses are never taken from Fuel's HTTP cache, and each call waits at most 15000 ms,
        // which is 15 seconds.
        request.useHttpCache(false)
        request.timeout(15000)

        // Any attached file turns the request into a multipart upload, which keeps its method,
        // headers, parameters, credentials, timeout and progress handler.
        if (networkRequest.files.size > 0) {
            val uploadRequest = request.upload()
            for (file in networkRequest.files) {
                uploadRequest.add(FileDataPart(file.first, file.second))
            }
            uploadRequest.header(networkRequest.headers)
            uploadRequest.responseString { _: Request,
                                           response: Response,
                                           result: Result<String, FuelError> ->
                networkRequest.processResult(response, result)
            }
        } else {
            // responseString dispatches in the background and invokes the callback for both
            // success and failure, so processResult must handle either.
            request.responseString { _: Request, response: Response, result: Result<String, FuelError> ->
                networkRequest.processResult(response, result)
            }
        }
    }
}

// Requests that carry files are sent as uploads with the requested method.
internal fun requestByType(networkRequest: CCRequest): Request {
    val request = when (networkRequest.type) {
        CCRequest.RequestType.GET -> Fuel.get(networkRequest.url)
        CCRequest.RequestType.DELETE -> Fuel.delete(networkRequest.url)
        CCRequest.RequestType.POST -> if (networkRequest.files.isEmpty()) Fuel.post(networkRequest.url) else Fuel.upload(
            networkRequest.url,
            Method.POST
        )

        CCRequest.RequestType.PUT -> if (networkRequest.files.isEmpty()) Fuel.put(networkRequest.url) else Fuel.upload(
            networkRequest.url,
            Method.PUT
        )

        CCRequest.RequestType.PATCH -> if (networkRequest.files.isEmpty()) Fuel.patch(networkRequest.url) else Fuel.upload(
            networkRequest.url,
            Method.PATCH
        )
    }

    // forceMethods makes Fuel send the chosen method as is, rather than sending POST with a
    // method-override header for methods such as PATCH.
    request.executionOptions.forceMethods = true
    return request
}
