package com.pelmetor.tvapp

import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ShowLandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

// Job 17 (show landing) with an episode's offers and filters (jobs 19, 20). One test per class: each
// needs a JVM of its own (the app's statics outlive a test).

@RunWith(RobolectricTestRunner::class)
class ShowLandingTest {
    /**
     * From Browse: the show's details, the next episode and each episode's progress from the
     * stand-in; focus on another season shows its episodes.
     */
    @Test
    fun showFromBrowseWithSeasonsAndProgress() {
        StandIns.start()
        watched(201111, 2700)   // S1:E1 to the credits
        watched(201121, 1350)   // S1:E2 half way
        val details = listOf("Harbor Town", "2020", "TV-14", "80", "2 Seasons", "Continue S1:E2", "Season 1", "Season 2", "1. Low Tide", "2. Nets", "3. Breakwater")
        val tv = TvRemote().signIn().wait(2).keys("down", "down", "right", "right", "enter")
            .waitFor { texts().containsAll(details) && rows(this).map { it.findViewById<ProgressBar>(R.id.pbWatchOffer).progress } == listOf(98, 50, 0) }
        assertTrue(tv.screen(), tv.activity is ShowLandingActivity)
        for (text in details)
            assertTrue(text + "\n" + tv.screen(), tv.texts().contains(text))
        assertEquals(listOf(98, 50, 0), rows(tv).map { it.findViewById<ProgressBar>(R.id.pbWatchOffer).progress })

        tv.keys("down", "down", "down").waitFor { hasText("1. New Owners") && hasText("2. High Water") && !hasText("Low Tide") }   // Episodes, Season 1, Season 2
        assertTrue(tv.screen(), tv.hasText("1. New Owners") && tv.hasText("2. High Water") && !tv.hasText("Low Tide"))
        tv.keys("up").waitFor { hasText("1. Low Tide") && !hasText("New Owners") }
        assertTrue(tv.screen(), tv.hasText("1. Low Tide") && !tv.hasText("New Owners"))
    }
}

@RunWith(RobolectricTestRunner::class)
class ShowVotesTest {
    /**
     * From Search: like, dislike, clear the vote, add to and remove from the watchlist, each sent to
     * the stand-in and shown on the bars.
     */
    @Test
    fun votesAndWatchlist() {
        StandIns.start()
        val tv = TvRemote().signIn().wait(2).search("harbor").waitFor { hasText("Harbor Town") }
        assertTrue(tv.screen(), tv.activity is ShowLandingActivity && tv.hasText("Harbor Town"))
        tv.keys("up", "enter").waitFor { likes()["201"]?.asString == "1" && hasText("Liked") }
        assertEquals("1", likes()["201"]?.asString)
        assertTrue(tv.screen(), tv.hasText("Liked"))
        tv.keys("right", "enter").waitFor { likes()["201"]?.asString == "-1" && hasText("Disliked") }
        assertEquals("-1", likes()["201"]?.asString)
        assertTrue(tv.screen(), tv.hasText("Disliked"))
        tv.keys("enter").waitFor { likes()["201"] == null && hasText("Dislike") && !hasText("Disliked") }
        assertEquals(null, likes()["201"])
        assertTrue(tv.screen(), tv.hasText("Dislike") && !tv.hasText("Disliked"))
        assertEquals(3, requests().count { it == "POST /api/content/likes/" })

        tv.keys("down", "right", "right", "right")
        assertTrue(tv.screen(), tv.hasText("Add to Watchlist"))
        tv.keys("enter").waitFor { profile()["watchlist"].toString() == "[201]" && hasText("Remove from Watchlist") }
        assertEquals("[201]", profile()["watchlist"].toString())
        assertTrue(tv.screen(), tv.hasText("Remove from Watchlist"))
        tv.keys("enter").waitFor { profile()["watchlist"].toString() == "[]" && hasText("Add to Watchlist") }
        assertEquals("[]", profile()["watchlist"].toString())
        assertTrue(tv.screen(), tv.hasText("Add to Watchlist"))
        assertTrue(requests().containsAll(listOf("PUT /api/watchlist-items/201/", "DELETE /api/watchlist-items/201/")))
    }
}

@RunWith(RobolectricTestRunner::class)
class ShowMoreLikeThisTest {
    /** More like this lists the category's other works; one opens its own landing. */
    @Test
    fun moreLikeThisOpensAnother() {
        StandIns.start()
        val tv = TvRemote().signIn().wait(2).keys("down", "down", "right", "right", "enter").waitFor { hasText("Harbor Town") }
        tv.keys("down", "right").waitFor { listSize(R.id.rvMoreLike) == 5 }
        val grid = tv.activity.findViewById<RecyclerView>(R.id.rvMoreLike)
        assertEquals(5, grid.adapter!!.itemCount)   // the show's category from Browse: Trending
        tv.keys("down", "enter").wait(2).waitFor { activity is MovieLandingActivity && hasText("Echoes of Mars") }
        assertTrue(tv.screen(), tv.activity is MovieLandingActivity && tv.hasText("Echoes of Mars"))
    }
}

