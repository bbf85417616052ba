/*
 * Turns a login CCResponse into the caller's result: null means signed in, and a string is an
 * error message to show. Unauthorized responses take the first message under data.username, else
 * data.password, else a generic text. On success the token is saved, and the caller resumes only
 * once the current user has been fetched, while the login event is logged separately on the IO
 * dispatcher.
 */
package com.pelmetor.tvapp.network

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TokenLoginResponseHandler(
    private val continuation: CancellableContinuation<String?>
) : Function1<CCResponse, Unit> {
    override operator fun invoke(result: CCResponse) {

        // Stays null on success, so the final step leaves resuming to the getCurrentUser callback.
        var error : String? = null
        when {
            result.isUnauthorized -> {
                val data = result.jsonResponse?.optJSONObject("data")
                when {
                    data?.has("username") == true -> {
                        error = data?.optJSONArray("username")?.optString(0)
                        if (error == null)
                            error = "Invalid Response"

                    }
                    data?.has("password") == true -> {
                        error = data?.optJSONArray("password")?.optString(0)
                        if (error == null)
                            error = "Invalid Response"
                    }
                    else -> {
                        error = "Invalid Response"
                    }

                }
            }
            // Checked after the unauthorized branch, so a response flagged both ways gets the
            // field-specific message instead.
            result.isError || result.isServerError -> {
                // too many requests
                error = "Too many requests received. Please try again at a later time."
            }
            result.isSuccess -> {
                val token = result.jsonResponse?.optString("token")
                val user_id = result.jsonResponse?.optString("user_id")

                if (token != null) {
                    NetworkHelper.preferenceHelper.saveToken(token)
                    CoroutineScope(Dispatchers.IO).launch {
                        // Resumes with null only after the current user request completes.
                        NetworkHelper.getCurrentUser { continuation.resume(null) }
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        NetworkHelperF.eventLogin(user_id)
                    }
                }
                 // success
            }
            else -> {
                CoroutineScope(Dispatchers.IO).launch {
                    NetworkHelperF.eventLoginError(result)
                }
                error = "Invalid Response"
            }
        }
        // Every error branch resumes here with its message; success resumes through the callback
        // instead.
        error?.let {
            continuation.resume(it)
        }
    }

}
