package com.pelmetor.tvapp

import android.view.ViewGroup
import android.widget.TextView
import com.pelmetor.tvapp.activities.AccountScreenActivity
import com.pelmetor.tvapp.activities.IntroActivity
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.activities.MoreActivity
import com.pelmetor.tvapp.data.environment.EnvironmentType
import com.pelmetor.tvapp.helpers.getPreferences
import com.pelmetor.tvapp.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Jobs 14 and 15: the More screen's settings and the default content filters. One test per class:
// each class runs in a JVM of its own.

/** From the main screen: along the top menu to More, which opens once focus rests there; then down into Settings. */
private fun TvRemote.openMore(): TvRemote {
    if (!focused().contains("#bBrowse")) press("back")
    repeat(8) { if (!focused().contains("More")) press("right") }
    wait(1)
    assertTrue(screen(), activity is MoreActivity)
    return press("down")
}

/** Job 14: Switch profile opens the picker; the pick becomes the selected (and stored) profile. No environment switch for a viewer. */
@RunWith(RobolectricTestRunner::class)
class MoreSwitchProfileTest {
    @Test
    fun switchProfile() {
        StandIns.start()
        val tv = TvRemote().signIn().openMore()
        assertFalse(tv.screen(), tv.hasText("Production"))
        assertTrue(tv.focused(), tv.focused().contains("Dana\nChange Profile"))
        tv.press("enter").waitFor { activity is AccountScreenActivity && hasText("Who's watching?") }
        assertTrue(tv.screen(), tv.activity is AccountScreenActivity && tv.hasText("Who's watching?"))
        tv.pickProfile("Kids")
        assertEquals("Kids", User.loadDefault(tv.activity)?.selectedProfile?.name)
    }
}

/**
 * Job 15: with nothing edited Back closes the default filters without asking; a category
 * switched off and saved is PATCHed to the profile's global_filters.
 */
@RunWith(RobolectricTestRunner::class)
class MoreDefaultFiltersTest {
    @Test
    fun defaultFilters() {
        StandIns.start()
        val tv = TvRemote().signIn(profile = "Kids").openMore().press("down").press("enter").waitFor { hasText("Kids's Default Filters") && hasText("Language") }
        assertTrue(tv.screen(), tv.hasText("Kids's Default Filters") && tv.hasText("Language"))
        tv.press("back")
        assertFalse(tv.screen(), tv.hasText("Save Filter Changes?") || tv.hasText("Content filters"))
        assertEquals("Button #bDefaultFilters \"Default filters\"", tv.focused())
        tv.press("enter")
        val row = { ((tv.activity.window.decorView.findFocus()?.parent as? ViewGroup)?.findViewById<TextView>(R.id.tvTitle))?.text.toString() }
        assertEquals("Language", row())
        tv.press("enter")                                      // Language: Profanity and Blasphemy off
        repeat(12) { if (!tv.focused().contains("Save")) tv.press("down") }
        val saves = { requests().count { it.startsWith("PATCH /api/profiles/502/") } }
        val saved = saves()
        tv.press("enter").waitFor { saves() > saved }
        assertFalse(tv.screen(), tv.hasText("Content filters"))
        val kids = Regex("\"global_filters\":\\{([^}]*)},\"id\":502").find(StandIns.admin("GET", "/admin/state"))!!.groupValues[1]
        assertEquals(kids, setOf("21", "22", "31", "32"), Regex("\"(\\d+)\":true").findAll(kids).map { it.groupValues[1] }.toSet())
    }
}

/** Job 14: a staff user sees the environment switch; a switch stores the environment and logs out. */
@RunWith(RobolectricTestRunner::class)
class MoreEnvironmentSwitchTest {
    @Test
    fun staffEnvironmentSwitch() {
        StandIns.start()
        val tv = TvRemote().signInWithCode("sam.staff@example.com")
        tv.waitFor(5) { activity is MainActivity }
        tv.openMore()
        assertTrue(tv.screen(), tv.hasText("Staging") && tv.hasText("Alpha") && tv.hasText("Production"))
        repeat(8) { if (!Regex("Staging|Alpha|Production").containsMatchIn(tv.focused())) tv.press("down") }
        repeat(2) { if (!tv.focused().contains("Staging")) tv.press("left") }
        tv.press("enter").waitFor { activity is IntroActivity && focused().contains("Log in") }
        assertTrue(tv.screen(), tv.activity is IntroActivity && tv.focused().contains("Log in"))
        assertEquals(EnvironmentType.STAGING, getPreferences(tv.activity).getEnvironment())
    }
}
