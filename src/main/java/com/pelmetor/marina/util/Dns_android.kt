/*
 * Resolves a host name and returns the text form of its first address of the requested family, or
 * null when no address matches or the name cannot be resolved.
 */
package com.pelmetor.marina.util

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException

fun lookup(hostname: String, type: IPType): String? {
    try {
        InetAddress.getAllByName(hostname).forEach {
            // UNDEFINED accepts the first address returned, whatever its family.
            if (type == IPType.UNDEFINED) {
                return it.hostAddress
            }
            if (type == IPType.V4 && it is Inet4Address) {
                return it.hostAddress
            }
            if (type == IPType.V6 && it is Inet6Address) {
                return it.hostAddress
            }
        }
    } catch (e: UnknownHostException) {
    }
    // Reached when no address matches the type, or when resolution threw UnknownHostException.
    return null
}
