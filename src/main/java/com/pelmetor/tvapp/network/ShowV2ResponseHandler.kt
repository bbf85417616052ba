package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.ShowV2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ShowV2ResponseHandler(
    private val continuation: CancellableContinuation<ShowV2>
) : (CCResponse) -> Unit {

    /**
     * Maps the whole body to one ShowV2. Unauthorized logs out, server errors show a message, and
     * any failure cancels the continuation.
     */
    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            val show = NetworkHelper.serializer.fromJson(
                response.stringResponse,
                ShowV2::class.java
            )
            continuation.resume(show)
        } else if (response.isServerError()) {
            NetworkHelper.displayServerError()
        }
        if (!response.isSuccess) continuation.cancel()
    }
}
