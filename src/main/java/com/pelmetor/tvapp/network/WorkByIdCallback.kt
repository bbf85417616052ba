/*
 * Hands the delivered WorkV2 straight to the waiting coroutine. A null work arrives as a null
 * result, not as an error.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.WorkV2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class WorkByIdCallback(private val continuation: CancellableContinuation<WorkV2?>) : (WorkV2?) -> Unit {
    override fun invoke(it: WorkV2?) {
        continuation.resume(it)
    }
}
