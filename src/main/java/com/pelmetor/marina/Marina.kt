package com.pelmetor.marina

import com.pelmetor.marina.busi.ComplianceHandler
import com.pelmetor.marina.busi.KeepAliveMonitor
import com.pelmetor.marina.busi.Logging
import com.pelmetor.marina.busi.PassthroughClient
import com.pelmetor.marina.di.MarinaKoinContext
import com.pelmetor.marina.models.AdEventRequest
import com.pelmetor.marina.models.CaptureResponse
import com.pelmetor.marina.models.EventRequest
import com.pelmetor.marina.models.EventResponse
import com.pelmetor.marina.models.Options
import com.pelmetor.marina.models.Request

import org.koin.core.component.inject

/**
 * Marina is the primary SDK communication interface between the host
 * application and the backend.
 */
class Marina : MarinaKoinContext {

    /**
     * Runs whenever a Marina is constructed, but Logging installs its logger only once, so extra
     * instances add no duplicate logging.
     */
    init {
        Logging.initialize()
    }

    /**
     * Resolved lazily from the Marina Koin context on first use, not when the constructor runs.
     */
    private val passthroughClient: PassthroughClient by inject()
    private val keepAliveMonitor: KeepAliveMonitor by inject()
    private val complianceHandler: ComplianceHandler by inject()

    @Deprecated("The expanding scope of Marina has made this method name too vague", ReplaceWith("verify(req, options)"))
    suspend fun passthrough(
        req: Request,
        options: Options = Options()
    ): CaptureResponse {
        // This makes the same call as verify, so both names behave identically.
        return passthroughClient.verify(req, options)
    }

    /**
     * Use this method to verify a request and receive its capture response.
     */
    suspend fun verify(
        req: Request, options: Options = Options()
    ): CaptureResponse {
        return passthroughClient.verify(req, options)
    }

    /**
     * Use this method to send events to the collector.
     * */
    suspend fun sendEvent(
        req: EventRequest,
        options: Options = Options()
    ): EventResponse {
        return passthroughClient.sendEvent(req, options)
    }

    /**
     * Use this method to send ad events to the collector.
     * */
    suspend fun sendAdEvent(
        req: AdEventRequest,
        options: Options = Options(),
    ): EventResponse {
        return passthroughClient.sendAdEvent(req, options)
    }

    /**
     * Starts the keep-alive polling loop that reads the player time every
     * [pollInterval] seconds and sends a keep alive event when it is not negative.
     *
     * @param sessionId  The session id for this playback UUID
     */
    fun startKeepAlive(
        sessionId: String,
        playerTime: () -> Double,
        options: Options = Options(),
        pollInterval: Long = 60L
    ) {
        // The pollInterval is in seconds. A second start while a loop is running is ignored, so
        // the first call's session, options and playerTime stay in effect.
        keepAliveMonitor.startKeepAlive(options, sessionId, pollInterval, playerTime)
    }

    /**
     * Call this to stop keep alive events from sending
     **/
    fun stopKeepAlive() {
        keepAliveMonitor.stopKeepAlive()
    }

    /**
     * Installs the compliance handler, replacing any previously
     * installed one.
     */
    fun installComplianceHandler(handler: () -> Unit) {
        // Only one handler is held at a time, and it is cleared again by close.
        complianceHandler.install(handler)
    }

    /**
     * Call this to destroy the Marina instance. Do not use Marina
     * again after you call this.
     **/
    suspend fun close() {
        // The handler is cleared before the client is closed. The keep-alive loop is not stopped
        // here, so it needs its own stopKeepAlive call.
        complianceHandler.close()
        passthroughClient.close()
    }

}
