/*
 * Category lists follow the same flow, but the unauthorized check runs before success. A
 * successful body's "results" array is deserialized into CategoryItem objects and resumed, and
 * server errors show a dialog.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.CategoryItem
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type
import kotlin.coroutines.resume

class CategoriesResponseHandler constructor(private val continuation: CancellableContinuation<List<CategoryItem>>): (CCResponse) -> Unit {
    override fun invoke(response: CCResponse) {
        if (isUnauthorized(response)) {
            NetworkHelper.logoutBroadcast()
        } else if (isSuccess(response)) {
            val json: JSONObject? = response.jsonResponse
            val jsonArray: JSONArray? = json?.optJSONArray("results")
            // The anonymous TypeToken subclass keeps the List<CategoryItem> element type for the
            // serializer.
            val type: Type = object : TypeToken<List<CategoryItem>>() {}.type
            val categories =
                NetworkHelper.serializer.fromJson<List<CategoryItem>>(jsonArray.toString(), type)
            continuation.resume(categories)
        } else if (isServerError(response)) {
            NetworkHelper.displayServerError()
        }
        // This runs after every branch, so any response whose isSuccess flag is false ends
        // cancelled.
        if (!response.isSuccess) continuation.cancel()
    }
}
