package com.pelmetor.tvapp

import com.pelmetor.marina.Marina
import com.pelmetor.marina.models.ADEVENT
import com.pelmetor.marina.models.AdEventEnumSerializer
import com.pelmetor.marina.models.EventEnumSerializer
import com.pelmetor.marina.models.EVENT
import com.pelmetor.marina.models.AdEventRequest
import com.pelmetor.marina.models.EventRequest
import com.pelmetor.marina.models.Offering
import com.pelmetor.marina.models.Options
import com.pelmetor.marina.models.PierException
import com.pelmetor.marina.models.Request
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.descriptors.PrimitiveKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import standin.pier.PierServer

// Job 24 (issue 12): the Marina client library's public calls against the Pier stand-in.

private val options = Options(BuildConfig.BASE_URL_PIER, 60000)

private fun Marina.verify(offerId: Int, token: String = "token-dana") =
    runBlocking { verify(Request(token, 501, "AndroidTv", Offering(offerId)), options) }

private fun events(session: String) = PierServer.receivedEvents().filter { it["session_id"].asString == session }.map { it["event_type"].asString }

/** Waits (up to 10 s) for what the library does on its own threads. */
private fun until(what: String, check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!check()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(50)
    }
}

@RunWith(RobolectricTestRunner::class)
class MarinaTest {
    private val marina = Marina()

    @After fun end() { stopKoin() }

    @Test
    fun verifyEventsAndKeepAliveReachPier() {
        StandIns.start()
        val capture = marina.verify(1011)
        assertEquals(1011, capture.offerId)
        val session = PierServer.sessionList().single()
        assertEquals(capture.id, session["id"].asString)
        assertEquals("tcp", session["protocol"].asString)

        // A refused offer: the error Pier gives, as a PierException
        try {
            marina.verify(1092)
            fail("offer 1092 is refused")
        } catch (e: PierException) {
            assertEquals("EntitlementMissing", e.errorData?.name)
            assertEquals("Not in your VidMart library", e.errorData?.title)
        }

        runBlocking {
            assertEquals("ok", marina.sendEvent(EventRequest(capture.id!!, 12.34, EVENT.PLAY), options).msg)
            // The same event for the same session within a second is throttled: Pier never sees it
            assertNull(marina.sendEvent(EventRequest(capture.id!!, 13.0, EVENT.PLAY), options).msg)
            assertEquals(200, marina.sendEvent(EventRequest(capture.id!!, 13.0, "PAUSE"), options).status)
            assertEquals(200, marina.sendAdEvent(AdEventRequest(capture.id!!, 3.0, ADEVENT.AD_BEGIN, "900-1"), options).status)
        }
        assertEquals(listOf("play", "pause", "ad_begin||900-1"), events(capture.id!!))
        assertEquals("12.3", PierServer.receivedEvents().first()["location"].asString)
        // The event enums' serializers describe what they write: a string
        assertEquals(PrimitiveKind.STRING, EventEnumSerializer.descriptor.kind)
        assertEquals(PrimitiveKind.STRING, AdEventEnumSerializer.descriptor.kind)

        // Keep-alive sends at once, then every interval; a start while it runs is ignored, so the
        // second session's keep-alive comes only after stop
        val other = marina.verify(1021).id!!
        marina.startKeepAlive(capture.id!!, { 42.0 }, options, 60)
        until("the first keep-alive") { events(capture.id!!).contains("keepalive") }
        marina.stopKeepAlive()
        marina.startKeepAlive(other, { 1.0 }, options, 60)
        until("the keep-alive of the restarted loop") { events(other).isNotEmpty() }
        marina.stopKeepAlive()
        assertEquals(listOf("keepalive"), events(other))
    }
}

@RunWith(RobolectricTestRunner::class)
class MarinaComplianceTest {
    private val marina = Marina()

    @After fun end() { stopKoin() }

    @Test
    fun tooManyStreamsRunsTheComplianceHandlerUntilClose() {
        StandIns.start()
        var complianceCalls = 0
        marina.installComplianceHandler { complianceCalls++ }
        // max_streams_per_account (4) streams of this account are playing, so a fifth gets 409
        val playing = (1..4).map { marina.verify(1011, "token-busy").id!! }
        val fifth = marina.verify(1021, "token-busy").id!!
        runBlocking {
            for (id in playing) assertEquals(200, marina.sendEvent(EventRequest(id, 1.0, EVENT.PLAY), options).status)
            assertEquals(0, complianceCalls)
            assertEquals(409, marina.sendEvent(EventRequest(fifth, 1.0, EVENT.PLAY), options).status)
            assertEquals(1, complianceCalls)

            // close drops the handler; Marina opens its sockets again for the next call
            marina.close()
            assertEquals(409, marina.sendAdEvent(AdEventRequest(fifth, 2.0, ADEVENT.AD_BREAK_BEGIN, "900"), options).status)
        }
        assertEquals(1, complianceCalls)
        assertTrue(PierServer.sessionList().single { it["id"].asString == fifth }["refused"].asBoolean)
    }
}
