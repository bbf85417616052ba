/*
 * Signs in, walks the top menu to More and presses Log out, then checks that the app returns to
 * the intro screen with Log in focused. It also checks that the stored session, the selected
 * profile and the cached catalogs are all cleared. Last, it checks that one user_logged_out event
 * names the user who was signed in.
 */
package com.pelmetor.tvapp

import com.pelmetor.tvapp.activities.IntroActivity
import com.pelmetor.tvapp.activities.MoreActivity
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Job 26: More, Log out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogoutTest {
    @Test
    fun logOutClearsTheSessionAndGoesBackToTheLauncher() {
        StandIns.start()
        val tv = TvRemote().signIn()
        // Kept before logging out so the event's aid can be compared with this user's id once the
        // session is gone.
        val user = User.shared!!
        tv.toTopMenu()
        // Movies, TV Shows, Search, Categories, Watchlist, More: each opens and stays below the next
        repeat(6) { tv.press("right").wait(1) }
        assertTrue(tv.screen(), tv.activity is MoreActivity)
        // One wait covers the screen change, the focus and the event, because the event arrives on
        // its own schedule and the single() check below needs it present.
        tv.click("Log out").waitFor { activity is IntroActivity && focused().contains("Log in") && records("/admin/events?name=user_logged_out").isNotEmpty() }
        assertTrue(tv.screen(), tv.activity is IntroActivity && tv.focused().contains("Log in"))
        assertEquals(null to null, storedSession())
        assertNull(User.shared?.selectedProfile)
        assertTrue(NetworkHelper.applicationContainer.catalogs.isEmpty())
        // single() fails if the logout was recorded zero times or more than once.
        assertEquals(user.id, records("/admin/events?name=user_logged_out").single()["fields"].asJsonObject["aid"].asString)
    }
}
