package com.pelmetor.marina.models

/**
 * All fields are mutable and defaulted, so Options() works and callers override individually.
 */
data class Options(
    var url: String = "relay.example",
    var timeout: Long = 999999999999L,
    var socketTimeout: Long = 30000L
)
