/*
 * Adapts a works-list callback to a coroutine by resuming the waiting continuation with the list
 * exactly as received.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.WorkV2
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class SearchWorksV2Callback(val continuation: CancellableContinuation<List<WorkV2>>) : Function1<List<WorkV2>, Unit> {
    override operator fun invoke(works: List<WorkV2>) {
        continuation.resume(works)
    }
}
