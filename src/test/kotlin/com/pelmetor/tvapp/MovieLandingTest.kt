/*
 * Three tests, each run in its own class, drive a movie's landing screen with the remote. Each
 * checks both the screen texts and what the backend holds, through likes(), profile() and
 * requests(). From Browse, the movie with id 107 is rated, added to the watchlist and then found
 * on the Watchlist screen. From Search, another offer is chosen, a content filter is switched off
 * and saved, and Play starts verification. A user without a current subscription is asked to
 * upgrade instead, and nothing plays.
 */
package com.pelmetor.tvapp

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.activities.WatchlistActivity
import com.pelmetor.tvapp.fragments.verification.VerificationFragment
import com.pelmetor.tvapp.fragments.watchlist.WatchlistAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 18 (movie landing) with its offers and filters (jobs 19, 20). One test per class, as in
// ShowLandingTest.kt.

@RunWith(RobolectricTestRunner::class)
class MovieLandingTest {
    /**
     * From Browse: the movie's details; like and dislike; added to the watchlist, which the
     * Watchlist screen then lists; more like this below.
     */
    @Test
    fun movieFromBrowse() {
        StandIns.start()
        // Title, score, year, rating, runtime, current offer and the Play button, each matched as
        // a whole screen text.
        val details = listOf("Echoes of Mars", "85", "2023", "PG-13", "2h 6m", "Watch with Cinema Plus", "Play")
        // Waits until every detail is among the screen texts, since the landing fills in from the
        // network.
        val tv = TvRemote().signIn().wait(2).keys("down", "down", "enter").waitFor { texts().containsAll(details) }
        assertTrue(tv.screen(), tv.activity is MovieLandingActivity)
        // Checked one by one so that a failure names the missing text along with the screen dump.
        for (text in details)
            assertTrue(text + "\n" + tv.screen(), tv.texts().contains(text))

        // likes() is keyed by work id, so "1" here means 107 was liked.
        tv.keys("up", "enter").waitFor { likes()["107"]?.asString == "1" && hasText("Liked") }
        assertEquals("1", likes()["107"]?.asString)
        assertTrue(tv.screen(), tv.hasText("Liked"))
        // The same entry for 107 is overwritten with "-1" rather than a second one being added.
        tv.keys("right", "enter").waitFor { likes()["107"]?.asString == "-1" && hasText("Disliked") }
        assertEquals("-1", likes()["107"]?.asString)
        assertTrue(tv.screen(), tv.hasText("Disliked"))

        // Down and three rights reach the watchlist button; the profile's watchlist must then hold
        // exactly [107] and the button must flip to Remove.
        tv.keys("down", "right", "right", "right", "enter").waitFor { profile()["watchlist"].toString() == "[107]" && hasText("Remove from Watchlist") }
        assertEquals("[107]", profile()["watchlist"].toString())
        assertTrue(tv.screen(), tv.hasText("Remove from Watchlist"))

        // The four related works load after focus moves down, so the wait is for the list size.
        tv.keys("down").waitFor { listSize(R.id.rvMoreLike) == 4 }
        assertEquals(tv.screen(), "CheckBox #bMoreLikeThis \"More Like This\"", tv.focused())
        assertEquals(4, tv.activity.findViewById<RecyclerView>(R.id.rvMoreLike).adapter!!.itemCount)

        // Back leaves the landing for the main screen it was opened from.
        tv.keys("back")
        assertTrue(tv.screen(), tv.activity is MainActivity)
        // Up is pressed at most three times, stopping as soon as Home has focus.
        repeat(3) { if (!tv.focused().contains("\"Home\"")) tv.keys("up") }
        repeat(5) { tv.press("right") }   // past Movies, TV Shows, Search, Categories to Watchlist
        // The rest opens Watchlist, which then lists only the one work added above.
        tv.wait(2).waitFor { activity is WatchlistActivity && listSize(R.id.rvWatchlist) == 1 }
        assertTrue(tv.screen(), tv.activity is WatchlistActivity)
        val watchlist = tv.activity.findViewById<RecyclerView>(R.id.rvWatchlist).adapter as WatchlistAdapter
        assertEquals(listOf("Echoes of Mars"), watchlist.values.map { it.title })
    }
}

