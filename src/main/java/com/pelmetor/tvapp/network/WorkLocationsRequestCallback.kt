/*
 * Resumes a waiting coroutine with work locations parsed from the "results" array of a successful
 * response. Unauthorized responses broadcast a logout and server errors show a generic message.
 * Neither of those resumes, so the final check cancels the continuation for every response whose
 * isSuccess is false.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.WorkLocation
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class WorkLocationsRequestCallback(private val continuation: CancellableContinuation<List<WorkLocation>>) :
    (CCResponse) -> Unit {

    override fun invoke(it: CCResponse) {
        when {
            it.isUnauthorized() -> NetworkHelper.logoutBroadcast()
            it.isSuccess() -> {
                val resultsArray = it.jsonResponse?.optJSONArray("results")
                val workLocations =
                    NetworkHelper.serializer.fromJson<List<WorkLocation>>(
                        resultsArray.toString(),
                        WorkLocationListType().type
                    )

                continuation.resume(workLocations)
            }
            it.isServerError() -> NetworkHelper.displayServerError()
        }
        if (!it.isSuccess) continuation.cancel()
    }
}
