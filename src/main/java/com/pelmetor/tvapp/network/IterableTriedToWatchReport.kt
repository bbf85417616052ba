/*
 * Sends a tried_to_watch event, with work_id nested under extras, as JSON to iterableReport on the
 * IO dispatcher; callers suspend meanwhile.
 */
package com.pelmetor.tvapp.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun iterableTriedToWatchReport(workId: String) {
    withContext(Dispatchers.IO) {
        NetworkHelper.iterableReport(NetworkHelper.serializer.toJson(mapOf(
            "event" to "tried_to_watch",
            "extras" to mapOf("work_id" to workId)
        )))
    }
}
