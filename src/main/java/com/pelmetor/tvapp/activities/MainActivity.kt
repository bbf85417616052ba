/*
 * Hosts BrowseFragment as the main screen and adjusts key dispatch results the same way
 * CategoryActivity does. The filterBy extra picks a BrowseFilter at creation, and ignoreDelay
 * compares focus against the fragment's eight navigation buttons, so the browseFragment field must
 * be the attached instance.
 */
package com.pelmetor.tvapp.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.fragments.browse.BrowseFragment
import com.pelmetor.tvapp.helpers.ReloadAppHelper
import kotlin.UninitializedPropertyAccessException

class MainActivity : PelmeTorActivity() {

    private var recent = false
    /**
     * Stays BOTH when the intent has no filterBy extra.
     */
    var filterBy = BrowseFilter.BOTH
    private var browseFragment = BrowseFragment()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            super.onBackPressedDispatcher.onBackPressed()
        }
        // Runs after either branch, so every back press restarts the reset countdown.
        ReloadAppHelper.restartResetCountdown()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(intent.hasExtra("filterBy")) {
            // The extra must hold a constant name such as MOVIES, not its description; any other
            // string makes valueOf throw.
            filterBy = BrowseFilter.valueOf(intent.getStringExtra("filterBy")!!)
        }

        setContentView(R.layout.activity_main)

        // Adds the fragment only while the inherited fragmentInitialized flag is false; otherwise
        // the newly created browseFragment stays unattached.
        if(!fragmentInitialized){
            pelmeTorFragment = browseFragment
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_browse_fragment, pelmeTorFragment as Fragment)
                .commitNow()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // As in CategoryActivity, super always receives the event; the result is false on a
        // navigation button, super's result for the first event in a 70 ms window, and true after
        // that.
        var dispatch = super.dispatchKeyEvent(event)
        if(ignoreDelay()){
            dispatch = false
        }
        // prevent too frequent key events
        else if(!recent){
            recent = true
            Handler(Looper.getMainLooper()).postDelayed({ recent = false }, KEY_DISPATCH_DELAY)
        }else{
            dispatch = true
        }
        return dispatch
    }

    private fun ignoreDelay(): Boolean {
        try{
            return (currentFocus == browseFragment.bBrowse ||
                    currentFocus == browseFragment.bMovies ||
                    currentFocus == browseFragment.bTvShows ||
                    currentFocus == browseFragment.bSearch ||
                    currentFocus == browseFragment.bCategories ||
                    currentFocus == browseFragment.bWatchlist ||
                    currentFocus == browseFragment.bMore ||
                    currentFocus == browseFragment.bSubscriptions)
        }
        catch(_: UninitializedPropertyAccessException){
            //Views are not loaded yet; keep the delay.
        }
        return false
    }

    companion object{
        const val KEY_DISPATCH_DELAY = 70L
    }

    enum class BrowseFilter(val description: String?){
        BOTH(null),
        MOVIES("movies"),
        TV_SHOWS("shows")
    }
}
