package com.pelmetor.tvapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 12 (watchlist grid, refreshed after an add or remove on a landing). One test a class.

@RunWith(RobolectricTestRunner::class)
class WatchlistTest {
    @Test
    fun watchlistFollowsAddAndRemoveOnALanding() {
        StandIns.start()
        val tv = TvRemote().signIn()
        val toWatchlist = { tv.press("right", "right", "right", "right", "right").wait(1) }
        // waitFor returns even when its check never holds, so the assert below repeats the log
        // check to make the test fail.
        toWatchlist().waitFor { apiLog().any { it.startsWith("GET /api/content/v2/works/?") && "category=watchlist" in it && "limit=250" in it } }
        assertEquals("WatchlistActivity", tv.activity.javaClass.simpleName)
        assertEquals(0, tv.listSize(R.id.rvWatchlist))
        assertTrue(apiLog().any { it.startsWith("GET /api/content/v2/works/?") && "category=watchlist" in it && "limit=250" in it })

        tv.press("left", "left", "left", "left", "left").wait(1).waitFor { listSize(R.id.rvHeroBanners) > 0 }
        tv.press("down", "enter").waitFor { hasText("Watch with Cinema Plus") }   // the first hero banner: Echoes of Mars
        assertEquals("MovieLandingActivity", tv.activity.javaClass.simpleName)
        tv.press("right", "right", "right")
        // focused() gives the focused Compose node's texts, so this proves focus sits on the add
        // button before Enter.
        assertEquals("compose Add to Watchlist", tv.focused())
        tv.press("enter")
        tv.press("back", "up")
        toWatchlist().waitFor { listSize(R.id.rvWatchlist) == 1 }
        assertEquals(1, tv.listSize(R.id.rvWatchlist))

        tv.press("down", "enter").waitFor { hasText("Echoes of Mars") && hasText("Watch with Cinema Plus") }
        assertTrue(tv.screen(), tv.hasText("Echoes of Mars"))
        tv.press("right", "right", "right")
        assertEquals("compose Remove from Watchlist", tv.focused())
        tv.press("enter", "back").waitFor { listSize(R.id.rvWatchlist) == 0 }
        assertEquals("WatchlistActivity", tv.activity.javaClass.simpleName)
        assertEquals(0, tv.listSize(R.id.rvWatchlist))
    }
}
