/*
 * The second category endpoint returns a top-level JSON array rather than an object holding
 * "results". That array is deserialized into CategoryV2 items, and the coroutine is resumed on the
 * main dispatcher.
 */
package com.pelmetor.tvapp.network

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.CategoryV2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.lang.reflect.Type
import kotlin.coroutines.resume

class CategoriesV2ResponseHandler constructor(private val activity: Activity?,
                                              private val continuation: CancellableContinuation<List<CategoryV2>>): (CCResponse) -> Unit {
    override fun invoke(response: CCResponse) {
        if (isUnauthorized(response)) {
            NetworkHelper.logoutBroadcast()
        } else if (isSuccess(response)) {
            val jsonArray: JSONArray? = response.jsonArrayResponse
            val type: Type = object : TypeToken<List<CategoryV2>>() {}.type
            val categories =
                NetworkHelper.serializer.fromJson<List<CategoryV2>>(jsonArray.toString(), type)
            // The resume is launched on Dispatchers.Main from a fresh scope, so it happens after
            // invoke returns, while the cancel check below runs right away.
            CoroutineScope(Dispatchers.Main).launch {
                continuation.resume(categories)
            }
        } else if (isServerError(response)) {
            NetworkHelper.displayServerError()
        }
        if (!response.isSuccess) continuation.cancel()
    }
}
