/*
 * Checks behaviour that spans screens: optional and mandatory update prompts, the idle relaunch
 * that reloads app data, logout on a rejected token, and the fields sent with analytics events.
 * Tests drive the app through TvRemote and set up or inspect the StandIns backend through admin
 * paths. records parses those admin listings into JSON objects. storedSession reads what the next
 * start would restore, and toTopMenu lifts focus onto Home before a test moves along the menu.
 */
package com.pelmetor.tvapp

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelmetor.tvapp.activities.IntroActivity
import com.pelmetor.tvapp.activities.SearchActivity
import com.pelmetor.tvapp.helpers.getPreferences
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Jobs 25 and 27 (issue 14). One test a class, each class in its own JVM (surefire reuseForks=false): the app starts
// Koin and keeps its singletons once per JVM.

/** The stand-in's records (admin GET /admin/requests or /admin/events) as JSON objects. */
internal fun records(path: String): List<JsonObject> = JsonParser.parseString(StandIns.admin("GET", path)).asJsonArray.map { it.asJsonObject }

/** The stored session as the next start finds it: token and user in preferences. */
internal fun storedSession(): Pair<String?, User?> {
    // Reads the preferences the app persists, so the result reflects stored state rather than
    // in-memory objects.
    val preferences = getPreferences(RuntimeEnvironment.getApplication())
    // After a forced logout both parts are expected to be null, as ForcedLogoutTest asserts.
    return preferences.token to preferences.getAny<User?>(User.DEFAULT_USER_KEY, User::class.java)
}

/** Moves focus up into the top menu, onto its Home button. */
internal fun TvRemote.toTopMenu(): TvRemote {
    // Presses up at most three times and stops as soon as Home has focus.
    repeat(3) { if (!focused().contains("\"Home\"")) press("up") }
    return this
}

@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest {
    @Test
    fun deprecatedVersionIsAskedToUpdateAndMayGoOn() {
        StandIns.start()
        // A deprecated_below threshold above the app's version makes the prompt optional, so Later
        // is offered.
        StandIns.admin("POST", "/admin/features", """{"deprecated_below": "99.0"}""")
        val tv = TvRemote().launch().waitFor { hasText("New Version Available") && hasText("Update Now") }
        assertTrue(tv.screen(), tv.hasText("New Version Available") && tv.hasText("Update Now"))
        tv.click("Later")
        assertFalse(tv.screen(), tv.hasText("New Version Available"))
        // After Later the intro screen continues, with focus on Log in.
        assertTrue(tv.screen(), tv.focused().contains("Log in"))
    }
}

@RunWith(RobolectricTestRunner::class)
class BannedVersionTest {
    @Test
    fun bannedVersionCannotPutTheUpdateOff() {
        StandIns.start()
        // A min_version above the app's version makes the update mandatory.
        StandIns.admin("POST", "/admin/features", """{"min_version": "99.0"}""")
        val tv = TvRemote().launch().waitFor { hasText("To continue filtering, update to the latest version") }
        // Back must not dismiss the mandatory prompt: its text and Update stay, and Later is never
        // offered.
        tv.press("back")
        assertTrue(tv.screen(), tv.hasText("To continue filtering, update to the latest version") && tv.hasText("Update"))
        assertFalse(tv.screen(), tv.hasText("Later"))
    }
}

@RunWith(RobolectricTestRunner::class)
class IdleResetTest {
    /**
     * The five preload paths, in the order one load requests them.
     */
    private val preload = listOf("catalogs", "streaming-services", "tag-categorizations", "keurig/check", "required-filters").map { "/api/$it/" }

    /** The preload calls since the login, cut into loads of five. */
    private fun loads() = records("/admin/requests").map { it["path"].asString }
        .dropWhile { it != "/api/auth/device-token/" }.filter { it in preload }.chunked(preload.size)

