package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Features
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class FeaturesResponseHandler(
    private val continuation: CancellableContinuation<Features>,
) : Function1<CCResponse, Unit> {
    /**
     * Only a success resumes the caller, with Features parsed from the body; unauthorized and
     * server errors also get app-wide handling, and any failure cancels the caller.
     */
    override operator fun invoke(response: CCResponse) {
        when {
            response.isSuccess -> {
                val data = NetworkHelper.serializer.fromJson(response.stringResponse, Features::class.java)
                continuation.resume(data)
            }
            response.isUnauthorized -> NetworkHelper.logoutBroadcast()
            response.isServerError -> NetworkHelper.displayServerError()
        }
        if (!response.isSuccess) continuation.cancel()
    }
}
