package com.pelmetor.tvapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsWelcomeWithoutStoredUser() {
        StandIns.start()
        val tv = TvRemote().launch()
        assertEquals("IntroActivity", tv.activity.javaClass.simpleName)
        assertTrue(tv.screen(), tv.hasText("Log in") && tv.hasText("Sign up"))
    }
}
