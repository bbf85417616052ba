/*
 * Resumes the waiting coroutine with the given works unchanged. An empty list counts as a normal
 * result.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.WorkV2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class WorksForCategoryCallback(private val continuation: CancellableContinuation<List<WorkV2>>) : (List<WorkV2>) -> Unit {
    override fun invoke(it: List<WorkV2>) {
        continuation.resume(it)
    }
}
