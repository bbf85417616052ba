/*
 * Shows the landing screen for one work in a ShowV3Fragment and throttles key events. getData
 * reads the work from a JSON extra or fetches it by id on the IO dispatcher. loadFragment then
 * builds the fragment and commits it on the main thread. dispatchKeyEvent first sends keys to the
 * landing fragment when nothing covers it. It then uses the recent flag, cleared by a delayed
 * main-thread post, to report any event arriving within KEY_DISPATCH_DELAY ms of an earlier one as
 * handled.
 */
package com.pelmetor.tvapp.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.fragments.filters.FiltersFragment
import com.pelmetor.tvapp.fragments.show.ShowV3Fragment
import com.pelmetor.tvapp.helpers.ReloadAppHelper
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShowLandingActivity : PelmeTorActivity() {
	// Set while a key event was dispatched within the last KEY_DISPATCH_DELAY ms
	private var recent = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_show)
			getData(intent, savedInstanceState)
	}

	@Deprecated("Deprecated in Java")
	override fun onBackPressed() {
		// More than one back-stack entry means a fragment sits above the landing fragment, which
		// was added with one entry of its own.
		if (supportFragmentManager.backStackEntryCount > 1) {
			val lastFragment = supportFragmentManager.fragments.last()
			if (lastFragment is FiltersFragment) {
				// A filters overlay is asked to save instead of being removed.
				lastFragment.requestSave()
			} else {
				supportFragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
					.remove(lastFragment)
					.commit()
				supportFragmentManager.popBackStackImmediate()
			}
		} else {
			finish()
		}
		ReloadAppHelper.restartResetCountdown()
	}

	private fun getData(intent: Intent, savedInstanceState: Bundle?) {
		val slug = if (intent.hasExtra("category_slug") && intent.extras!!.getString("category_slug") != null) intent.getStringExtra("category_slug")!! else null
		if (intent.hasExtra("work")) {
			val video: WorkV2 = getSerializer().fromJson(intent.getStringExtra("work"), WorkV2::class.java)!!
			loadFragment(savedInstanceState, video, slug)
		} else if (intent.hasExtra("work_id")) {
			val workId = intent.getStringExtra("work_id")!!
			// The fetch runs on the IO dispatcher, so loadFragment is called off the main thread;
			// a null result leaves nothing shown.
			lifecycleScope.launch(Dispatchers.IO) {
				val work = NetworkHelper.getWorkByIdV2(workId)
				if (work != null) {
					loadFragment(savedInstanceState, work, slug)
				}
			}

		}
	}

	@SuppressLint("CommitTransaction")
	internal fun loadFragment(savedInstanceState: Bundle?, work: WorkV2, categorySlug: String?) {
		// The fragment manager restores the fragment after recreation, so it is only created on
		// first launch.
		if (savedInstanceState == null) {
			this.pelmeTorFragment =
				if (categorySlug != null) {
					ShowV3Fragment.newInstance(work, categorySlug)
				} else {
					ShowV3Fragment.newInstance(work)
				}
			// The commit is posted to Main because this method can be reached from the IO
			// coroutine in getData, and fragment transactions must run on the main thread.
			lifecycleScope.launch(Dispatchers.Main) {
				supportFragmentManager.beginTransaction().replace(R.id.show_fragment, pelmeTorFragment as Fragment).addToBackStack(null).commit()
			}
		}
		ReloadAppHelper.restartResetCountdown()
	}

	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		val first: Fragment?
		val last: Fragment?
		var manualDisp = false
		if (!supportFragmentManager.fragments.isEmpty()) {
			first = supportFragmentManager.fragments.first()
			last = supportFragmentManager.fragments.last()
			// The landing fragment gets the key first only when it is the first fragment and the
			// only other one is Glide's request-manager fragment, meaning no overlay is open.
			if (first is ShowV3Fragment && supportFragmentManager.fragments.size == 2 && last is SupportRequestManagerFragment) {
				manualDisp = first.handleKeyEvent(event)
			}
		}
		// super still runs for events that are throttled, so the views receive them; only the
		// returned value changes below.
		var pelmeTorDisp = manualDisp || super.dispatchKeyEvent(event)
		// ignoreDelay always returns false here, so every event goes through the throttle.
		if (ignoreDelay()) {
			pelmeTorDisp = false
		} else if (!recent) {
			// Report following events as handled for a short period after this one
			recent = true
			// For example, a key at 0 ms sets recent and returns the real result, a key at 40 ms
			// returns true, and a key after the reset at 70 ms is treated as fresh.
			Handler(Looper.getMainLooper()).postDelayed({
				recent = false
			}, KEY_DISPATCH_DELAY)
		} else {
			pelmeTorDisp = true
		}
		return pelmeTorDisp
	}

	private fun ignoreDelay(): Boolean {
		return false
	}

	companion object {
		// Period in ms after a key event during which further events are reported as handled
		const val KEY_DISPATCH_DELAY = 70L
	}
}
