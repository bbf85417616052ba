/*
 * Adapts a CCResponse callback to a coroutine expecting a Profile, parsed from the response body
 * with NetworkHelper's shared serializer.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Profile
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes with the parsed Profile only on success; other outcomes cancel the continuation.
 */
internal class UpdateGlobalFiltersCallback(private val continuation: CancellableContinuation<Profile>) : Function1<CCResponse, Unit> {
    override operator fun invoke(ccResponse: CCResponse) {
        if (ccResponse.isUnauthorized) {
            NetworkHelper.logoutBroadcast()
        } else if (ccResponse.isSuccess) {
            continuation.resume(NetworkHelper.serializer.fromJson(ccResponse.stringResponse, Profile::class.java))
        } else if (ccResponse.isServerError) {
            NetworkHelper.displayServerError()
        }
        // Every non-success response reaches this check, including ones matching none of the
        // branches above, which cancel with no message.
        if (!ccResponse.isSuccess) continuation.cancel()
    }
}
