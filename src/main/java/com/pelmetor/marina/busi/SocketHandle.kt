/*
 * Pairs a Ktor socket with the selector manager serving it.
 */
package com.pelmetor.marina.busi

import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.Socket

internal data class SocketHandle(
    val socket: Socket,
    val selectorManager: SelectorManager
)
