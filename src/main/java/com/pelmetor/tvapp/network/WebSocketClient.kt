package com.pelmetor.tvapp.network

import org.java_websocket.handshake.ServerHandshake
import java.net.URI

// WebSocket client that forwards connection events and incoming messages to listeners.
class WebSocketClient(
    serverUri: URI,
    private val messageListener: (String) -> Unit
) : org.java_websocket.client.WebSocketClient(serverUri) {

    companion object {
        // WebSocket close codes
        const val WS_CLOSE_NORMAL = 1000            // Normal closure
        const val WS_CLOSE_SERVICE_RESTART = 1012   // Service restart
        const val WS_CLOSE_TRY_AGAIN = 1013         // No available capacity to handle the session
        const val WS_CLOSE_ABNORMAL = 1006          // Abnormal closure, no closure frame received
        const val WS_CLOSE_BAD_GATEWAY = 1014       // Bad gateway encountered
        /**
         * Codes 4000–4999 are reserved by RFC 6455 for application use, so their meaning is set by
         * the server.
         */
        const val WS_CLOSE_MISSING = 4100
        const val WS_CLOSE_NO_VACANCY = 4000
    }

    // Lambda for open event (open: (ServerHandshake) -> Unit)
    var openListener: ((ServerHandshake?) -> Unit)? = null

    // Lambda for close event (close: (code: Int, reason: String) -> Unit)
    var closeListener: ((code: Int, reason: String?) -> Unit)? = null

    // Lambda for error event (error: (Exception) -> Unit)
    var errorListener: ((Exception?) -> Unit)? = null

    // Override to handle the onOpen event
    override fun onOpen(handshakedata: ServerHandshake?) {
        openListener?.invoke(handshakedata)
    }

    // Override to handle the onClose event
    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        // The remote flag is not forwarded, so listeners cannot tell which side closed.
        closeListener?.invoke(code, reason)
    }

    // Override to handle incoming messages
    override fun onMessage(message: String?) {
        // A null message reaches the listener as an empty string.
        messageListener.invoke(message ?: "")
    }

    // Override to handle errors
    override fun onError(ex: Exception?) {
        errorListener?.invoke(ex)
    }

    // Method to send a message
    fun sendMessage(message: String) {
        // Messages sent while the socket is not open are silently dropped. Calling send() directly
        // would instead throw WebsocketNotConnectedException.
        if (isOpen) {
            send(message)
        }
    }
}
