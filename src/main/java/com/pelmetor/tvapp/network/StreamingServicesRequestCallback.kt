/*
 * Resumes a waiting coroutine with streaming services parsed from the "results" array of a
 * successful response. Unauthorized and server-error responses only run their side effect and do
 * not resume; the closing check then cancels the wait.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.StreamingService
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class StreamingServicesRequestCallback(private val continuation: CancellableContinuation<List<StreamingService>>) :
    (CCResponse) -> Unit {

    override fun invoke(it: CCResponse) {
        when {
            it.isSuccess() -> {
                // When the body or the array is absent, toString on null yields the text "null",
                // and that text is what reaches the parser.
                val resultsArray = it.jsonResponse?.optJSONArray("results")
                val serviceList = NetworkHelper.serializer.fromJson<List<StreamingService>>(
                    resultsArray.toString(),
                    StreamingServiceListType().type
                )

                continuation.resume(serviceList)
            }
            it.isUnauthorized() -> NetworkHelper.logoutBroadcast()
            it.isServerError() -> NetworkHelper.displayServerError()
        }
        if (!it.isSuccess) continuation.cancel()
    }
}