@RunWith(RobolectricTestRunner::class)
class MovieOffersFiltersTest {
    /**
     * From Search: another offer becomes the current one ("Watch with" follows); a filter changed
     * and saved changes "X of Y Filters"; Play starts verification (and, once verified, the player).
     */
    @Test
    fun offersFiltersAndPlay() {
        StandIns.start()
        // Streamflix is the offer shown first, and 2 of 2 Filters is the count before any change.
        val tv = TvRemote().signIn().wait(2).search("northern")
            .waitFor { hasText("The Northern Lights") && hasText("Watch with Streamflix") && hasText("2 of 2 Filters") }
        assertTrue(tv.screen(), tv.hasText("The Northern Lights") && tv.hasText("Watch with Streamflix") && tv.hasText("2 of 2 Filters"))
        // The offers list groups offers as Subscription and Rent and shows VidMart's rental price.
        tv.keys("right", "right", "enter").waitFor { hasText("Subscription") && hasText("Rent") && hasText("VidMart For $3.99") }
        assertTrue(tv.screen(), tv.hasText("Subscription") && tv.hasText("Rent") && tv.hasText("VidMart For $3.99"))
        // Choosing VidMart replaces the Watch with label, so Streamflix must no longer appear.
        tv.keys("down", "enter").waitFor { hasText("Watch with VidMart") && !hasText("Watch with Streamflix") }
        assertTrue(tv.screen(), tv.hasText("Watch with VidMart") && !tv.hasText("Watch with Streamflix"))

        tv.keys("left", "enter").waitFor { hasText("Content filters") && hasText("Profanity") }
        assertTrue(tv.screen(), tv.hasText("Content filters") && tv.hasText("Profanity"))
        tv.keys("enter")   // Profanity off
        assertTrue(tv.screen(), tv.hasText("2/2"))
        // With Profanity off, the landing's count drops from 2 of 2 to 1 of 2 once the save
        // returns.
        tv.click("Save").wait(2).waitFor { hasText("1 of 2 Filters") }
        assertTrue(tv.screen(), tv.hasText("1 of 2 Filters"))
        // requests() holds "METHOD path?query" strings: the lineup for offer 1012 is fetched, then
        // saved with a PUT.
        assertTrue(requests().contains("GET /api/lineups/get_or_instantiate/?offer_id=1012"))
        assertTrue(requests().any { it.startsWith("PUT /api/lineups/") })

        tv.keys("left").press("enter")
        // Verification runs over the network, so at this moment either the player is already open
        // or the verification fragment is still showing; both count.
        assertTrue(tv.screen(), tv.activity is ValsaFenActivity || (tv.activity as FragmentActivity).supportFragmentManager.fragments.any { it is VerificationFragment })
    }
}

@RunWith(RobolectricTestRunner::class)
class MovieUpgradeTest {
    /** Without a current subscription Play asks to upgrade, tells the server of the try and plays nothing. */
    @Test
    fun playAsksToUpgrade() {
        StandIns.start()
        // This account is signed in by code, and the Sam profile is picked by hand.
        val tv = TvRemote().signInWithCode("sam.staff@example.com").pickProfile("Sam").wait(2).keys("down", "down", "enter")
            .waitFor { activity is MovieLandingActivity && hasText("Upgrade to Filter") }
        assertTrue(tv.screen(), tv.activity is MovieLandingActivity && tv.hasText("Upgrade to Filter"))
        assertFalse(tv.screen(), tv.hasText("Filters"))
        // Play reports the try with a POST to /api/iterable/ while showing the upgrade message.
        tv.keys("enter").waitFor { hasText("Upgrade your subscription to watch") && requests().contains("POST /api/iterable/") }
        assertTrue(tv.screen(), tv.hasText("Upgrade your subscription to watch"))
        assertTrue(requests().contains("POST /api/iterable/"))
        // No verification fragment is added, so nothing starts playing.
        assertFalse((tv.activity as FragmentActivity).supportFragmentManager.fragments.any { it is VerificationFragment })
    }
}
