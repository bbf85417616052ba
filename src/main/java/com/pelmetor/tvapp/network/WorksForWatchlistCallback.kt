/*
 * Passes the watchlist works on to the suspended caller as they are. Each instance may be invoked
 * only once.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.WorkV2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class WorksForWatchlistCallback(private val continuation: CancellableContinuation<List<WorkV2>>) : (List<WorkV2>) -> Unit {
    override fun invoke(it: List<WorkV2>) {
        continuation.resume(it)
    }
}
