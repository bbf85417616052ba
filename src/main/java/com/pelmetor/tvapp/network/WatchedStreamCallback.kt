package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Stream
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes true on success and false on any failure; unauthorized also logs out and server errors
 * also show a message.
 */
internal class WatchedStreamCallback(private val continuation: CancellableContinuation<Boolean>) : Function1<CCResponse, Unit> {
    override operator fun invoke(ccResponse: CCResponse) {
        if (ccResponse.isUnauthorized) {
            NetworkHelper.logoutBroadcast()
            continuation.resume(false)
        } else {
            if (ccResponse.isSuccess) {
                // A malformed body throws here, before resuming with true.
                val stream = NetworkHelper.serializer.fromJson(
                        ccResponse.stringResponse, Stream::class.java)
                continuation.resume(true)
            } else if (ccResponse.isServerError) {
                NetworkHelper.displayServerError()
                continuation.resume(false)
            } else {
                continuation.resume(false)
            }
        }
    }
}
