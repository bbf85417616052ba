package com.pelmetor.marina.busi

import com.pelmetor.marina.models.EVENT
import com.pelmetor.marina.models.EventRequest
import com.pelmetor.marina.models.Options

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * This monitor owns its own IO scope, and only the job below is ever cancelled.
 */
class KeepAliveMonitor(private val passthroughClient: PassthroughClient, private val log: Boolean = true) : CoroutineScope by CoroutineScope(
    Dispatchers.IO
){

    // Used to send keep alive events
    private var keepAliveJob: Job? = null

    /**
     * Starts the keep-alive polling loop that reads the player time every
     * [pollInterval] seconds and sends a keep alive event when it is not negative.
     *
     * @param sessionID  The session id for this playback UUID
     */
    fun startKeepAlive(
        options: Options = Options(),
        sessionID: String,
        pollInterval: Long = 60L,
        playerTime: () -> Double
    ) {
        // A repeat start while the loop is active returns early, even when it has a different
        // session, options or interval.
        if (keepAliveJob?.isActive == true) {
            if (log) Napier.i { "Keep-alive already running" }
            return
        }
        keepAliveJob = launch {
            while (true) {
                // The first event is sent at once, before any delay.
                if (!isActive) return@launch
                if (log) Napier.i { "running keep alive event" }
                // Try to send the current duration
                try {
                    val duration = playerTime()
                    // A negative player time skips only this tick, and polling continues.
                    if (duration >= 0) {
                        passthroughClient.sendEvent(
                            EventRequest(
                                sessionID, duration, EVENT.KEEPALIVE
                            ), options
                        )
                    }
                } catch (exception: Exception) {
                    // Errors from playerTime or the send are logged and swallowed so one failed
                    // tick does not end the loop.
                    Napier.e { exception.message ?: "Failed to send keep alive" }
                }
                // Converts seconds to milliseconds, so the default of 60 waits 60000 ms.
                delay(pollInterval * 1000)
            }
        }

    }

    /**
     * Call this to stop Keep Alive events from sending
     **/
    fun stopKeepAlive() {
        if (log) Napier.i { "stopping keep alive event" }
        // When no loop exists this only logs, and a later start can launch a new one.
        keepAliveJob?.cancel()
        keepAliveJob = null
    }

}
