/*
 * Turns a callback response into the like count for one work and resumes the waiting caller with
 * it. It never cancels, so each outcome resumes with an integer.
 */
package com.pelmetor.tvapp.network

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class LikeForWorkResponseHandler(
    private val continuation: CancellableContinuation<Int>,
    private val workId: String
) : (CCResponse) -> Unit {

    override fun invoke(response: CCResponse) {
        // Unauthorized still resumes with 0 after the logout broadcast.
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
            continuation.resume(0)
        } else if (response.isSuccess()) {
            val entireResponse = response.jsonResponse
            // The count comes from a top-level key equal to workId: a body {"w1": 5} with workId
            // w1 gives 5, and a missing key or null body gives 0.
            val interactionLikeCount: Int = if (
                entireResponse != null && entireResponse.has(workId)
            ) {
                entireResponse.optInt(workId, 0)
            } else {
                0
            }
            continuation.resume(interactionLikeCount)
        } else {
            continuation.resume(0)
        }
    }
}
