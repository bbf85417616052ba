/*
 * Account deletion is reported as a Boolean, and only a success yields true. Unauthorized,
 * server-error and any other answers yield false after their side effect, and the coroutine is
 * never cancelled.
 */
package com.pelmetor.tvapp.network

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class DeleteAccountResponseHandler constructor(private val continuation: CancellableContinuation<Boolean>): (CCResponse) -> Unit {
    override fun invoke(response: CCResponse) {
        if (isUnauthorized(response)) {
            NetworkHelper.logoutBroadcast()
            continuation.resume(false)
        } else if (isSuccess(response)) {
            continuation.resume(true)
        } else if (isServerError(response)) {
            NetworkHelper.displayServerError()
            continuation.resume(false)
        } else {
            continuation.resume(false)
        }
    }
}
