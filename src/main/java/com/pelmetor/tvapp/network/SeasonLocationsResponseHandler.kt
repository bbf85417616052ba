/*
 * Resolves a suspended request for work locations, turning the "results" array of the response
 * object into a list of WorkLocation with the shared serializer and SeasonLocationsTypeToken.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.WorkLocation
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SeasonLocationsResponseHandler(
    private val continuation: CancellableContinuation<List<WorkLocation>>
) : (CCResponse) -> Unit {

    /**
     * Only a success resumes the continuation. Unauthorized logs out and server errors show a
     * message; any failure cancels it.
     */
    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            // Only the "results" array becomes the list; other fields of the response object are
            // ignored.
            val workLocationsJsonArray = response.jsonResponse?.optJSONArray("results")
            // The subclass token carries the WorkLocation element type, so Gson builds
            // WorkLocation objects instead of generic maps.
            val typeToken = SeasonLocationsTypeToken()
            val workLocations: List<WorkLocation> =
                NetworkHelper.serializer.fromJson(
                    workLocationsJsonArray.toString(),
                    typeToken.type
                )
            continuation.resume(workLocations)
        } else if (response.isServerError()) {
            NetworkHelper.displayServerError()
        }
        // Cancelling after the branches means the logout broadcast or error message is issued
        // before the waiting caller is cancelled.
        if (!response.isSuccess) continuation.cancel()
    }
}
