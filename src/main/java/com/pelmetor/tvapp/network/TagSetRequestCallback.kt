/*
 * Resumes a waiting coroutine with a TagSet parsed from the whole JSON body, not from a results
 * array. Unauthorized responses broadcast a logout and server errors show a shared message. Any
 * response whose isSuccess is false ends with the continuation cancelled.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.TagSet
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class TagSetRequestCallback(private val continuation: CancellableContinuation<TagSet>) : (CCResponse) -> Unit {
    override fun invoke(it: CCResponse) {
        when {
            it.isUnauthorized() -> NetworkHelper.logoutBroadcast()
            it.isSuccess() -> {
                val tagSet = NetworkHelper.serializer.fromJson(it.jsonResponse.toString(), TagSet::class.java)
                continuation.resume(tagSet)
            }
            it.isServerError() -> NetworkHelper.displayServerError()
        }
        if (!it.isSuccess) continuation.cancel()
    }
}
