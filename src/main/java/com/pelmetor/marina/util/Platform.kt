package com.pelmetor.marina.util

import android.os.Build

actual object Platform {
    actual val name: String
        get() = "Android"

    /**
     * Each getter reads Build on every access; nothing is cached here.
     */
    actual val version: String
        get() = Build.VERSION.RELEASE

    actual val model: String
        get() = Build.MODEL
}
