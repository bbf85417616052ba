/*
 * Sends a last_plan_selected event, with plan_id nested under extras, as JSON to iterableReport on
 * the IO dispatcher.
 */
package com.pelmetor.tvapp.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun iterablePlanSelectedReport(planId: String) {
    withContext(Dispatchers.IO) {
        NetworkHelper.iterableReport(NetworkHelper.serializer.toJson(mapOf(
                "event" to "last_plan_selected",
                "extras" to mapOf("plan_id" to planId)
        )))
    }
}
