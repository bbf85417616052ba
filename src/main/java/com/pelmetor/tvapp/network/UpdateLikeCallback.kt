/*
 * Turns a CCResponse into an Int for a coroutine: the value stored under the work id in the JSON
 * body, else 0.
 */
package com.pelmetor.tvapp.network

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class UpdateLikeCallback(private val continuation: CancellableContinuation<Int>,
                                  private val workId: String) : Function1<CCResponse, Unit> {
    override operator fun invoke(ccResponse: CCResponse) {
        if (ccResponse.isUnauthorized) {
            NetworkHelper.logoutBroadcast()
            continuation.resume(0)
        } else if (ccResponse.isSuccess) {
            val jsonObject = ccResponse.jsonResponse
            // For body {"w1": 2} and workId "w1" this resumes 2; a null body, absent key or
            // non-numeric value yields 0.
            if (jsonObject != null && jsonObject.has(workId)) {
                continuation.resume(jsonObject.optInt(workId, 0))
            } else {
                continuation.resume(0)
            }
        } else {
            continuation.resume(0)
        }
    }
}