@RunWith(RobolectricTestRunner::class)
class EpisodeOffersFiltersTest {
    /**
     * An episode's offers: another pick becomes its current offer. Its filters: one changed and
     * saved updates "Filters X of Y" from the stand-in's summary.
     */
    @Test
    fun episodeOffersAndFilters() {
        StandIns.start()
        watched(201121, 1350)   // so the next episode, which the row of episodes starts at, is S1:E2
        val tv = TvRemote().signIn().wait(2).search("harbor").waitFor { hasText("2. Nets") }
        tv.keys("down", "down", "right", "right")   // Episodes, Season 1, episode 2, its description
        assertEquals(tv.screen(), "TextView #tvDescription \"Mara finds a ledger in her father's boat.\"", tv.focused())
        tv.keys("down", "left", "enter").waitFor { hasText("Watch with") && hasText("Streamflix") && hasText("VidMart For $2.99") }
        assertTrue(tv.screen(), tv.hasText("Watch with") && tv.hasText("Streamflix") && tv.hasText("VidMart For $2.99"))
        tv.keys("down", "enter")
        assertEquals("Button #bWatchWithButton \"VidMart\"", tv.focused())

        tv.keys("right").waitFor { focused() == "Button #bFilters \"Filters 1 of 1\"" }
        assertEquals("Button #bFilters \"Filters 1 of 1\"", tv.focused())
        tv.keys("enter").waitFor { hasText("1.2 Nets") && hasText("Profanity") }
        assertTrue(tv.screen(), tv.hasText("1.2 Nets") && tv.hasText("Profanity"))
        tv.keys("enter")   // Profanity off
        assertTrue(tv.screen(), tv.hasText("2/1"))
        tv.click("Save").wait(2).waitFor { focused() == "Button #bFilters \"Filters 0 of 1\"" }
        assertEquals("Button #bFilters \"Filters 0 of 1\"", tv.focused())
        val lineups = requests().filter { it.startsWith("GET /api/lineups/get_or_instantiate/") }
        assertTrue(lineups.toString(), lineups.last().endsWith("offer_id=201122"))
        assertTrue(requests().any { it.startsWith("PUT /api/lineups/") })
        assertFalse(tv.hasText("Save Filter Changes?"))
    }
}

/** Presses each key, letting the app's clock run a second after each, as a person pauses. */
fun TvRemote.keys(vararg keys: String): TvRemote = apply { for (k in keys) press(k).wait(1) }

/** From the Home menu button: Search, the query typed on the screen's keys, the first result opened. */
fun TvRemote.search(query: String): TvRemote {
    keys("right", "right", "right")
    for (c in query) click(c.toString())
    return wait(2).waitFor { searchTitles().let { titles -> titles.isNotEmpty() && titles.all { it.contains(query, ignoreCase = true) } } }.keys("down", "enter").wait(2)
}

/** The rows of the show landing's episode list, in order. */
fun rows(tv: TvRemote) = tv.activity.findViewById<RecyclerView>(R.id.rvEpisodes).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

/** Dana's profile (501) as the backend stand-in holds it (likes, watchlist, locations). */
fun profile(): JsonObject = JsonParser.parseString(StandIns.admin("GET", "/admin/state")).asJsonObject["users"].asJsonArray
    .flatMap { it.asJsonObject["profiles"].asJsonArray }.map { it.asJsonObject }.first { it["id"].asInt == 501 }

fun likes(): JsonObject = profile()["likes"].asJsonObject

/** The backend stand-in's requests so far, as "METHOD /api/path/?query". */
fun requests(): List<String> = JsonParser.parseString(StandIns.admin("GET", "/admin/requests")).asJsonArray.map {
    val r = it.asJsonObject
    r["method"].asString + " " + r["path"].asString + r["query"].asString.let { q -> if (q.isEmpty()) "" else "?$q" }
}

/** Dana watches [offerId] up to [location] seconds: a stream and its report, as the player sends them. */
fun watched(offerId: Int, location: Int) {
    fun call(path: String, body: String, token: String?): String {
        val c = URL("https://api.media.example/api/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "device $it") }
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.bufferedReader().use { it.readText() }
    }
    fun field(json: String, name: String) = JsonParser.parseString(json).asJsonObject[name].asString
    val token = field(call("auth/device-token/", """{"username":"dana@example.com","password":"popcorn42"}""", null), "token")
    val stream = field(call("streams/", """{"offer_id":"$offerId"}""", token), "id")
    call("stream-watcheds/", """{"stream_id":"$stream","time":$location,"location":$location}""", token)
}
