/*
 * Runs the intro flow: a first creation shows LandingFragment, and back presses pop the fragment
 * back stack. A LoginEmailFragment on top can consume a back press through onBack before any pop
 * happens.
 */
package com.pelmetor.tvapp.activities

import android.os.Bundle
import com.pelmetor.tvapp.BaseActivity
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.fragments.intro.LandingFragment
import com.pelmetor.tvapp.fragments.intro.LoginEmailFragment
import com.pelmetor.tvapp.fragments.profile.SelectProfileFragment

class IntroActivity : BaseActivity() {
    /**
     * While true, onBackPressed does nothing at all.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        //Amazon DIAL extras
        if (intent.extras != null) {
            val bundle = intent.extras
            if (bundle!!.containsKey(DIAL_PAYLOAD_KEY)) {
            }
            if(bundle.containsKey(DIAL_ADDITIONAL_DATA_URL_KEY)){
            }
        }
        // A recreated activity keeps the fragments the system restored instead of adding a new
        // landing fragment.
        if (savedInstanceState == null) {
            loadIntroLanding()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if(!loading){
            val fm = supportFragmentManager
            if (fm.backStackEntryCount > 0) {
                val f = fm.fragments
                // The last entry in the fragment list is taken as the one on top.
                val currentFragment = f[f.size - 1]
                if(currentFragment is LoginEmailFragment && currentFragment.onBack()) return
                fm.popBackStackImmediate()
            } else {
                // With an empty back stack the default back handling runs.
                super.onBackPressed()
            }
        }
    }

    private fun loadIntroLanding(){
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.intro_fragment, LandingFragment())
            .commitNow()
    }

    /**
     * Returns true when the top fragment is a SelectProfileFragment or a LandingFragment, and
     * false when neither is on top or no fragment is attached.
     */
    fun isLoadingProfilesOrSubscriptions(): Boolean{
        val fm = supportFragmentManager
        if(fm.fragments.size > 0){
            val f = fm.fragments
            val currentFragment = f[f.size - 1]
            if(currentFragment is SelectProfileFragment){
                return true
            }
            else if(currentFragment is LandingFragment){
                return true
            }
        }
        return false
    }

    companion object {
        const val DIAL_PAYLOAD_KEY = "com.amazon.extra.DIAL_PARAM"
        const val DIAL_ADDITIONAL_DATA_URL_KEY = "com.amazon.extra.DIAL_ADDITIONAL_DATA_URL"
    }
}
