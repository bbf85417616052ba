package com.pelmetor.tvapp.network

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.HeroBanner
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

/**
 * Bridges a callback-style response to a suspended caller. Only a success resumes it; unauthorized,
 * server errors and any other failure cancel it.
 */
class HeroBannersResponseHandler(
    val activity: Activity,
    private val continuation: CancellableContinuation<List<HeroBanner>>
) : (CCResponse) -> Unit {

    override fun invoke(response: CCResponse) {
        if (response.isUnauthorized()) {
            NetworkHelper.logoutBroadcast()
        } else if (response.isSuccess()) {
            // Banners sit under the "items" key of the JSON object, not at the top level.
            val bannerListJsonArray = response.jsonResponse?.optJSONArray("items")
            // Anonymous TypeToken subclass keeps the List<HeroBanner> element type, which erasure
            // would drop.
            val type = object : TypeToken<List<HeroBanner>>() {}.type

            val heroBanners: List<HeroBanner> = NetworkHelper.serializer.fromJson(
                bannerListJsonArray.toString(),
                type
            )
            // Resume on the main thread
            CoroutineScope(Dispatchers.Main).launch {
                continuation.resume(heroBanners)
            }
        } else if (response.isServerError()) {
            NetworkHelper.displayServerError()
        }
        if (!response.isSuccess) continuation.cancel()
    }
}
