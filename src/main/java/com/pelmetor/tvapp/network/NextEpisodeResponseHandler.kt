/*
 * Resolves a suspended request for the next episode by turning the first object of a JSON array
 * response into a ShowV2.Season.Episode.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.ShowV2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class NextEpisodeResponseHandler(
    private val continuation: CancellableContinuation<ShowV2.Season.Episode>
): (CCResponse) -> Unit {

    /**
     * Only a success with a non-empty array resumes. An empty array, unauthorized and server errors
     * cancel the continuation.
     */
    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            // The success body is read as a top-level array, not an object; for [e1, e2] only e1
            // becomes the episode.
            if (response.jsonArrayResponse!!.length() > 0) {
                val episode = NetworkHelper.serializer.fromJson(
                    response.jsonArrayResponse?.getJSONObject(0).toString(),
                    ShowV2.Season.Episode::class.java
                )
                continuation.resume(episode)
            } else {
                // This is the only cancel on a success, because the trailing check below skips
                // successful responses.
                continuation.cancel()
            }
        } else if (response.isServerError()) {
            NetworkHelper.displayServerError()
        }
        // Covers unauthorized, server errors and any other failure alike, so each non-success ends
        // with the caller cancelled.
        if (!response.isSuccess) continuation.cancel()
    }
}
