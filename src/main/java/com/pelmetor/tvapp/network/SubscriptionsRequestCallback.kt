/*
 * Resumes a waiting coroutine with subscriptions parsed from the "results" array of a successful
 * response. Unlike the sibling callbacks, it never cancels. An unauthorized response logs out and
 * resumes with an empty list, and so does any response that matches none of the cases.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.Subscription
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SubscriptionsRequestCallback(private val continuation: CancellableContinuation<List<Subscription>>) :
    (CCResponse) -> Unit {
    override fun invoke(it: CCResponse) {
        when {
            // This case is checked first, so a response that is both unauthorized and successful
            // takes this path.
            it.isUnauthorized() -> {
                NetworkHelper.logoutBroadcast()
                continuation.resume(emptyList())
            }
            it.isSuccess() -> {
                val subscriptionArray = it.jsonResponse?.optJSONArray("results")
                val subscriptions: List<Subscription> = NetworkHelper.serializer
                    .fromJson(subscriptionArray.toString(), SubscriptionListType().type)
                continuation.resume(subscriptions)
            }
            it.isServerError() -> NetworkHelper.displayServerError()
            else -> continuation.resume(emptyList())
        }
    }
}
