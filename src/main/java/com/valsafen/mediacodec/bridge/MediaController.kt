package com.valsafen.mediacodec.bridge

/**
 * The player SDK's default media controller, which drives a player's playback.
 */
typealias MediaController = com.valsafen.android.internal.l3.c
