package com.pelmetor.tvapp.network

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes true only on success; unauthorized broadcasts logout, server errors show a message, and
 * every failure resumes false.
 */
internal class RemoveFromWatchlistCallback(private val continuation: CancellableContinuation<Boolean>) : Function1<CCResponse, Unit> {
    override operator fun invoke(ccResponse: CCResponse) {
        if (ccResponse.isUnauthorized) {
            NetworkHelper.logoutBroadcast()
        } else if (ccResponse.isSuccess) {
            continuation.resume(true)
        } else if (ccResponse.isServerError) {
            NetworkHelper.displayServerError()
        }
        if (!ccResponse.isSuccess) continuation.resume(false)
    }
}
