/*
 * Resolves a suspended profile request from a callback response, turning the "results" array of
 * the response object into a list of Profile through the shared NetworkHelper serializer.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Profile
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ProfilesResponseHandler(
    private val continuation: CancellableContinuation<List<Profile>>
) : (CCResponse) -> Unit {

    /**
     * Only a success resumes the continuation. Unauthorized logs out and server errors show a
     * message; any failure cancels it.
     */
    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            // Only the "results" array is used; other fields of the response object are ignored.
            val profilesJsonArray = response.jsonResponse?.optJSONArray("results")
            // The token keeps the Profile element type at runtime, which a plain List class would
            // lose to erasure.
            val typeToken = ProfilesTypeToken()
            val profileList: List<Profile> =
                NetworkHelper.serializer.fromJson(
                    profilesJsonArray.toString(),
                    typeToken.type
                )
            continuation.resume(profileList)
        } else if (response.isServerError()) {
            NetworkHelper.displayServerError()
        }
        // Runs after every branch, so a failure that is neither unauthorized nor a server error
        // still cancels, with no message.
        if (!response.isSuccess) continuation.cancel()
    }
}
