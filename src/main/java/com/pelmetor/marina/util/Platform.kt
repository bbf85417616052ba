/*
 * Reports a fixed platform name, plus the OS release and device model read from Build on each
 * access.
 */
package com.pelmetor.marina.util

import android.os.Build

object Platform {
    val name: String
        get() = "Android"

    val version: String
        get() = Build.VERSION.RELEASE

    val model: String
        get() = Build.MODEL
}
