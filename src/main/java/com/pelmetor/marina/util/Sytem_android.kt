package com.pelmetor.marina.util

/**
 * Same value as Platform.name, available without the Platform object.
 */
actual fun platform(): String = "Android"
