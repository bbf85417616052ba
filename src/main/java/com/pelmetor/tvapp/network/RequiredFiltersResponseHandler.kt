/*
 * Resolves a suspended request for RequiredFilters from the raw response string. It also triggers
 * logout or a server-error message for the matching failures.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.RequiredFilters
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class RequiredFiltersResponseHandler(
    private val continuation: CancellableContinuation<RequiredFilters>
) : (CCResponse) -> Unit {

    /**
     * Only a success resumes. Unauthorized, server errors and other failures cancel the
     * continuation.
     */
    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            // Uses the raw body text rather than a parsed JSON field, so the whole response maps
            // onto RequiredFilters.
            val requiredFilters = NetworkHelper.serializer.fromJson(
                response.stringResponse,
                RequiredFilters::class.java
            )

            continuation.resume(requiredFilters)
        } else if (response.isServerError()) {
            NetworkHelper.displayServerError()
        }
        // Checked apart from the branches above, so logout or the error message happen first and
        // the caller is cancelled afterwards.
        if (!response.isSuccess) continuation.cancel()
    }
}
