/*
 * Resumes a waiting coroutine with a TagSetSummary parsed from the raw string body of a successful
 * response. Unauthorized and server-error responses only run NetworkHelper side effects. Whenever
 * isSuccess is false, the trailing check cancels the continuation so the caller does not wait
 * forever.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.TagSetSummary
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class TagSetSummaryRequestCallback(private val continuation: CancellableContinuation<TagSetSummary>) :
    (CCResponse) -> Unit {

    override fun invoke(it: CCResponse) {
        when {
            it.isUnauthorized() -> NetworkHelper.logoutBroadcast()
            it.isSuccess() -> {
                val tagSetSummary = NetworkHelper.serializer.fromJson(it.stringResponse, TagSetSummary::class.java)
                continuation.resume(tagSetSummary)
            }
            it.isServerError() -> NetworkHelper.displayServerError()
        }
        if (!it.isSuccess) continuation.cancel()
    }

}
