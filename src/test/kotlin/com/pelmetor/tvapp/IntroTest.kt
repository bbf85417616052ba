package com.pelmetor.tvapp

import android.widget.EditText
import android.widget.ImageView
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.helpers.getPreferences
import com.pelmetor.tvapp.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Jobs 1-6: launch and route, welcome, sign-up, device code, email login, profile picker. One test
// per class: each class runs in a JVM of its own.

private fun TvRemote.qr(id: Int) = assertNotNull(screen(), (activity.findViewById<ImageView>(id).drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap)

/** Jobs 2, 3: welcome offers Log in and Sign up; Sign up shows its QR, "I've created" leads to the code screen; Back returns. */
@RunWith(RobolectricTestRunner::class)
class IntroWelcomeTest {
    @Test
    fun welcomeAndSignUp() {
        StandIns.start()
        val tv = TvRemote().launch()
        assertEquals(tv.screen(), "Button #bLogin \"Log in\"", tv.focused())
        tv.press("down").press("enter")
        assertTrue(tv.screen(), tv.hasText("Sign up") && tv.focused().contains("I've created my account"))
        tv.qr(R.id.ivQRCode)
        tv.press("enter")
        assertTrue(tv.screen(), tv.hasText("Link this device"))
        tv.press("back").press("back")
        assertEquals(tv.screen(), "Button #bLogin \"Log in\"", tv.focused())
    }
}

/** Job 4: 5 letters and a QR; the poll keeps waiting until the code is linked on the server, then opens the picker. */
@RunWith(RobolectricTestRunner::class)
class IntroDeviceCodeTest {
    @Test
    fun deviceCodeLinksThisDevice() {
        StandIns.start()
        val tv = TvRemote().launch().press("enter")
        assertTrue(tv.screen(), tv.shownCode().matches(Regex("[A-Z]{5}")))
        tv.qr(R.id.ivQRLink)
        tv.wait(6).waitFor { StandIns.admin("GET", "/admin/requests").contains("tv-devices/validate") }
        assertTrue(tv.screen(), tv.hasText("Link this device"))
        assertTrue(StandIns.admin("GET", "/admin/requests").contains("tv-devices/validate"))
        StandIns.admin("POST", "/admin/device-codes/${tv.shownCode()}/confirm", "{\"email\":\"dana@example.com\"}")
        tv.wait(5).waitFor { hasText("Who's watching?") && hasText("Marco") }
        assertTrue(tv.screen(), tv.hasText("Who's watching?") && tv.hasText("Marco"))
        assertNotNull(getPreferences(tv.activity).token)
    }
}

/** Job 5 and its error paths: the code's own email check, the server's answer to a wrong password, then the picker. */
@RunWith(RobolectricTestRunner::class)
class IntroEmailLoginTest {
    @Test
    fun emailLogin() {
        StandIns.start()
        val tv = TvRemote().launch().press("enter").press("down").press("enter")
        tv.press("enter")
        assertTrue(tv.screen(), tv.hasText("please enter a valid email"))
        tv.type("dana.example.com").press("enter")
        assertTrue(tv.screen(), tv.hasText("please enter a valid email") && tv.hasText("Enter your email address"))
        assertFalse(StandIns.admin("GET", "/admin/requests").contains("account-initial-action"))
        repeat(16) { tv.press("del") }
        tv.type("dana@example.com").press("enter").waitFor { focused().contains("#etPassword") }
        tv.type("popcorn24").press("enter").waitFor { hasText("The password you entered is incorrect. Please try again.") }
        assertTrue(tv.screen(), tv.hasText("The password you entered is incorrect. Please try again."))
        tv.press("back")                                    // back to the email step, which keeps the email
        assertEquals("dana@example.com", tv.activity.findViewById<EditText>(R.id.etEmail).text.toString())
        tv.press("enter").waitFor { focused().contains("#etPassword") }
        tv.type("popcorn42").press("enter").waitFor { hasText("Who's watching?") }
        assertTrue(tv.screen(), tv.hasText("Who's watching?"))
    }
}

/** Jobs 6 and 1: pick one of several profiles -> main screen; a relaunch goes straight to the picker. */
@RunWith(RobolectricTestRunner::class)
class IntroPickProfileTest {
    @Test
    fun pickProfileThenRelaunch() {
        StandIns.start()
        val tv = TvRemote().signIn(profile = "Marco")
        assertEquals("Marco", User.shared?.selectedProfile?.name)
        tv.press("back")                        // focus rests on the menu: Back ends the app
        assertTrue(tv.exited)
        tv.launch().waitFor { hasText("Who's watching?") }
        assertTrue(tv.screen(), tv.hasText("Who's watching?") && !tv.hasText("Log in"))
    }
}

/** Jobs 6 and 1: a single profile is picked by itself; without a current subscription a relaunch shows the welcome screen. */
@RunWith(RobolectricTestRunner::class)
class IntroSingleProfileTest {
    @Test
    fun singleProfileAndNoSubscription() {
        StandIns.start()
        val tv = TvRemote().signInWithCode("sam.staff@example.com")
        tv.waitFor(5) { activity is MainActivity }
        assertTrue(tv.screen(), tv.activity is MainActivity)
        tv.press("back")
        tv.launch().waitFor { focused() == "Button #bLogin \"Log in\"" }
        assertEquals(tv.screen(), "Button #bLogin \"Log in\"", tv.focused())
        assertNotNull(User.loadDefault(tv.activity))
    }
}
