/*
 * The client configuration is fetched as a whole JSON body, deserialized into ClientConfig, and
 * stored as the default through the application. It is then handed to the waiting coroutine on the
 * main dispatcher.
 */
package com.pelmetor.tvapp.network

import android.app.Activity
import com.pelmetor.tvapp.models.ClientConfig
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

class ConfigResponseHandler constructor(private val activity: Activity,
                                        private val continuation: CancellableContinuation<ClientConfig>): (CCResponse) -> Unit {
    override fun invoke(response: CCResponse) {
        if (isUnauthorized(response)) {
            NetworkHelper.logoutBroadcast()
        } else if (isSuccess(response)) {
            val config = NetworkHelper.serializer.fromJson<ClientConfig>(response.jsonResponse.toString(), ClientConfig::class.java)
            // The config is saved before resuming, so the stored default is already written when
            // the caller receives it.
            config.saveAsDefault(NetworkHelper.applicationContainer.application)
            CoroutineScope(Dispatchers.Main).launch {
                continuation.resume(config)
            }
        } else if (isServerError(response)) {
            NetworkHelper.displayServerError()
        }
        // The failure flag cancels whichever branch ran.
        if (!response.isSuccess) continuation.cancel()
    }
}
