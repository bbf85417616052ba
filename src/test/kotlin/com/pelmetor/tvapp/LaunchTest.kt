package com.pelmetor.tvapp

import androidx.security.crypto.MasterKey
import java.security.KeyStore
import javax.crypto.spec.SecretKeySpec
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
        // The key store's master key no longer opens the preferences (as after a restore from a
        // backup): the app resets both and starts
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            .setKeyEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS, SecretKeySpec(ByteArray(7), "AES"), null, null)
        val tv = TvRemote().launch()
        assertEquals("IntroActivity", tv.activity.javaClass.simpleName)
        assertTrue(tv.screen(), tv.hasText("Log in") && tv.hasText("Sign up"))
    }
}
