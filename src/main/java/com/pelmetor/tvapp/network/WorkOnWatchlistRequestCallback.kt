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
                // On the watchlist when the body is the item for workId. A body without it counts
                // as not on the watchlist.
                if (it.jsonResponse?.optString("work_id") == workId) {
                    continuation.resume(true)
                } else {
                    continuation.resume(false)
                }
            }
            it.isServerError() -> NetworkHelper.displayServerError()
        }
        if (!it.isSuccess) continuation.resume(false)
    }
}
