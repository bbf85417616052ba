package com.pelmetor.tvapp

import android.widget.Button
import com.pelmetor.tvapp.activities.ValsaFenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import standin.pier.PierServer

/** Lets the app clock run while the verification works, until the player is up. */
private fun TvRemote.untilPlayer(): TvRemote {
    waitFor(15) { activity is ValsaFenActivity }
    assertTrue(screen(), activity is ValsaFenActivity)
    return this
}

/** Job 22: play from a landing and the player's controls. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Before
    fun start() = StandIns.start()

    @After
    fun end() = stopKoin()

    private fun TvRemote.moveTo(text: String, key: String): TvRemote {
        repeat(6) { if (!focused().contains(text)) press(key) }
        assertTrue(screen(), focused().contains(text))
        return this
    }

    /** The player's Filters button, which the stream's tag-set summary fills (shown or not). */
    private fun TvRemote.filters() = activity.findViewById<Button>(R.id.bFilters).text.toString()

    /** The shown content position in seconds (controls up). */
    private fun TvRemote.position() = texts().first { it.matches(Regex("\\d\\d:\\d\\d")) }.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    /**
     * An episode, then a movie with ads, from the hero row: time moves, captions follow the
     * profile's CC choice, audio sync is reported, Filters restarts the stream, and ad events reach
     * Pier.
     */
    @Test
    fun playEpisodeAndMovie() {
        val tv = TvRemote().signIn()
        tv.press("down").press("right").press("enter").wait(2).waitFor { hasText("Harbor Town") }
        assertTrue(tv.screen(), tv.hasText("Harbor Town"))
        tv.press("enter").untilPlayer().wait(2).waitFor { "Filters 1 of 2" in filters() }.press("up")
        assertTrue(tv.screen(), tv.hasText("1.1 Low Tide") && tv.position() > 0 && tv.hasText("CC: Off") && tv.hasText("Filters 1 of 2"))

        tv.press("down").press("right").press("enter").press("down").press("enter")    // CC → English
        assertTrue(tv.screen(), tv.hasText("CC: English"))
        tv.press("right").press("enter").press("enter").moveTo("Audio sync", "left").press("enter")   // audio sync +1
        tv.waitFor(4) { StandIns.admin("GET", "/admin/events?name=android_tv_audio_sync_set").contains("\"sync_value\":1") }   // within the 5 s the controls stay up
        assertTrue(StandIns.admin("GET", "/admin/events?name=android_tv_audio_sync_set").contains("\"sync_value\":1"))

        val first = (tv.activity as ValsaFenActivity).workData!!.stream.id
        tv.moveTo("Filters", "left").press("enter").wait(1)
        tv.press("enter").moveTo("Save", "down").press("enter").wait(3).waitFor { "Filters 0 of 2" in filters() }.press("up")     // all filters off, saved
        assertTrue(tv.screen(), tv.hasText("Filters 0 of 2") && tv.position() > 0)
        val second = (tv.activity as ValsaFenActivity).workData!!.stream.id
        assertTrue("$first $second " + StandIns.admin("GET", "/admin/state").substringAfter("streams"), second != first && StandIns.admin("GET", "/admin/state").contains(second))
        tv.press("back")
        assertTrue(tv.screen(), tv.hasText("Harbor Town") && !tv.hasText("How was your streaming"))

        tv.press("back").press("right").press("enter").wait(2).waitFor { hasText("Paper Planes Forever") }
        assertTrue(tv.screen(), tv.hasText("Paper Planes Forever"))
        tv.press("right").press("right").press("enter").press("down").press("enter").waitFor { hasText("Free with ads") }   // Watch with → FreeView (with ads)
        assertTrue(tv.screen(), tv.hasText("Free with ads"))
        tv.press("left").press("left").press("enter").untilPlayer()
        assertTrue(tv.screen(), tv.hasText("Paper Planes Forever") && tv.hasText("CC: Off"))
        tv.wait(28).press("up")             // a 20 s pre-roll, then captions from 6 s on
        assertTrue(tv.screen(), tv.position() in 6..10 && tv.hasText("CC: English"))
        val third = (tv.activity as ValsaFenActivity).workData!!.stream.id
        val types = listOf("play", "ad_break_begin||0-1", "ad_begin||0-2", "ad_end||0-2", "ad_break_end||0-2")
        tv.waitFor { PierServer.receivedEvents().filter { it["session_id"].asString == third }.let { e -> types.all { t -> e.any { it["event_type"].asString == t && it["status"].asInt == 200 } } } }
        val events = PierServer.receivedEvents().filter { it["session_id"].asString == third }
        for (type in types) {
            assertTrue(type + events, events.any { it["event_type"].asString == type && it["status"].asInt == 200 })
        }

    }
}

/** Job 22's compliance error: a 409 from Pier (too many streams on the account) shows the compliance screen; Done returns to the landing. */
@RunWith(RobolectricTestRunner::class)
class ComplianceErrorTest {
    @After
    fun end() = stopKoin()

    @Test
    fun tooManyStreams() {
        StandIns.start()
        System.setProperty("standin.pier.maxStreams", "0")
        try {
            val tv = TvRemote().signIn()
            tv.press("down").press("enter").wait(2).waitFor { hasText("Watch with Cinema Plus") }
            tv.press("enter").untilPlayer().wait(2).waitFor { hasText("too many streams") }
            assertTrue(tv.screen(), tv.hasText("too many streams"))
            tv.press("enter")
            assertEquals(tv.screen(), "MovieLandingActivity", tv.activity.javaClass.simpleName)
        } finally {
            System.clearProperty("standin.pier.maxStreams")
        }
    }
}
