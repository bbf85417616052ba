package com.pelmetor.tvapp

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ShowLandingActivity
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.models.TheoWorkData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import standin.pier.PierServer

// Job 21 (issue 12): Play on a landing verifies the offer with Pier (through Marina, or through
// PierClient when the user's passthrough_protocol is "http"), gets the stream, starts the player;
// an offer Pier refuses shows its error screen. One test a class: the app's singletons live once per JVM.

/** Sets Dana's passthrough_protocol on the backend stand-in (read at every verification). */
private fun protocol(p: String) = StandIns.admin("POST", "/admin/users/dana@example.com/flags", "{\"passthrough_protocol\":\"$p\"}")

/** Lets the app clock run while the verification works, until the player or an error screen is up. */
private fun TvRemote.verifying(): TvRemote {
    waitFor(20) { activity is ValsaFenActivity || hasText("Cancel") }
    return this
}

private fun TvRemote.workData(): TheoWorkData = Gson().fromJson(activity.intent.getStringExtra("workData"), TheoWorkData::class.java)

private fun TvRemote.hasQrCode() = (activity.findViewById<ImageView>(R.id.ivQRCode).drawable as? BitmapDrawable)?.bitmap != null

/** The Pier stand-in's first session, the verified one (the player's events may add adopted ones): its protocol ("tcp" = Marina) and offer. */
private fun verifiedSession() = PierServer.sessionList().first().let { it["protocol"].asString to it["offer_id"].asInt }

/** The streams the backend stand-in made (POST streams/). */
private fun stateStreams() = JsonParser.parseString(StandIns.admin("GET", "/admin/state")).asJsonObject["streams"].asJsonArray.map { it.asJsonObject }

@RunWith(RobolectricTestRunner::class)
class VerificationTest {
    @After fun end() { stopKoin() }

    @Test
    fun playOnAMovieVerifiesThroughMarinaThenStartsThePlayer() {
        StandIns.start()
        protocol("wss")
        val tv = TvRemote().signIn().search("midnight").waitFor { activity is MovieLandingActivity && hasText("Midnight Harbor") }
        assertTrue(tv.screen(), tv.activity is MovieLandingActivity && tv.hasText("Midnight Harbor"))
        tv.press("enter").verifying()
        assertTrue(tv.screen(), tv.activity is ValsaFenActivity)
        assertEquals("tcp" to 1021, verifiedSession())
        val data = tv.workData()
        assertEquals(102, data.movie!!.id)
        assertEquals(1021, stateStreams().single { it["id"].asString == data.stream.id }["offer_id"].asInt)
    }
}

@RunWith(RobolectricTestRunner::class)
class EpisodeVerificationTest {
    @After fun end() { stopKoin() }

    @Test
    fun playOnAnEpisodeVerifiesThroughPierClientAndARefusalAsksToReconnect() {
        StandIns.start() // Dana's passthrough_protocol is "http"
        val tv = TvRemote().signIn().search("town").waitFor { activity is ShowLandingActivity && hasText("Play S1:E1") }
        assertTrue(tv.screen(), tv.activity is ShowLandingActivity && tv.hasText("Play S1:E1"))
        tv.press("enter").verifying()
        assertTrue(tv.screen(), tv.activity is ValsaFenActivity)
        assertEquals("http" to 201111, verifiedSession())
        val data = tv.workData()
        assertEquals(20111, data.episode!!.id)
        assertEquals(201111, stateStreams().single { it["id"].asString == data.stream.id }["offer_id"].asInt)

        // Episode 3's offer 201131: Pier refuses it with InvalidCredentials, the reconnect steps
        protocol("wss")
        tv.press("back").wait(1)
        assertTrue(tv.screen(), tv.activity is ShowLandingActivity)
        tv.press("down").press("down").press("enter") // Episodes, Season 1
        tv.press("right").press("down").press("down").press("enter").verifying() // episodes 1, 2, 3
        assertTrue(tv.screen(), tv.hasText("Sign in to Streamflix again") && tv.hasText("Your Streamflix sign-in has expired.")
            && tv.hasText("Open the app on your phone") && tv.hasText("I've signed into Streamflix") && tv.hasText("Scan to fix on the mobile app"))
        assertTrue(tv.hasQrCode())
        assertTrue(PierServer.sessionList().none { it["offer_id"].asInt == 201131 })
    }
}

@RunWith(RobolectricTestRunner::class)
class RefusedOfferTest {
    @After fun end() { stopKoin() }

    @Test
    fun refusedOffersShowRetryAndLinkOutScreens() {
        StandIns.start()
        protocol("wss")
        val tv = TvRemote().signIn().search("silent").waitFor { hasText("Watch with VidMart") } // Silent Summit: VidMart rent 1091, buy 1092
        fun flagRequests() = requests().count { it == "GET /api/user-flags/" }

        // 1091 (ResourceRequestError): Try Again verifies again, Cancel goes back to the landing
        tv.press("enter").verifying()
        assertTrue(tv.screen(), tv.hasText("VidMart did not answer") && tv.hasText("Please try again in a few minutes") && tv.hasText("Cancel"))
        assertTrue(tv.focused(), tv.focused().contains("Try Again"))
        val asked = flagRequests()
        tv.press("enter").verifying().waitFor { flagRequests() == asked + 1 && hasText("VidMart did not answer") }
        assertEquals(asked + 1, flagRequests())
        assertTrue(tv.screen(), tv.hasText("VidMart did not answer"))
        tv.press("left").press("enter")
        assertFalse(tv.screen(), tv.hasText("Cancel") || tv.hasText("VidMart did not answer"))
        assertTrue(tv.focused(), tv.focused().contains("Play"))

        // 1092 (EntitlementMissing), picked in the offers: the link-out screen with its QR code
        tv.press("right").press("right").press("enter") // the offer button
        tv.press("down").press("enter") // Buy: VidMart For $12.99
        tv.press("left").press("left").press("enter").verifying()
        assertTrue(tv.screen(), tv.hasText("Not in your VidMart library") && tv.hasText("VidMart now has access") && tv.hasText("Scan to resolve on VidMart"))
        assertTrue(tv.hasQrCode())

        // Through PierClient the refusal shows its message with Try Again and Cancel
        protocol("http")
        tv.click("VidMart now has access").verifying()
        assertTrue(tv.screen(), tv.hasText("Buy this title on VidMart, then come back to watch it here.") && tv.hasText("Try Again") && tv.hasText("Cancel"))
        assertFalse(tv.screen(), tv.hasText("Scan to resolve on VidMart"))
        assertTrue(PierServer.sessionList().isEmpty())
    }
}
