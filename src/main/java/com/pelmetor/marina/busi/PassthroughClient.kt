/*
 * Sends verify, event and ad-event requests through a TunnelingService, decodes each JSON reply
 * into a response model, and throws PierException when the reply carries an error. Generic events
 * are first throttled per event type and session, using monotonic time marks kept in a map shared
 * across the process; verify and ad events are never throttled. A reply status of 409 on either
 * event call runs the ComplianceHandler before the response is returned. close shuts down the
 * compliance handler first, then the tunneling service.
 */
package com.pelmetor.marina.busi

import com.pelmetor.marina.models.AdEventRequest
import com.pelmetor.marina.models.CaptureResponse
import com.pelmetor.marina.models.EVENT
import com.pelmetor.marina.models.EventRequest
import com.pelmetor.marina.models.EventResponse
import com.pelmetor.marina.models.Options
import com.pelmetor.marina.models.PierException
import com.pelmetor.marina.models.Request
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

class PassthroughClient internal constructor(
    private val format: Json,
    private val tunnelingService: TunnelingService,
    private val complianceHandler: ComplianceHandler
) {
    suspend fun verify(
        req: Request,
        options: Options = Options()
    ): CaptureResponse {
        val response = sendRequest(
            req,
            "/v1.0/verify/tcp",
            options
        )
        val capResp = format.decodeFromJsonElement<CaptureResponse>(response)
        if (capResp.error != null) {
            throw PierException(capResp.error)
        }
        return capResp
    }
    
    suspend fun sendEvent(
        req: EventRequest,
        options: Options = Options(),
    ): EventResponse {
        val eventType = req.eventType
        // The compiler sees these fields as non-null, so these checks only catch nulls that got
        // past Kotlin's null-safety.
        @Suppress("SENSELESS_COMPARISON")
        if (eventType == null) throw IllegalArgumentException("eventType cannot be null")
        val sessionId = req.sessionId
        @Suppress("SENSELESS_COMPARISON")
        if (sessionId == null) throw IllegalArgumentException("sessionId cannot be null")
        
        // Equality is plain Pair equality, so EVENT.PROGRESS and the string "PROGRESS" are
        // different keys and are throttled separately.
        val throttleKey: Pair<Any, String> = Pair(eventType, sessionId)
        
        // A String type is mapped through EVENT.valueOf: "TIME_UPDATE" gives 60 s, while an
        // unknown name such as "foo" throws and falls back to 1 s.
        val throttleTime = try {
            if (eventType is EVENT) {
                THROTTLE_TIME_FOR_EVENT[eventType] ?: DEFAULT_THROTTLE_TIME
            } else if (eventType is String) {
                try {
                    val eventEnum = EVENT.valueOf(eventType)
                    THROTTLE_TIME_FOR_EVENT[eventEnum] ?: DEFAULT_THROTTLE_TIME
                } catch (e: IllegalArgumentException) {
                    DEFAULT_THROTTLE_TIME
                }
            } else {
                DEFAULT_THROTTLE_TIME
            }
        } catch (e: Exception) {
            DEFAULT_THROTTLE_TIME
        }
        
        // The same event for the same session is dropped while its throttle window is still open
        val throttleSession = throttledEvents[throttleKey]
        // Example: a PROGRESS event sent at t=0 and repeated at t=3 s gets an empty EventResponse
        // with no network call; a repeat at t=6 s is sent.
        if (throttleSession != null && (throttleSession + throttleTime).hasNotPassedNow()) {
            return EventResponse()
        }
        // The mark is stored before sending, so a failed send still opens the window and a quick
        // retry is silently dropped.
        throttledEvents[throttleKey] = TimeSource.Monotonic.markNow()
        
        val response: JsonElement
        try {
            response = sendRequest(
                req,
                "/v1.0/event/tcp",
                options
            )
        } catch (e: CancellationException) {
            // Rethrown unchanged so that coroutine cancellation is not turned into a
            // PierException.
            throw e
        } catch (e: Exception) {
            throw PierException("Failed to send request: ${e.message}")
        }
        val eventResponse : EventResponse
        try {
            eventResponse = format.decodeFromJsonElement<EventResponse>(response)
        } catch (e: Exception) {
            throw PierException("Failed to decode EventResponse: ${e.message}")
        }
        if (eventResponse.error != null) {
            throw PierException(eventResponse.error)
        }
        // The handler runs, but the response is still returned to the caller.
        if (eventResponse.status == 409) {
            complianceHandler.runHandler()
        }
        return eventResponse
    }
    
    /**
     * Unlike sendEvent, transport and decode exceptions pass through unwrapped here.
     */
    suspend fun sendAdEvent(
        req: AdEventRequest,
        options: Options = Options()
    ): EventResponse {
        
        val response = sendRequest(
            req,
            "/v1.0/event/tcp",
            options
        )
        val eventResponse = format.decodeFromJsonElement<EventResponse>(response)
        if (eventResponse.error != null) {
            throw PierException(eventResponse.error)
        }
        if (eventResponse.status == 409) {
            complianceHandler.runHandler()
        }
        return eventResponse
    }
    
    /**
     * All three public calls reach the tunneling service only through this method.
     */
    private suspend fun sendRequest(data: Any?, path: String, options: Options): JsonElement {
        return tunnelingService.internalSocket(data, path, options)
    }
    
    suspend fun close() {
        complianceHandler.close()
        tunnelingService.close()
    }
}

private val DEFAULT_THROTTLE_TIME = 1.seconds

/**
 * Any event missing from this map uses DEFAULT_THROTTLE_TIME.
 */
private val THROTTLE_TIME_FOR_EVENT = mapOf(
    EVENT.TIME_UPDATE to 60.seconds,
    EVENT.PROGRESS to 5.seconds
)

/**
 * Shared by every PassthroughClient in the process, and written from the keep-alive's thread as
 * well as the caller's; entries are overwritten, never removed.
 */
private val throttledEvents = ConcurrentHashMap<Pair<Any, String>, TimeSource.Monotonic.ValueTimeMark>()
