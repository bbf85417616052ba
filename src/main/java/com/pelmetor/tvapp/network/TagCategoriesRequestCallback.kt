/*
 * Resumes a waiting coroutine with tag categories parsed from the "results" array of a successful
 * response, with TagCategoryListType keeping the element type. Unauthorized and server-error
 * responses only trigger a logout or an error display. The final check then cancels the
 * continuation whenever isSuccess is false.
 */
package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.models.TagCategory
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class TagCategoriesRequestCallback(
    private val continuation: CancellableContinuation<List<TagCategory>>
) : (CCResponse) -> Unit {
    override fun invoke(it: CCResponse) {
        when {
            it.isUnauthorized() -> NetworkHelper.logoutBroadcast()
            it.isSuccess() -> {
                val tagCategoryArray = it.jsonResponse?.optJSONArray("results")
                val tagCategories = NetworkHelper.serializer
                    .fromJson<List<TagCategory>>(tagCategoryArray.toString(), TagCategoryListType().type)

                continuation.resume(tagCategories)
            }
            it.isServerError() -> NetworkHelper.displayServerError()
        }
        if (!it.isSuccess) continuation.cancel()
    }
}
