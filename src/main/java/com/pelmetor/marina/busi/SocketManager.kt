package com.pelmetor.marina.busi

import com.pelmetor.marina.models.Options

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.close

import kotlinx.coroutines.isActive

/**
 * SocketManager keeps a map of WebSockets keyed by their WebSocket path.
 */
class SocketManager(
    private val client: HttpClient
) {
    private val sockets = mutableMapOf<String, DefaultClientWebSocketSession>()

    /**
     * Executes [block] against the socket that matches [path].
     * - If a matching socket exists and is open, it's reused.
     * - If not, a new socket is opened.
     */
    suspend fun runBlock(
        path: String,
        options: Options,
        block: suspend (DefaultClientWebSocketSession) -> Unit
    ) {
        val session = openSocketIfNeeded(path, options)
        block(session)
    }

    private suspend fun openSocketIfNeeded(
        wsPath: String,
        options: Options
    ): DefaultClientWebSocketSession {
        val existingSession = sockets[wsPath]
        // isActive turns false once the session's scope ends, so a closed or failed socket is
        // replaced instead of reused.
        return if (existingSession == null || !existingSession.isActive) {
            closeOne(wsPath) // In case we had a stale session
            val session = client.webSocketSession("wss://${options.url}$wsPath")
            sockets[wsPath] = session
            session
        } else {
            existingSession
        }
    }

    private suspend fun closeOne(wsPath: String) {
        sockets[wsPath]?.let {
            try {
                // Close failures are only logged; the entry is removed regardless, so a later call
                // opens a fresh socket.
                it.close(CloseReason(CloseReason.Codes.NORMAL, "complete"))
            } catch (e: Exception) {
                Napier.e("Error closing WebSocket", e)
            }
        }
        sockets.remove(wsPath)
    }

    suspend fun close() {
        // Keys are copied first because closeOne removes entries from the map during the loop.
        for (wsPath in sockets.keys.toList()) {
            closeOne(wsPath)
        }
    }
}
