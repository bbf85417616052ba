package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.WatchlistItem
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Completes an add-to-watchlist request. On success, the waiting coroutine is resumed with the
 * parsed item; any other answer cancels it.
 */
class AddToWatchlistResponseHandler constructor(private val continuation: CancellableContinuation<WatchlistItem>): (CCResponse) -> Unit {
    override fun invoke(response: CCResponse) {
        // Unauthorized is checked first, so a logout broadcast takes precedence over any other
        // handling.
        if (isUnauthorized(response)) {
            NetworkHelper.logoutBroadcast()
        } else if (isSuccess(response)) {
            val watchlistItem = NetworkHelper.serializer.fromJson<WatchlistItem>(response.stringResponse, WatchlistItem::class.java)
            continuation.resume(watchlistItem)
        } else if (isServerError(response)) {
            NetworkHelper.displayServerError()
        }
        if (!response.isSuccess) continuation.cancel()
    }
}
