package com.pelmetor.tvapp.network

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class WorkOnWatchlistRequestCallback(
    private val workId: String,
    private val continuation: CancellableContinuation<Boolean>
) : (CCResponse) -> Unit {

    override fun invoke(it: CCResponse) {
        when {
            it.isUnauthorized() -> NetworkHelper.logoutBroadcast()
            it.isSuccess() -> {
                // Membership is a plain substring test for workId in the raw body. A null body
                // counts as not on the watchlist.
                if ((it.stringResponse)?.contains(workId) == true) {
                    continuation.resume(true)
                } else {
                    continuation.resume(false)
                }
            }
            it.isServerError() -> NetworkHelper.displayServerError()
        }
    }
}
