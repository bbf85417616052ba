/*
 * Maps a token validation CCResponse onto a Boolean for a suspended caller. With a saved token it
 * starts a current-user refresh and a login event in separate IO coroutines and resumes without
 * waiting for either. Every response other than unauthorized or success just resumes false.
 */
package com.pelmetor.tvapp.network

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TokenValidateResponseHandler(
    private val continuation: CancellableContinuation<Boolean>
) : Function1<CCResponse, Unit> {
    /**
     * Resumes true only when a token comes back and is saved; unauthorized also broadcasts a logout.
     */
    override operator fun invoke(result: CCResponse) {
        when {
            result.isUnauthorized -> {
                NetworkHelper.logoutBroadcast()
                continuation.resume(false)
            }
            result.isSuccess -> {
                // optString yields an empty string for a missing key, and takeIf turns that into
                // null, so the token counts as invalid.
                val token = result.jsonResponse?.optString("token")?.takeIf { it.isNotEmpty() }
                val user_id = result.jsonResponse?.optString("user_id")
                if (token != null) {
                    NetworkHelper.preferenceHelper.saveToken(token)
                    CoroutineScope(Dispatchers.IO).launch {
                        NetworkHelper.getCurrentUser(null)
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        NetworkHelperF.eventLogin(user_id)
                    }
                    continuation.resume(true) // we have a valid token
                } else {
                    continuation.resume(false)
                }
            }
            else -> {
                continuation.resume(false)
            }
        }
    }

}
