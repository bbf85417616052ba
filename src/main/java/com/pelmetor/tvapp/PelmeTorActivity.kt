package com.pelmetor.tvapp

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.pelmetor.tvapp.customUI.shadows.ShadowButtonMenu
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.helpers.ReloadAppHelper
import com.pelmetor.tvapp.models.User

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import kotlin.system.exitProcess

open class PelmeTorActivity : BaseActivity() {
    lateinit var pelmeTorFragment: FragmentOnBackInterface
    private val applicationContainer by inject<ApplicationContainer>()
    private var previousActivity: String? = null
    var savedFocus: View? = null
    var menuLoad = false
    val fragmentInitialized get() = :: pelmeTorFragment.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-read on every resume as well, so the flag always reflects the launching intent.
        menuLoad = intent.getBooleanExtra("menuLoad", false)
        if (intent.hasExtra("activity")) {
            // Set only when the caller passes "activity"; without it Back stays on this screen.
            previousActivity = intent.getStringExtra("activity")!!
        }



        // With no user even after loading the default, broadcast a logout and return before app
        // data, the process observer or the back callback are set up. The broadcast is posted so
        // it goes out once the window is attached, after BaseActivity.onStart registered its
        // receiver.
        if (User.shared == null) {
            User.loadDefault(this)
            if(User.shared == null) {
                current = true
                val loIntent = Intent("BROADCAST_LOGOUT")
                loIntent.putExtra("BROADCAST_LOGOUT", true)
                window.decorView.post { sendBroadcast(loIntent) }
                return
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            applicationContainer.loadAppData()
        }

        lifecycleScope.launch {
            // lifecycleScope runs this on the main thread, which addObserver requires.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@PelmeTorActivity)
        }

        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    var fragmentHandled = false
                    if (fragmentInitialized) {
                        fragmentHandled = pelmeTorFragment.onBack()
                    }
                    // Back is always consumed by this callback; nothing happens unless the
                    // fragment exists and reports it handled the press. A null intent for
                    // previousActivity leaves this activity open.
                    if (fragmentInitialized && fragmentHandled) {
                        // If it isn't initialized, there is nothing to handle
                        if (pelmeTorFragment.checkExit()) {
                            finishAffinity()
                            exitProcess(0)
                        } else {
                            val nextIntent =
                                CommonHelper.getIntentForActivityIdent(this@PelmeTorActivity,
                                    previousActivity)
                            nextIntent?.let {
                                startActivity(it)
                                finish()
                            }
                        }
                    }
                    //Listens and restarts app on activity inactivity
                    ReloadAppHelper.restartResetCountdown()
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Started here rather than in onCreate: the countdown runs only once this activity is the
        // active (started) one.
        //Listens and restarts app on activity inactivity
        ReloadAppHelper.restartResetCountdown()
        menuLoad = intent.getBooleanExtra("menuLoad", false)
        // Focus saved in onPause is restored once, then dropped.
        savedFocus?.requestFocus()
        savedFocus = null
    }

    override fun onPause() {
        super.onPause()
        // A saved ShadowButtonMenu focus is kept rather than replaced by the current focus.
        if (savedFocus !is ShadowButtonMenu) {
            savedFocus = currentFocus
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //Listens and restarts app on activity inactivity
        ReloadAppHelper.restartResetCountdown()
        val fragments = supportFragmentManager.fragments
        if (fragments.size > 0) {
            // Only the last PelmeTorFragment gets the key, and the event still goes to super.
            val fragment = fragments.findLast { it is PelmeTorFragment }
            if (fragment is PelmeTorFragment)
                fragment.onKeyDown(keyCode)

        }
        return super.onKeyDown(keyCode, event)
    }

    interface FragmentOnBackInterface {
        /**
         * Defaults: back counts as handled, and the app does not exit.
         */
        fun onBack(): Boolean = true
        fun checkExit(): Boolean = false
    }
}
