package com.pelmetor.tvapp.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request

// Requests that carry files are sent as uploads with the requested method.
internal fun requestByType(networkRequest: CCRequest): Request {
    // GET and DELETE ignore any files; only POST, PUT and PATCH switch to uploads.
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

    // Makes Fuel send the chosen method as is, so PATCH is not turned into POST with an override
    // header.
    request.executionOptions.forceMethods = true
    return request
}
