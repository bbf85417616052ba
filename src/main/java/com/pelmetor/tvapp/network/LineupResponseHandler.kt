package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Lineup
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class LineupResponseHandler(
    private val continuation: CancellableContinuation<Lineup>
) : (CCResponse) -> Unit {

    /**
     * Maps the whole body to one Lineup. Unauthorized logs out, server errors show a message, and
     * any failure cancels the continuation.
     */
    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            val lineup = NetworkHelper.serializer.fromJson(
                response.stringResponse,
                Lineup::class.java
            )
            continuation.resume(lineup)
        } else if (response.isServerError()) {
            NetworkHelper.displayServerError()
        }
        if (!response.isSuccess) continuation.cancel()
    }
}
