package com.pelmetor.tvapp.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.fragments.search.SearchFragment

class SearchActivity : PelmeTorActivity() {
	// Set while a key event was dispatched within the last KEY_DISPATCH_DELAY ms
	private var recent = false
	private var searchFragment = SearchFragment()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_search)

		if (savedInstanceState == null) {
			pelmeTorFragment = searchFragment
			supportFragmentManager.beginTransaction()
				.replace(R.id.main_search_fragment, pelmeTorFragment as Fragment)
				.commitNow()
		}
	}

	/**
	 * The menu check comes first so the button properties are read only after the menu is set up.
	 */
	private fun ignoreDelay(): Boolean =
		searchFragment.isMenuInitialised()
			&& (currentFocus == searchFragment.bBrowse
			|| currentFocus == searchFragment.bSearch
			|| currentFocus == searchFragment.bCategories
			|| currentFocus == searchFragment.bWatchlist
			|| currentFocus == searchFragment.bMore
				)

	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		// Super runs before the throttle, so views always receive the event; only the reported
		// result changes.
		val passDispatch = super.dispatchKeyEvent(event)

		// While a menu button has focus the throttle is bypassed and the event is reported
		// unhandled.
		if (ignoreDelay()) return false

		if (!recent) {
			// Report following events as handled for a short period after this one
			recent = true
			Handler(Looper.getMainLooper()).postDelayed({
				recent = false
			}, KEY_DISPATCH_DELAY)
		} else {
			return true
		}

		return passDispatch
	}

	companion object {
		// Period in ms after a key event during which further events are reported as handled
		const val KEY_DISPATCH_DELAY = 70L
	}
}
