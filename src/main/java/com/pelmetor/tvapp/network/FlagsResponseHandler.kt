package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Flags
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class FlagsResponseHandler(
    private val continuation: CancellableContinuation<Flags>,
) : Function1<CCResponse, Unit> {
    /**
     * Only a success resumes the caller, with Flags parsed from the body; unauthorized and server
     * errors also get app-wide handling, and any failure cancels the caller.
     */
    override operator fun invoke(response: CCResponse) {
        when {
            response.isSuccess -> {
                val data = NetworkHelper.serializer.fromJson(response.stringResponse, Flags::class.java)
                continuation.resume(data)
            }
            response.isUnauthorized -> NetworkHelper.logoutBroadcast()
            response.isServerError -> NetworkHelper.displayServerError()
        }
        if (!response.isSuccess) continuation.cancel()
    }
}