    @Test
    fun appDataIsLoadedOncePerLoadAndIdleTimeRelaunches() {
        StandIns.start()
        val tv = TvRemote().signIn()
        val loads = loads()
        // Each chunk of five must equal preload exactly. For example, one load gives ten matching
        // paths, chunked into two lists, and a missing or reordered call makes a chunk differ.
        assertTrue(loads.toString(), loads.isNotEmpty() && loads.all { it == preload })
        val data = NetworkHelper.applicationContainer
        // The preloaded data lands in the shared container: four catalogs, an ALLOWED status,
        // required filters, services and tag categories.
        assertEquals(4, data.catalogs.size)
        assertEquals("ALLOWED", data.status)
        assertNotNull(data.requiredFilters)
        assertTrue(data.streamingServices.isNotEmpty() && data.tagCategories.isNotEmpty())

        tv.wait(29 * 60, 60)
        // Still on the main screen after the first wait, so the idle reset has not fired yet.
        assertEquals("MainActivity", tv.activity.javaClass.simpleName)
        // The further wait must bring the relaunch to the profile picker, plus exactly one more
        // full load.
        tv.wait(61, 10).waitFor { activity is IntroActivity && hasText("Who's watching?") && loads() == loads + listOf(preload) }
        assertTrue(tv.screen(), tv.activity is IntroActivity && tv.hasText("Who's watching?"))
        assertEquals(loads + listOf(preload), loads()) // the reset cleared the app data and loaded it again
    }
}

@RunWith(RobolectricTestRunner::class)
class ForcedLogoutTest {
    @Test
    fun unauthorizedAnswerLogsOutAndClosesTheApp() {
        StandIns.start()
        val tv = TvRemote().signIn()
        // Revoking the user's tokens makes the next authorised call fail.
        StandIns.admin("POST", "/admin/users/dana@example.com/revoke-tokens")
        tv.toTopMenu().press("right").wait(1).waitFor { exited } // Movies opens and loads its rows
        assertTrue("app still open:\n" + (if (tv.exited) "" else tv.screen()), tv.exited)
        // Token and user must both be cleared from preferences, not only from memory.
        assertEquals(null to null, storedSession())
        // A fresh launch then starts signed out, with focus on Log in.
        tv.launch()
        assertTrue(tv.screen(), tv.activity is IntroActivity && tv.focused().contains("Log in"))
    }
}

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @Test
    fun eventsReachTheCollectorWithTheirFields() {
        StandIns.start()
        val tv = TvRemote().signIn()
        tv.toTopMenu().press("right").press("right").press("right").wait(1) // Movies, TV Shows, Search
        assertTrue(tv.screen(), tv.activity is SearchActivity)
        // Typing one letter at a time sends a search for each longer term.
        for (key in listOf("s", "t", "a", "r")) tv.click(key)
        tv.wait(1).waitFor { listSize(R.id.rvWorks) > 0 }
        tv.press("down").press("enter").waitFor { records("/admin/events?name=work_selected").isNotEmpty() } // the first result: Star Voyagers

        val events = records("/admin/events")
        val user = User.shared!!
        for (e in events) {
            val fields = e["fields"].asJsonObject
            // Every event, whatever its name, must carry the same host and platform, build and OS
            // fields.
            assertEquals(e.toString(), "events.media.example", e["host"].asString)
            assertEquals(e.toString(), listOf("androidtv", "1.8.88 252", "android"), listOf("platform", "build_version", "os_name").map { fields[it].asString })
            assertTrue(e.toString(), fields.has("rid") && fields.has("iid") && fields.has("os_version") && fields.has("device_family"))
        }
        fun named(name: String) = events.filter { it["name"].asString == name }.map { it["fields"].asJsonObject }
        val pages = named("page_viewed_tv").map { it["page"].asString }
        assertTrue(pages.toString(), pages.containsAll(listOf("Landing", "Login-Email", "Login-Password", "Profile-Select", "Search")))
        assertEquals(user.id, named("user_logged_in").single()["aid"].asString)
        // After dropping terms that start with "|", the searches must be exactly st, sta and star,
        // so no event carries the single letter s.
        assertEquals(setOf("st", "sta", "star"), named("search").map { it["term"].asString }.filter { !it.startsWith("|") }.toSet())
        val selected = named("work_selected").single()
        // The selected work is logged with its location, work id 104 and the user's id.
        assertEquals(listOf("Search", "104", user.id), listOf("location", "work_id", "aid").map { selected[it].asString })
    }
}
