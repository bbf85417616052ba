/*
 * Hosts MoreFragment on first creation and handles back presses; every press restarts the reset
 * countdown.
 */
package com.pelmetor.tvapp.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.fragments.filters.FiltersFragment
import com.pelmetor.tvapp.fragments.more.MoreFragment
import com.pelmetor.tvapp.helpers.ReloadAppHelper

class MoreActivity : PelmeTorActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        if (savedInstanceState == null) {
            pelmeTorFragment = MoreFragment()

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.more_fragment, pelmeTorFragment as Fragment)
                .commitNow()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            val f = fm.fragments
            val currentFragment = f[f.size - 1]
            // A FiltersFragment on top is asked to save instead of being popped here, so leaving
            // it depends on what requestSave does.
            if(currentFragment is FiltersFragment){
                currentFragment.requestSave()
            } else {
                supportFragmentManager.popBackStackImmediate()
            }
        } else {
            // With no back stack entries the activity finishes directly rather than using the
            // default back handling.
            finish()
        }
        ReloadAppHelper.restartResetCountdown()
    }
}
