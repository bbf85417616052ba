package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.MovieV2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MovieV2ResponseHandler(
    private val continuation: CancellableContinuation<MovieV2>
) : (CCResponse) -> Unit {

    /**
     * Maps the whole body to one MovieV2. Unauthorized logs out, server errors show a message, and
     * any failure cancels the continuation.
     */
    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            val movieV2 = NetworkHelper.serializer.fromJson(
                response.stringResponse,
                MovieV2::class.java
            )
            continuation.resume(movieV2)
        } else if (response.isServerError()) {
            NetworkHelper.displayServerError()
        }
        if (!response.isSuccess) continuation.cancel()
    }
}
