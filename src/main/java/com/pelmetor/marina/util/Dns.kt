package com.pelmetor.marina.util

fun isBlocked(ipAddress: String?): Boolean {
    if (ipAddress == null)
        return true

    if (ipAddress == "0.0.0.0") {
        return true
    }
    return false
}
