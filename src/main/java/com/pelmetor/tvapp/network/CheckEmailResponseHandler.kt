/*
 * An email check resolves to the server's "action" string or null. Every path resumes, so this
 * handler never cancels its coroutine.
 */
package com.pelmetor.tvapp.network

import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume

class CheckEmailResponseHandler constructor(private val continuation: CancellableContinuation<String?>): (CCResponse) -> Unit {
    override fun invoke(response: CCResponse) {
        if (isUnauthorized(response)) {
            continuation.resume(null)
        } else if (isSuccess(response)) {
            val json: JSONObject? = response.jsonResponse
            var action: String? = json?.optString("action", null)
            // org.json reports a JSON null as the text "null", and mapping it to null means a null
            // value and a missing key both resume with null.
            if (action == "null") {
                action = null
            }
            continuation.resume(action)
        } else {
            continuation.resume(null)
        }
    }
}
