/*
 * Turns one CCResponse into the outcome of a suspended stream request. The when takes the first
 * matching case: unauthorized broadcasts a logout, error responses either resume with an empty
 * Stream or fail, success parses the body as a Stream, and a server error shows a generic message.
 * After that, any response whose isSuccess is false cancels the continuation.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Stream
import com.pelmetor.tvapp.models.errors.ComplianceError
import com.pelmetor.tvapp.models.errors.StreamError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class StreamRequestCallback(private val continuation: CancellableContinuation<Stream>) : (CCResponse) -> Unit {
    override fun invoke(it: CCResponse) {
        when {
            it.isUnauthorized() -> NetworkHelper.logoutBroadcast()
            it.isError() -> {
                if (it.responseCode == 409) {
                    val streamError: StreamError<ComplianceError> =
                        NetworkHelper.serializer.fromJson(it.stringResponse, ComplianceStreamErrorTypeToken().type)
                    // A conflict resumes with an empty stream instead of failing
                    continuation.resume(Stream())
                } else {
                    // Any other error code, say 400, is parsed as a StreamError with a text
                    // message; that message is shown to the user and also carried by the exception
                    // the waiting coroutine receives.
                    val streamError: StreamError<String> =
                        NetworkHelper.serializer.fromJson(it.stringResponse, StringStreamErrorTypeToken().type)
                    NetworkHelper.displayServerError(null, streamError.message) { }
                    continuation.resumeWithException(Exception(streamError.message))
                }
            }
            it.isSuccess() -> {
                val stream = NetworkHelper.serializer.fromJson(it.stringResponse, Stream::class.java)
                continuation.resume(stream)
            }
            it.isServerError() -> NetworkHelper.displayServerError()
        }
        if (!it.isSuccess) continuation.cancel()
    }
}
