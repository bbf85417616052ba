/*
 * Shows the landing screen for one work by placing a MovieV3Fragment in the activity layout.
 * onCreate passes the launching intent to getData. getData takes the work either from a JSON extra
 * or by fetching it by id, then calls loadFragment, which adds the fragment on the back stack.
 * onBackPressed and dispatchKeyEvent look at the fragment manager's current fragments to decide
 * whether to close an overlay, finish, or send keys straight to the landing fragment.
 */
package com.pelmetor.tvapp.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.fragments.filters.FiltersFragment
import com.pelmetor.tvapp.fragments.movie.MovieV3Fragment
import com.pelmetor.tvapp.helpers.ReloadAppHelper
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.launch

class MovieLandingActivity : PelmeTorActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_movie)
		getData(intent, savedInstanceState)
	}

	@Deprecated("Deprecated in Java")
	override fun onBackPressed() {
		// The landing fragment takes one back-stack entry itself, so a count above one means
		// another fragment sits on top of it.
		if (supportFragmentManager.backStackEntryCount > 1) {
			val lastFragment = supportFragmentManager.fragments.last()
			if (lastFragment is FiltersFragment) {
				// A filters overlay is asked to save instead of being removed here.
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
		// Null unless the extra exists and holds a non-null string.
		val slug = if (intent.hasExtra("category_slug") && intent.extras!!.getString("category_slug") != null) intent.getStringExtra("category_slug")!! else null
		// A serialized "work" extra takes precedence over "work_id"; with neither extra, no
		// fragment is shown.
		if (intent.hasExtra("work")) {
			val video: WorkV2 = getSerializer().fromJson(intent.getStringExtra("work"), WorkV2::class.java)!!
			loadFragment(savedInstanceState, video, slug)
		} else if (intent.hasExtra("work_id")) {
			val workId = intent.getStringExtra("work_id")!!
			// lifecycleScope launches on the main thread by default, so loadFragment can commit
			// directly; a null fetch result leaves the screen empty.
			lifecycleScope.launch {
				val work = NetworkHelper.getWorkByIdV2(workId)
				if (work != null) {
					loadFragment(savedInstanceState, work, slug)
				}
			}

		}
	}

	@SuppressLint("CommitTransaction")
	internal fun loadFragment(savedInstanceState: Bundle?, work: WorkV2, categorySlug: String?) {
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would duplicate it.
		if (savedInstanceState == null) {
			this.pelmeTorFragment =
				if (categorySlug != null) {
					MovieV3Fragment.newInstance(work, categorySlug)
				} else {
					MovieV3Fragment.newInstance(work)
				}
			supportFragmentManager.beginTransaction().replace(R.id.movie_fragment, this.pelmeTorFragment as Fragment).addToBackStack(null).commit()
		}
		ReloadAppHelper.restartResetCountdown()
	}

	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		val first: Fragment?
		val last: Fragment?
		var manualDisp = false
		if (supportFragmentManager.fragments.isNotEmpty()) {
			first = supportFragmentManager.fragments.first()
			last = supportFragmentManager.fragments.last()
			// Keys go to the landing fragment first only when it is the first fragment and the
			// only other one is Glide's request-manager fragment, meaning nothing else is open.
			manualDisp = if (first is MovieV3Fragment && supportFragmentManager.fragments.size == 2 && last is SupportRequestManagerFragment) {
				first.handleKeyEvent(event)
			} else {
				false
			}
		}
		// When the landing fragment handles the key, super is not called.
		return manualDisp || super.dispatchKeyEvent(event)
	}
}
