/*
 * Adapts a CCResponse callback to a coroutine for a lineup request; the body is parsed with
 * NetworkHelper's shared serializer.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Lineup
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes with the parsed Lineup only on success; other outcomes cancel the continuation.
 */
internal class SetLineupCallback(private val continuation: CancellableContinuation<Lineup>) : Function1<CCResponse, Unit> {
    override operator fun invoke(ccResponse: CCResponse) {
        if (ccResponse.isUnauthorized) {
            NetworkHelper.logoutBroadcast()
        } else if (ccResponse.isSuccess) {
            continuation.resume(NetworkHelper.serializer.fromJson(ccResponse.stringResponse, Lineup::class.java))
        } else if (ccResponse.isServerError) {
            NetworkHelper.displayServerError()
        }
        // Runs after the branches above, so unauthorized and server-error responses still cancel
        // once their side effect has fired.
        if (!ccResponse.isSuccess) continuation.cancel()
    }
}
