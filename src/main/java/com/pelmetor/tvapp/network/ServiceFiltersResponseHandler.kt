/*
 * Resolves a suspended request for ServiceFilters by mapping the raw response body onto that type.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.ServiceFilters
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ServiceFiltersResponseHandler(
    private val continuation: CancellableContinuation<ServiceFilters>
) : (CCResponse) -> Unit {

    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            val serviceFilters = NetworkHelper.serializer.fromJson(
                response.stringResponse,
                ServiceFilters::class.java
            )
            continuation.resume(serviceFilters)
        } else {
            // Any non-success other than unauthorized, server errors included, resumes with a
            // default-constructed ServiceFilters instead of cancelling, and shows no error
            // message.
            continuation.resume(ServiceFilters())
        }
    }
}
