/*
 * Adapts a catalog request's callback to a suspended coroutine: a success is parsed from the
 * "results" array and resumed, an unauthorized answer broadcasts a logout, and a server error
 * shows a dialog.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.Catalog
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type
import kotlin.coroutines.resume

/**
 * Resumes with the catalogs found under the "results" key of a successful response; any other
 * answer cancels the waiting coroutine.
 */
class CatalogsResponseHandler constructor(private val continuation: CancellableContinuation<List<Catalog>>): (CCResponse) -> Unit {
    override fun invoke(response: CCResponse) {
        if (isSuccess(response)) {
            val json: JSONObject? = response.jsonResponse
            val jsonArray: JSONArray? = json?.optJSONArray("results")
            val type: Type = object : TypeToken<List<Catalog>>() {}.type
            // A missing "results" key leaves jsonArray null, and calling toString() on it gives
            // the text "null".
            val catalogs = NetworkHelper.serializer.fromJson<List<Catalog>>(jsonArray.toString(), type)
            continuation.resume(catalogs)
        } else if (isUnauthorized(response)) {
            NetworkHelper.logoutBroadcast()
        } else if (isServerError(response)) {
            NetworkHelper.displayServerError()
        }
        // This check uses the response's own flag, not the branch taken, so a failing answer
        // cancels after its side effect has run.
        if (!response.isSuccess) continuation.cancel()
    }
}
