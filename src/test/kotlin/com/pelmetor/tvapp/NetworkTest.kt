package com.pelmetor.tvapp

import android.os.Looper
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 3: one request of each kind through NetworkHelper to the backend stand-in and back into the app's models. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /** Runs a NetworkHelper call off the main thread while the main looper turns (some handlers resume there). */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> call(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { withTimeout(10_000) { block() } }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.getCompleted()
    }

    @Test
    fun eachKindOfRequestReachesTheBackendAndComesBackAsModels() {
        StandIns.start()
        TvRemote().signIn() // POST auth/device-token/, then GET users/current/ and profiles/
        val profile = User.shared!!.selectedProfile!!
        assertEquals("Dana", profile.name)

        val item = call { NetworkHelper.addToWatchlist("104") } // PUT
        assertEquals(104, item.workId)
        assertEquals("Star Voyagers", item.work.name)
        assertEquals(listOf("Star Voyagers"), call { NetworkHelper.getWorksForWatchlist() }.map { it.title }) // GET
        assertTrue(call { NetworkHelper.removeFromWatchlist("104") }) // DELETE, answered 204 without a body
        assertFalse(call { NetworkHelper.getWorkOnWatchlist("104") })

        profile.globalFilters = mapOf("11" to true, "32" to true)
        assertEquals(mapOf("11" to true, "32" to true), call { NetworkHelper.updateGlobalFilters(profile) }.globalFilters) // PATCH
        assertEquals(profile.globalFilters, call { NetworkHelper.getProfiles() }.first { it.id == profile.id }.globalFilters)

        val lineup = call { NetworkHelper.getLineup("1011") }
        lineup.refmap = mapOf("11" to 2)
        assertEquals(mapOf("11" to 2), call { NetworkHelper.setLineup(lineup) }.refmap) // PUT with a JSON body

        val stream = call { NetworkHelper.getStream(1011) } // POST
        assertEquals(6300L, stream.runtime)
        assertTrue(stream.uri, stream.uri.endsWith("${stream.id}/master.m3u8"))
        assertTrue(call { NetworkHelper.watchedStream(stream.id, "101", 30.0, 600.0) })
        assertEquals(600f, call { NetworkHelper.getWorkLocations("101") }.single().current)
        // a refused POST comes back as the server's message
        val refused = runCatching { call { NetworkHelper.getStream(9999) } }.exceptionOrNull()
        assertEquals("Offer 9999 does not exist.", refused?.message)

        // A failed answer ends the wait at once (unknown work 999: 404; a movie has no next
        // episode): the caller is cancelled, or told false, instead of suspending for good.
        for (failing in listOf<suspend () -> Any?>({ NetworkHelper.addToWatchlist("999") }, { NetworkHelper.getWorkByIdV2("999") }, { NetworkHelper.getNextEpisodeV2("101") })) {
            val failure = runCatching { call(failing) }.exceptionOrNull()
            assertTrue(failure.toString(), failure is CancellationException && failure !is TimeoutCancellationException)
        }
        assertFalse(call { NetworkHelper.getWorkOnWatchlist("999") })
        assertFalse(call { NetworkHelper.removeFromWatchlist("104") }) // removed above
    }
}
