package com.pelmetor.tvapp

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.fragments.StreamFeedbackFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Job 23: the stream feedback survey the landing shows after a stream that asks for it. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @After fun end() { stopKoin() }

    /**
     * The stand-in asks every third stream for feedback. Thumbs down, then "Other": the email step,
     * the stream's feedback posted and the analytics event. Shown again as the landing shows it:
     * thumbs up goes straight to the thanks, a listed answer is sent with the event; neither posts
     * feedback.
     */
    @Test
    fun surveyAfterPlayback() {
        StandIns.start()
        val tv = TvRemote().signIn()
        tv.press("down").press("enter").wait(3).waitFor { hasText("Watch with Cinema Plus") }
        assertEquals(tv.screen(), "MovieLandingActivity", tv.activity.javaClass.simpleName)
        repeat(3) {
            assertFalse(tv.screen(), tv.hasText("How was your streaming experience"))
            tv.press("enter")
            tv.waitFor { activity is ValsaFenActivity }   // verification runs on the network
            tv.wait(2)
            assertEquals(tv.screen(), "ValsaFenActivity", tv.activity.javaClass.simpleName)
            tv.press("back").wait(2)
        }
        tv.waitFor { hasText("How was your streaming experience during this show?") }
        assertTrue(tv.screen(), tv.hasText("How was your streaming experience during this show?"))
        val fragments = (tv.activity as FragmentActivity).supportFragmentManager
        val result = Gson().fromJson(fragments.findFragmentByTag("StreamFeedbackFragment")!!.requireArguments().getString("result"), ValsaFenActivity.PlayerResult::class.java)

        tv.press("right").press("enter")
        assertTrue(tv.screen(), tv.hasText("We want to help! What issue did you run into?") && tv.hasText("Video freezing"))
        repeat(3) { if (!tv.focused().endsWith("Other")) tv.press("down") }
        assertEquals(tv.screen(), "compose Other", tv.focused())
        tv.press("enter").waitFor { hasText("We emailed you") }
        assertTrue(tv.screen(), tv.hasText("We emailed you"))
        tv.press("enter").waitFor { storedFeedback().size() > 0 }
        assertFalse(tv.screen(), tv.hasText("Feedback helps us improve"))
        val feedback = storedFeedback()
        assertEquals(listOf(result.streamId), feedback.map { it.asJsonObject["stream_id"].asString })

        for (answer in listOf("", "Low video resolution")) {
            fragments.beginTransaction().add(R.id.movie_fragment, StreamFeedbackFragment.newInstance(result), "StreamFeedbackFragment").addToBackStack(null).commit()
            tv.settle()
            if (answer.isEmpty()) tv.press("enter") else tv.press("right").press("enter").press("enter")
            assertTrue(tv.screen(), tv.hasText("Thank you, you’re the best!"))
            tv.press("enter")
            assertFalse(tv.screen(), tv.hasText("Feedback helps us improve"))
        }
        tv.waitFor { records("/admin/events?name=stream_feedback").size == 3 }
        val events = records("/admin/events?name=stream_feedback").map { it["fields"].asJsonObject }
        assertEquals(listOf("thumbs_down" to "Other", "thumbs_up" to "", "thumbs_down" to "Low video resolution"), events.map { it.str("response") to it.str("survey_response") })
        assertTrue(events.all { it.str("stream_id") == result.streamId })
        assertEquals(1, storedFeedback().size())
    }

    private fun JsonObject.str(name: String) = get(name)?.asString

    /** The feedback the backend stand-in has stored (POST streams/{id}/feedback). */
    private fun storedFeedback() = JsonParser.parseString(StandIns.admin("GET", "/admin/state")).asJsonObject["feedback"].asJsonArray
}
