/*
 * Completes a coroutine waiting on a profile response by parsing the body into a Profile and
 * installing it as the user's selected profile.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Profile
import com.pelmetor.tvapp.models.User
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes only on success; unauthorized and error responses cancel the continuation.
 */
internal class ReloadSelectedProfileCallback(private val continuation: CancellableContinuation<Unit>) : Function1<CCResponse, Unit> {
    override operator fun invoke(ccResponse: CCResponse) {
        if (ccResponse.isUnauthorized) {
            NetworkHelper.logoutBroadcast()
        } else if (ccResponse.isSuccess) {
            val profile = NetworkHelper.serializer.fromJson(
                    ccResponse.stringResponse, Profile::class.java)
            // Set before resuming, so code after the await already sees the new profile;
            // User.shared must be non-null at this point.
            User.shared!!.selectedProfile = profile
            continuation.resume(Unit)
        } else if (ccResponse.isServerError) {
            NetworkHelper.displayServerError()
        }
        // Also reached after the logout broadcast or error display, so those effects fire before
        // cancellation.
        if (!ccResponse.isSuccess) continuation.cancel()
    }
}
