package com.pelmetor.tvapp.network

import com.pelmetor.tvapp.network.WebAPIUtils.toJsonElementMap
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.JsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.net.URI
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * One exchange with Pier over a WebSocketClient. The initial data goes out as a JSON text message.
 * Pier may then send HTTP requests as encoded strings (they have a "url"); each is made here with
 * [client] and answered with its encoded response, carrying the request's id. The first encoded
 * response Pier sends is the result, and the socket is closed.
 */
class WebSocketHandler(private val client: OkHttpClient) {

    private lateinit var socket: WebSocketClient
    private lateinit var continuation: Continuation<JSONResponse>
    private val done = AtomicBoolean(false)

    suspend fun connect(uri: String, initialData: Map<String, Any> = emptyMap()): JSONResponse {
        val serverUri = try {
            URI(uri)
        } catch (e: Exception) {
            throw PierClientError.InvalidURL
        }
        return suspendCancellableCoroutine { cont ->
            continuation = cont
            socket = WebSocketClient(serverUri) { message -> onMessage(message) }
            socket.openListener = {
                socket.sendMessage(JsonObject(initialData.toJsonElementMap()).toString())
            }
            // Whichever comes first ends the exchange: the result, an error or the socket closing.
            socket.errorListener = { e ->
                finish(Result.failure(PierClientError.NetworkError(e ?: IOException("WebSocket error"))))
            }
            socket.closeListener = { code, reason ->
                finish(Result.failure(PierClientError.WebSocketError(
                    reason?.takeIf { it.isNotEmpty() } ?: "WebSocket closed with code $code")))
            }
            cont.invokeOnCancellation { socket.close() }
            socket.connect()
        }
    }

    private fun onMessage(message: String) {
        try {
            val json = WebAPIUtils.encodedStringToJSON(message)
            if (json["url"] != null) {
                relay(json)
                return
            }
            val status = (json["status"] as? Number)?.toInt() ?: throw PierClientError.InvalidResponse
            val response = JSONResponse(
                body = json["body"] as? String,
                headers = (json["headers"] as? Map<*, *>)?.entries
                    ?.associate { (key, value) -> key.toString() to value.toString() } ?: emptyMap(),
                request_id = json["request_id"]?.toString(),
                status = status,
                statusText = json["statusText"] as? String ?: ""
            )
            finish(Result.success(response))
        } catch (e: PierClientError) {
            finish(Result.failure(e))
        } catch (e: Exception) {
            finish(Result.failure(PierClientError.JSONError(e)))
        }
    }

    // Makes the request Pier asked for and sends back its response under the same id.
    private fun relay(json: Map<String, Any>) {
        val id = json["id"]?.toString()
        @Suppress("UNCHECKED_CAST")
        val jsonRequest = JSONRequest(
            id = id,
            url = json["url"] as String,
            method = json["method"] as? String ?: "GET",
            headers = ((json["headers"] as? Map<String, Any>) ?: emptyMap())
                .mapValuesTo(LinkedHashMap()) { it.value.toString() },
            body = json["body"] as? String
        )
        client.newCall(WebAPIUtils.jsonToRequest(jsonRequest)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                finish(Result.failure(PierClientError.NetworkError(e)))
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        val jsonResponse = WebAPIUtils.responseToJSON(it, it.body?.bytes(), id)
                        socket.sendMessage(WebAPIUtils.jsonResponseToEncodedString(jsonResponse))
                    }
                } catch (e: Exception) {
                    finish(Result.failure(PierClientError.UnknownError(e)))
                }
            }
        })
    }

    private fun finish(result: Result<JSONResponse>) {
        if (!done.compareAndSet(false, true)) return
        if (!socket.isClosed && !socket.isClosing) {
            socket.close(WebSocketClient.WS_CLOSE_NORMAL)
        }
        result.fold({ continuation.resume(it) }, { continuation.resumeWithException(it) })
    }
}
