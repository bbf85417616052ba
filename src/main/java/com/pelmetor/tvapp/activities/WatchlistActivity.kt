/*
 * Hosts the watchlist fragment and adjusts the result of key events. Every event first goes
 * through the normal dispatch. The reported result is then changed: it is false while focus is on
 * one of the fragment's navigation buttons, and true for keys that arrive within
 * KEY_DISPATCH_DELAY milliseconds of an earlier one.
 */
package com.pelmetor.tvapp.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.fragments.watchlist.WatchlistFragment
import kotlin.UninitializedPropertyAccessException

class WatchlistActivity : PelmeTorActivity() {
    companion object {
        const val KEY_DISPATCH_DELAY: Long = 70
    }
    
    /**
     * Set when a key opens a delay window; a main-looper callback clears it.
     */
    private var recent: Boolean = false
    private var watchlistFragment: WatchlistFragment = WatchlistFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watchlist)

        // Only on a fresh create; on recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            pelmeTorFragment = watchlistFragment

            supportFragmentManager.beginTransaction()
                .replace(R.id.watchlist_fragment, pelmeTorFragment as Fragment).commitNow()
        }
    }
	
	/**
	 * True when focus is on one of the five navigation buttons; an uninitialized button ends the
	 * check with false.
	 */
	private fun ignoreDelay(): Boolean {
		try {
			if (currentFocus == watchlistFragment.bBrowse
					|| currentFocus == watchlistFragment.bSearch
					|| currentFocus == watchlistFragment.bCategories
					|| currentFocus == watchlistFragment.bWatchlist
					|| currentFocus == watchlistFragment.bMore) {
				return true
			}
		} catch (exc: UninitializedPropertyAccessException) {
			// Navigation buttons are not initialized yet
		}
		return false
	}
	
	/**
	 * Example: a key at 0 ms keeps super's result, one at 40 ms returns true, and one at 80 ms
	 * keeps super's result again.
	 */
	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		var result = super.dispatchKeyEvent(event)
		if (ignoreDelay())
			result = false
		else if (!recent) { // ignore if a key was pressed in the last 70ms.
			recent = true
			Handler(Looper.getMainLooper()).postDelayed(
					{ recent = false }, KEY_DISPATCH_DELAY
					)
		} else
			result = true
		return result
	}
}
