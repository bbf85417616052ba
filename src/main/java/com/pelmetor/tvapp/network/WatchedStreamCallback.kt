package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Stream
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes true on success, false on non-server failures; unauthorized and server errors never
 * resume.
 */
internal class WatchedStreamCallback(private val continuation: CancellableContinuation<Boolean>) : Function1<CCResponse, Unit> {
    override operator fun invoke(ccResponse: CCResponse) {
        if (ccResponse.isUnauthorized) {
            NetworkHelper.logoutBroadcast()
        } else {
            if (ccResponse.isSuccess) {
                // A malformed body throws here, before resuming with true.
                val stream = NetworkHelper.serializer.fromJson(
                        ccResponse.stringResponse, Stream::class.java)
                continuation.resume(true)
            } else if (ccResponse.isServerError) {
                NetworkHelper.displayServerError()
            } else {
                continuation.resume(false)
            }
        }
    }
}
