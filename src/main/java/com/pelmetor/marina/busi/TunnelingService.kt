package com.pelmetor.marina.busi

import com.pelmetor.marina.models.Options
import com.pelmetor.marina.models.PierException
import com.pelmetor.marina.models.PierResponse
import com.pelmetor.marina.models.Remote
import com.pelmetor.marina.models.Tunnel
import com.pelmetor.marina.util.IPType
import com.pelmetor.marina.util.isBlocked
import com.pelmetor.marina.util.lookup

import io.github.aakira.napier.Napier
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.network.tls.tls
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.copyTo
import io.ktor.utils.io.writeStringUtf8
import io.ktor.websocket.Frame
import io.ktor.websocket.readText

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.serializer

/**
 * Carries each request to Pier over the WebSocket that SocketManager keeps for its path, one
 * request at a time: the request goes out as one JSON text frame, and PierResponse frames are read
 * back until one is complete, whose data is the answer. A frame that carries a Tunnel asks this
 * device to pass bytes between Pier and the provider: a socket is opened to each Remote and bytes
 * are copied both ways until the request completes.
 */
class TunnelingService internal constructor(
    private val format: Json,
    private val socketManager: SocketManager
) {
    // The sockets are shared, so requests on them must not interleave.
    private val mutex = Mutex()

    suspend fun internalSocket(data: Any?, path: String, options: Options): JsonElement = runWithErrorHandler {
        mutex.withLock {
            withTimeout(options.timeout) {
                var result: JsonElement? = null
                socketManager.runBlock(path, options) { session ->
                    val tunnels = mutableListOf<SocketHandle>()
                    try {
                        coroutineScope {
                            session.send(Frame.Text(encode(data)))
                            while (result == null) {
                                val frame = session.incoming.receive()
                                if (frame !is Frame.Text) continue
                                val response = format.decodeFromString(PierResponse.serializer(), frame.readText())
                                response.tunnel?.let { tunnels += openTunnel(this, it, options) }
                                if (response.complete) result = response.data ?: JsonNull
                            }
                            // Pier has answered, so the tunnel is no longer needed.
                            coroutineContext.cancelChildren()
                        }
                    } catch (e: Throwable) {
                        // Frames of a request cut short could be read as the next one's answer, so
                        // the session is dropped; SocketManager opens a new one next time.
                        session.cancel()
                        throw e
                    } finally {
                        tunnels.forEach { it.close() }
                    }
                }
                result!!
            }
        }
    }

    private fun encode(data: Any?): String {
        requireNotNull(data) { "No request to send" }
        return format.encodeToString(serializer(data.javaClass), data)
    }

    /**
     * Opens both ends of the tunnel and starts copying in [scope]. Pier's end is told the
     * password, when there is one, as a first line.
     */
    private suspend fun openTunnel(scope: CoroutineScope, tunnel: Tunnel, options: Options): List<SocketHandle> {
        val pier = connect(tunnel.pier, options)
        val provider = try {
            connect(tunnel.provider, options)
        } catch (e: Exception) {
            pier.close()
            throw e
        }
        val toPier = pier.socket.openWriteChannel(autoFlush = true)
        val toProvider = provider.socket.openWriteChannel(autoFlush = true)
        tunnel.pier.password?.let { toPier.writeStringUtf8("$it\n") }
        scope.launch { copy(provider.socket.openReadChannel(), toPier) }
        scope.launch { copy(pier.socket.openReadChannel(), toProvider) }
        return listOf(pier, provider)
    }

    // One direction of the tunnel, until its source ends. The end is not passed on (closing ktor's
    // TLS writer can drop records still queued); both sockets close when the request completes. A
    // failure is only logged: Pier decides the answer.
    private suspend fun copy(from: ByteReadChannel, to: ByteWriteChannel) {
        try {
            from.copyTo(to)
            to.flush()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Napier.d("Tunnel side closed: ${e.message ?: e}")
        }
    }

    private suspend fun connect(remote: Remote, options: Options): SocketHandle {
        // A host that resolves to nothing or to 0.0.0.0 is blocked on this network.
        val address = lookup(remote.host, IPType.UNDEFINED)
        if (isBlocked(address)) throw PierException("Cannot reach ${remote.host}")
        val selectorManager = SelectorManager(Dispatchers.IO)
        try {
            var socket = aSocket(selectorManager).tcp().connect(address!!, remote.port) {
                socketTimeout = options.socketTimeout
            }
            if (remote.tls) socket = socket.tls(Dispatchers.IO) { serverName = remote.host }
            return SocketHandle(socket, selectorManager)
        } catch (e: Exception) {
            selectorManager.close()
            throw e
        }
    }

    private fun SocketHandle.close() {
        socket.close()
        selectorManager.close()
    }

    suspend fun close() {
        mutex.withLock {
            socketManager.close()
        }
    }
}
