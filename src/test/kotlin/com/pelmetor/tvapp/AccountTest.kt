/*
 * Drives the Compose account screens with a simulated remote under Robolectric, with native
 * graphics so real pixels can be checked, and checks both what is drawn and what the StandIns
 * backend logged. Each test starts StandIns, signs in and enters an account page through
 * openFromMore. moveTo presses a direction until focus reaches a label. shot saves a screenshot
 * and reads it back, so readQr and the focus-colour check both inspect rendered pixels. boundsOf
 * finds where a Compose label sits, so the sampled pixel falls on that button.
 */
package com.pelmetor.tvapp

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.res.ResourcesCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.pelmetor.tvapp.activities.MainActivity
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import javax.imageio.ImageIO

/** Job 16: the Compose account screens (AccountScreenActivity) reached from More. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {
    /**
     * Koin keeps a global context, so stopping it after each test clears the container before the
     * next application starts its own.
     */
    @After fun end() { stopKoin() }

    /**
     * Help shows its text and a QR code that reads as the help link, in the app font; Done goes
     * back to More. Account info shows the signed-in user; focus turns a button light; Delete asks
     * the server for the subscriptions and, while one is current, refuses without posting.
     */
    @Test
    fun helpAndAccountInfo() {
        StandIns.start()
        val tv = openFromMore(TvRemote().signIn(), "Help")
        assertTrue(tv.screen(), tv.hasText("Scan the QR code with your phone's camera"))
        // The link is read from the rendered pixels, so this checks what is actually drawn, not
        // the string passed to the screen.
        assertEquals("https://help.streaming.example", readQr(shot(tv)))
        // Each of the three app fonts must load from resources and come back non-null.
        for (font in listOf(R.font.azo_sans_thin, R.font.azo_sans_reg, R.font.azo_sans_med)) assertNotNull(ResourcesCompat.getFont(tv.activity, font))
        tv.press("enter")
        assertEquals(tv.screen(), "MoreActivity", tv.activity.javaClass.simpleName)
        // The wait holds until the account page has rendered both the user's email and the version
        // string.
        tv.click("System").waitFor { hasText("dana@example.com") && hasText("1.8.88 (252)") }
        assertTrue(tv.screen(), tv.hasText("dana@example.com") && tv.hasText("1.8.88 (252)"))
        val delete = boundsOf(tv, "Delete Account")
        // The same pixel near the button's left edge, at mid-height, is read before and after
        // focus so the two colours can be compared.
        val resting = shot(tv).getRGB(delete.left + 4, delete.centerY())
        tv.moveTo("Delete Account", "right")
        val focused = shot(tv).getRGB(delete.left + 4, delete.centerY())
        assertNotEquals(resting, focused)
        // getColor and getRGB both give ARGB ints, so the focused pixel must match
        // tv_dark_text_color exactly, alpha included.
        assertEquals(tv.activity.getColor(R.color.tv_dark_text_color), focused)
        // While a subscription is current, Delete opens the cancel-subscription notice instead of
        // a confirmation.
        tv.press("enter").waitFor { hasText("Cancel Existing Subscription") }
        assertTrue(tv.screen(), tv.hasText("Cancel Existing Subscription"))
        // The request log shows that subscriptions were fetched and that no delete-account call
        // was sent.
        val requests = StandIns.admin("GET", "/admin/requests")
        assertTrue(requests.contains("/api/subscriptions/"))
        assertFalse(requests.contains("delete-account"))
        tv.press("enter")
        assertFalse(tv.screen(), tv.hasText("Cancel Existing Subscription"))
    }
}

/** Job 16 without a current subscription (the staff user, linked with a device code). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountDeleteTest {
    @After fun end() { stopKoin() }

    /** Cancel closes the confirmation without a request; confirming posts the deletion. */
    @Test
    fun staffDeletesAccount() {
        StandIns.start()
        val tv = TvRemote().signInWithCode("sam.staff@example.com")
        tv.waitFor(5) { activity is MainActivity }
        openFromMore(tv, "System").waitFor { hasText("sam.staff@example.com") }
        assertTrue(tv.screen(), tv.hasText("sam.staff@example.com"))
        tv.moveTo("Delete Account", "right")
        tv.press("enter").waitFor { hasText("Are you sure you want to delete your account?") }
        assertTrue(tv.screen(), tv.hasText("Are you sure you want to delete your account?"))
        // Enter on Cancel must close the dialog and leave no delete-account request in the log.
        tv.moveTo("Cancel", "left")
        tv.press("enter")
        assertFalse(tv.screen(), tv.hasText("Are you sure"))
        assertFalse(StandIns.admin("GET", "/admin/requests").contains("delete-account"))
        // Focus is back on Delete Account after the dialog closes, so enter reopens the
        // confirmation.
        tv.press("enter").waitFor { hasText("Are you sure you want to delete your account?") }
        tv.moveTo("Delete Account", "right")
        tv.press("enter").waitFor { hasText("Delete request received.") }
        assertTrue(tv.screen(), tv.hasText("Delete request received."))
        // The backend state must now hold deletion_requested_at, which shows the deletion post
        // arrived.
        assertTrue(StandIns.admin("GET", "/admin/state").contains("deletion_requested_at"))
    }
}

/** From the main screen: opens More from the top menu and enters [entry]. */
private fun openFromMore(tv: TvRemote, entry: String): TvRemote {
    // Back is pressed only when focus is off the Home button.
    if (!tv.focused().contains("#bBrowse")) tv.press("back")
    tv.moveTo("More", "right")
    // The pause lets More finish opening before its class is checked.
    tv.wait(1)
    assertEquals(tv.screen(), "MoreActivity", tv.activity.javaClass.simpleName)
    tv.click(entry)
    assertEquals(tv.screen(), "AccountScreenActivity", tv.activity.javaClass.simpleName)
    return tv
}

/** Presses [key] until the focus shows [text], at most 8 times. */
private fun TvRemote.moveTo(text: String, key: String) {
    // Once the label has focus, the remaining iterations press nothing, so eight is only an upper
    // bound.
    repeat(8) { if (!focused().contains(text)) press(key) }
    assertTrue(screen(), focused().contains(text))
}

private fun shot(tv: TvRemote) = File.createTempFile("account", ".png").let { tv.screenshot(it); ImageIO.read(it) }

private fun readQr(image: java.awt.image.BufferedImage): String {
    // getRGB fills a row-major ARGB array whose scan width equals the image width, the layout
    // RGBLuminanceSource expects.
    val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
    // decode throws if it finds no readable QR code, which fails the test.
    return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))).text
}

/** Window bounds of the Compose node showing [text]. */
private fun boundsOf(tv: TvRemote, text: String): Rect {
    // Walks the view tree depth first and collects every Compose root, since a screen may host
    // more than one.
    fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
    // Flattens a semantics tree, parent before children.
    fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
    // first throws NoSuchElementException when no node carries text exactly equal to the label.
    val node = roots(tv.activity.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
        .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
    // boundsInWindow is in float pixels; each edge is truncated to an Int for pixel sampling.
    return node.boundsInWindow.let { Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()) }
}
