package com.pelmetor.tvapp.network

import android.util.Base64
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.long
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.double
import okhttp3.Headers
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.StandardCharsets

object WebAPIUtils {
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    // Converts ByteArray data to a base64-encoded string
    fun arrayBufferToBase64(data: ByteArray): String {
        // NO_WRAP keeps the output on one line, so it can sit inside the dot-separated encoded
        // strings.
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    // Decodes a base64-encoded string to a byte array
    fun base64ToArrayBuffer(base64: String): ByteArray? {
        return try {
            // DEFAULT tolerates line breaks. Malformed input throws IllegalArgumentException,
            // which is mapped to null.
            Base64.decode(base64, Base64.DEFAULT)
        } catch (e: Exception) {
            null
        }
    }

    // Convert the headers of an OkHttp Request to a name -> value map
    fun toJSONHeaders(request: Request): Map<String, String> {
        // Only one value is kept per header name. The other values of a repeated header are lost.
        return request.headers.names().associateWith { request.header(it) ?: "" }
    }

    // Convert an OkHttp Headers to JSONHeaders-like map
    fun toJSONHeaders(headers: Headers): Map<String, String> {
        return headers.names().associateWith { headers[it] ?: "" }
    }

    // Convert an OkHttp Request to JSONRequest
    @Throws(IOException::class)
    fun requestToJSON(request: Request, id: String? = null): JSONRequest {
        val headers = toJSONHeaders(request)
        val method = request.method
        val body = request.body?.let { requestBody ->
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val bytes = buffer.readByteArray()
            // A zero-length body is reported as null, the same as having no body.
            if (bytes.isNotEmpty()) arrayBufferToBase64(bytes) else null
        }
        val url = request.url.toString()
        return JSONRequest(
            id = id,
            url = url,
            method = method,
            headers = headers.toMutableMap(),
            body = body
        )
    }

    // Convert a JSONRequest to an OkHttp Request
    @Throws(PierClientError.InvalidURL::class)
    fun jsonToRequest(json: JSONRequest): Request {
        // A blank URL is rejected here, but any other malformed URL makes url() below throw
        // OkHttp's IllegalArgumentException instead of InvalidURL.
        if (json.url.isBlank()) {
            throw PierClientError.InvalidURL
        }

        val builder = Request.Builder()
            .url(json.url)

        // OkHttp's method checks expect upper case. builder.method then throws
        // IllegalArgumentException if GET or HEAD gets a body, or POST, PUT or PATCH gets none. A
        // body that fails base64 decoding is silently treated as absent.
        val method = json.method.uppercase()

        // Add headers
        json.headers.forEach { (key, value) ->
            builder.addHeader(key, value)
        }

        // Handle body
        val requestBody = json.body?.let { base64 ->
            base64ToArrayBuffer(base64)?.let { data ->
                data.toRequestBody(null, 0, data.size)
            }
        }

        // Set method and body
        builder.method(method, requestBody)

        return builder.build()
    }

    // Convert an OkHttp Response (with raw bytes) to a JSONResponse
    fun responseToJSON(response: Response, data: ByteArray?, requestId: String? = null): JSONResponse {
        val headers = toJSONHeaders(response.headers)
        val body = data?.let { arrayBufferToBase64(it) }
        // An empty reason phrase, as in HTTP/2, is replaced by "OK" whatever the status code.
        val statusText = response.message.ifBlank { "OK" }
        return JSONResponse(
            body = body,
            headers = headers,
            request_id = requestId,
            status = response.code,
            statusText = statusText
        )
    }

    // Convert JSONRequest to an encoded string
    fun jsonRequestToEncodedString(jsonReq: JSONRequest): String {
        val jsonObject = buildJsonObject {
            jsonReq.id?.let { put("id", it.toJsonElement()) }
            put("url", jsonReq.url.toJsonElement())
            put("method", jsonReq.method.toJsonElement())
            put("headers", Json.encodeToJsonElement(MapSerializer(String.serializer(), String.serializer()), jsonReq.headers))
        }
        // Output is "<base64 of JSON metadata>.<body>". The body is already base64 and is appended
        // as is. A null body still leaves the trailing dot, e.g. "eyJ1cmwiOi...fQ==." for a GET.
        val encoded = json.encodeToString(JsonObject.serializer(), jsonObject).toByteArray(StandardCharsets.UTF_8)
        val encodedString = Base64.encodeToString(encoded, Base64.NO_WRAP)
        return "$encodedString.${jsonReq.body ?: ""}"
    }

    // Convert JSONResponse to an encoded string
    fun jsonResponseToEncodedString(jsonResp: JSONResponse): String {
        val jsonObject = buildJsonObject {
            jsonResp.request_id?.let { put("request_id", it.toJsonElement()) }
            put("status", Json.encodeToJsonElement(Int.serializer(), jsonResp.status))
            put("statusText", jsonResp.statusText.toJsonElement())
            put("headers", Json.encodeToJsonElement(MapSerializer(String.serializer(), String.serializer()), jsonResp.headers))
        }
        val encoded = json.encodeToString(JsonObject.serializer(), jsonObject).toByteArray(StandardCharsets.UTF_8)
        val encodedString = Base64.encodeToString(encoded, Base64.NO_WRAP)
        return "$encodedString.${jsonResp.body ?: ""}"
    }

    // Decode an encoded string into a JSON dictionary
    @Throws(PierClientError.InvalidEncodedString::class)
    fun encodedStringToJSON(str: String): Map<String, Any> {
        val components = str.split(".")
        // With no dot at all there is only one part. An empty body after the dot still passes.
        if (components.size < 2) {
            throw PierClientError.InvalidEncodedString
        }
        val jsonPart = components.first()
        // Only the first dot separates the parts. Later dots are joined back into the body. The
        // body stays base64 text and is not decoded.
        val bodyPart = components.drop(1).joinToString(".")
        val base64Data = try {
            Base64.decode(jsonPart, Base64.DEFAULT)
        } catch (e: Exception) {
            throw PierClientError.InvalidEncodedString
        }
        val jsonString = String(base64Data, StandardCharsets.UTF_8)
        // Invalid JSON throws the serialization library's exception, not InvalidEncodedString.
        // Valid JSON that is not an object yields an empty map.
        val jsonElement = json.parseToJsonElement(jsonString)
        var dict = jsonElementToMap(jsonElement)

        // Add body if present
        if (bodyPart.isNotEmpty()) {
            dict = dict.toMutableMap().apply { put("body", bodyPart) }
        }

        return dict
    }

    // Convert an OkHttp Request to an encoded string
    @Throws(IOException::class)
    fun requestToEncodedString(request: Request, id: String? = null): String {
        val jsonRequest = requestToJSON(request, id)
        return jsonRequestToEncodedString(jsonRequest)
    }

    // Helper function to recursively convert JsonElement to Map<String, Any>
    fun jsonElementToMap(element: JsonElement): Map<String, Any> {
        if (element !is JsonObject) return emptyMap()
        return element.mapValues { (_, value) ->
            when (value) {
                is JsonPrimitive -> {
                    // Order matters. Quoted values stay strings, so "\"true\"" stays a String.
                    // Unquoted 1 becomes a Long and 1.5 a Double. A JSON null falls through to the
                    // string "null".
                    when {
                        value.isString -> value.content
                        value.booleanOrNull != null -> value.boolean
                        value.longOrNull != null -> value.long
                        value.doubleOrNull != null -> value.double
                        else -> value.content // Fallback to string for other primitives
                    }
                }
                is JsonObject -> jsonElementToMap(value)
                is JsonArray -> value.map { jsonElementToMap(it) }
            }
        }
    }

    // Helper extension to convert Map<String, Any> to Map<String, JsonElement>
    fun Map<String, Any>.toJsonElementMap(): Map<String, JsonElement> {
        return mapValues { (_, value) -> value.toJsonElement() }
    }

    // Helper extension to convert Any to JsonElement
    @Suppress("UNCHECKED_CAST")
    fun Any.toJsonElement(): JsonElement {
        // Map keys are cast to String unchecked. A null list element throws at !!. Unsupported
        // types become JsonNull.
        return when (this) {
            is String -> JsonPrimitive(this)
            is Number -> JsonPrimitive(this)
            is Boolean -> JsonPrimitive(this)
            is Map<*, *> -> JsonObject((this as Map<String, Any>).toJsonElementMap())
            is List<*> -> JsonArray(this.map { it!!.toJsonElement() })
            else -> JsonNull // Fallback for unsupported types
        }
    }
}
