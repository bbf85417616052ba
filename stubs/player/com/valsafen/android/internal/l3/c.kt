// Stand-in for the video player SDK, written from the app's calls (the real SDK can't be had).
package com.valsafen.android.internal.l3

import com.valsafen.android.internal.r2.a

/**
 * Default media controller: the playback clock. While running it ticks every TICK_MS on the main
 * looper of its lifecycle manager and hands the elapsed seconds to the player. It decodes nothing.
 */
class c(private val lifecycleManager: a) {
    internal var onTick: ((Double) -> Unit)? = null
    internal var isRunning = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            if (!isRunning) return
            onTick?.invoke(TICK_MS / 1000.0)
            if (isRunning) lifecycleManager.handler.postDelayed(this, TICK_MS)
        }
    }

    internal fun start() {
        if (isRunning) return
        lifecycleManager.attach(this)
        isRunning = true
        lifecycleManager.handler.postDelayed(tick, TICK_MS)
    }

    internal fun stop() {
        isRunning = false
        lifecycleManager.handler.removeCallbacks(tick)
    }

    internal fun release() {
        stop()
        onTick = null
        lifecycleManager.detach(this)
    }

    companion object {
        internal const val TICK_MS = 250L
    }
}
