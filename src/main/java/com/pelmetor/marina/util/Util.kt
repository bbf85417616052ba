/*
 * Serializes capture and event response models to JSON text. It uses the default Json
 * configuration and each model's generated serializer.
 */
package com.pelmetor.marina.util

import com.pelmetor.marina.models.CaptureResponse
import com.pelmetor.marina.models.EventResponse
import kotlinx.serialization.json.Json

class Util {
    fun captureToJsonStr(captureData: CaptureResponse): String {
        return Json.encodeToString(CaptureResponse.serializer(), captureData)
    }

    fun respToJsonStr(respData: EventResponse): String {
        return Json.encodeToString(EventResponse.serializer(), respData)
    }
}
