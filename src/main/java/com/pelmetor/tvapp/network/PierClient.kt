/*
 * Sends verification and event requests to WebSocket URLs on the host held in pierHost and turns
 * each reply into a typed result. Every request goes through webSocket, and the reply body is
 * decoded from base64 JSON into a map. From that map, verify throws when it finds error details or
 * a status of 400 or more. sendEvent never throws on the reply and only reports its status and
 * message. One lazily created instance is reached through shared, and pierHost is read on each
 * call, so changing it only affects later requests.
 */
package com.pelmetor.tvapp.network

import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

class PierClient private constructor() {

    var pierHost: String = "ws.service.example"

    private val json = Json { ignoreUnknownKeys = true }

    companion object {
        val shared: PierClient by lazy { PierClient() }
    }

    // The response body is base64-encoded JSON text.
    private fun parseResponseBody(pierResponse: JSONResponse): Map<String, Any>? {
        // A missing body or failed base64 decoding returns null at once, and text that is not
        // valid JSON is caught and also returns null, so callers only ever see a map or null.
        val bodyStr = pierResponse.body ?: return null
        val data = WebAPIUtils.base64ToArrayBuffer(bodyStr) ?: return null
        return try {
            val jsonStr = data.decodeToString()
            val element = Json.parseToJsonElement(jsonStr)
            WebAPIUtils.jsonElementToMap(element)
        } catch (e: Exception) {
            null
        }
    }

    // Error details come either as a nested "error" object or as top-level fields.
    private fun extractErrorData(responseJson: Map<String, Any>?): VerificationErrorDetails? {
        if (responseJson == null) return null
        val errorObj = responseJson["error"]
        if (errorObj is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val root = errorObj as Map<String, Any>
            return VerificationErrorDetails(
                title = root["title"] as? String,
                message = root["message"] as? String,
                recourse = root["recourse"] as? String,
            )
        }
        val title = responseJson["title"] as? String
        // When "error" is a plain string instead of an object, it is used as the message if
        // "message" is absent.
        val message = (responseJson["message"] as? String) ?: (responseJson["error"] as? String)
        val recourse = responseJson["recourse"] as? String
        // Details are built only when at least one field is present, so a body such as
        // {"status":200} yields null.
        if (title != null || message != null || recourse != null) {
            return VerificationErrorDetails(title, message, recourse)
        }
        return null
    }

    private fun createDefaultErrorIfNeeded(status: Int, responseJson: Map<String, Any>?, defaultTitle: String): VerificationErrorDetails? {
        // A status of 500 whose body has no error fields still yields a default error, with the
        // message "Request failed with status 500". Below 400, error fields in the body still
        // produce details.
        if (status >= 400) {
            return extractErrorData(responseJson) ?: VerificationErrorDetails(
                title = defaultTitle,
                message = "Request failed with status $status",
                recourse = null,
            )
        }
        return extractErrorData(responseJson)
    }

    @Serializable
    data class VerificationResult(val id: String, val catalogOfferID: Int)

    suspend fun verify(authToken: String, profileId: Int, offerId: Int, platform: String): VerificationResult {
        return withContext(Dispatchers.IO) {
            val url = "wss://$pierHost/v1.0/verify"
            val input: Map<String, Any> = mapOf(
                "authorization" to authToken,
                "profile_id" to profileId,
                "platform" to platform,
                "offering" to mapOf("offer_id" to offerId),
            )
            val response = webSocket(url, input)
            // A missing or unreadable body throws even when the status shows success.
            val responseJson = parseResponseBody(response)
                ?: throw PierClientError.InvalidResponse

            createDefaultErrorIfNeeded(response.status, responseJson, "Verification Error")?.let {
                throw PierClientError.VerificationError(it)
            }

            // An absent or non-string id becomes an empty string instead of failing.
            val id = responseJson["id"] as? String ?: ""
            // Falls back to the requested offerId when the field is absent or not a number.
            val catalogOfferId = (responseJson["catalog_offer_id"] as? Number)?.toInt() ?: offerId

            VerificationResult(id = id, catalogOfferID = catalogOfferId)
        }
    }

    @Serializable
    data class EventResult(val status: Int, val message: String? = null)

    suspend fun sendAdEvent(sessionId: String, location: Double, eventType: String, adInfo: String): EventResult {
        /**
         * The ad info is appended to the event type with a "||" separator, so "start" and "ad1"
         * become "start||ad1".
         */
        return sendEvent(sessionId, location, "$eventType||$adInfo")
    }

    suspend fun sendEvent(sessionId: String, location: Double, eventType: String): EventResult {
        return withContext(Dispatchers.IO) {
            val url = "wss://$pierHost/v1.0/event"
            val data: Map<String, Any> = mapOf(
                "session_id" to sessionId,
                "location" to "%.1f".format(Locale.ROOT, location),
                "event_type" to eventType,
            )

            val response = webSocket(url, data)
            val responseJson = parseResponseBody(response)
            val message = responseJson?.get("msg") as? String
            // A numeric status in the body overrides the transport status, which is used only when
            // the body is unreadable or lacks that field.
            val status = (responseJson?.get("status") as? Number)?.toInt() ?: response.status
            EventResult(status = status, message = message)
        }
    }

    suspend fun webSocket(uri: String, initialData: Map<String, Any> = emptyMap()): JSONResponse {
        // Each call creates a new WebSocketHandler, but all of them share the one OkHttpClient.
        return WebSocketHandler(client).connect(uri, initialData)
    }

    private val client = OkHttpClient()
}
