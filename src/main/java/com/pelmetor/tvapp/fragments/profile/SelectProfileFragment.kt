/*
 * Lists the signed-in user's profiles so one can be chosen, then opens MainActivity. Each resume
 * shows a loading panel, fetches profiles on the IO dispatcher and stores them on User.shared. It
 * then switches to the main thread to either auto-pick a lone profile or fill the RecyclerView
 * with an adapter whose click picks one. Picking leads to loadBrowse, which waits on
 * applicationContainer.status before leaving. If the user or the fragment is gone after the fetch,
 * a logout broadcast is sent instead.
 */
package com.pelmetor.tvapp.fragments.profile

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF

import org.koin.android.ext.android.inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When showAnyway is true, the list is shown even if only one profile exists.
 */
class SelectProfileFragment(private val showAnyway: Boolean = false) : Fragment(),
    PelmeTorActivity.FragmentOnBackInterface {

    private lateinit var rvProfiles: RecyclerView
    private lateinit var rlProfiles: RelativeLayout
    private lateinit var llLoading: LinearLayout
    private val applicationContainer by inject<ApplicationContainer>()

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_new_select_profile, null)
        getViews(view)
        setViews()
        return view
    }

    fun getViews(view: View) {
        rvProfiles = view.findViewById(R.id.rvProfiles)
        rlProfiles = view.findViewById(R.id.rlProfiles)
        llLoading = view.findViewById(R.id.llLoading)
    }

    fun setViews() {}


    private suspend fun getProfiles() {

        withContext(Dispatchers.IO) {

            val profiles = NetworkHelper.getProfiles()

            // Checked after the network call because the fragment may have been detached while
            // waiting, and loadProfiles calls requireContext, which would throw.
            if (User.shared == null || context == null || !isAdded) {
                NetworkHelper.logoutBroadcast()
            } else {
                User.shared!!.profiles = profiles
                // A lone profile is selected here even when showAnyway is true, but it is only
                // saved as default in loadProfiles.
                if (User.shared!!.profiles.size == 1)
                    User.shared!!.selectedProfile = profiles[0]
                loadProfiles()
            }

        }


    }

    private suspend fun loadProfiles() {

        withContext(Dispatchers.Main) {

            val profiles = User.shared!!.profiles
            var size = profiles.size
            // For example, with one profile and showAnyway false, the list is skipped, the profile
            // is saved and browsing starts; with showAnyway true the same single profile is
            // listed.
            if (size == 1 && !showAnyway) {
                User.shared!!.selectedProfile = profiles[0]
                User.shared!!.saveAsDefault(requireContext())
                loadBrowse()
                return@withContext
            }

            hideLoading()

            val context = requireContext()

            rvProfiles.adapter = SelectProfileAdapter(context, profiles) { profile ->
                User.shared!!.selectedProfile = profile
                User.shared!!.saveAsDefault(requireContext())
                // Cleared only on a manual pick, not on the auto-pick path above.
                applicationContainer.requiredFilters = null
                loadBrowse()
            }

        }


    }

    override fun onResume() {
        super.onResume()
        // Tied to the view lifecycle, so it is cancelled when the view is destroyed, and profiles
        // are fetched again on every resume.
        viewLifecycleOwner.lifecycleScope.launch {
            showLoading()
            getProfiles()
        }
    }

    fun loadBrowse(force: Boolean = false) {

        // force skips the status check and leaves at once.
        if (applicationContainer.status == "ALLOWED" || force) {

            viewLifecycleOwner.lifecycleScope.launch {

                val intent = Intent(activity, MainActivity::class.java)

                startActivity(intent)

                activity?.finish()

            }

        } else if (applicationContainer.status == "") {
            // Status not known yet: retry shortly
            viewLifecycleOwner.lifecycleScope.launch {

                // Polls every 500 ms while status is still empty; any status other than "ALLOWED"
                // or empty stops the polling and leaves the user on this screen.
                delay(500)
                loadBrowse()
            }
        }


    }

    private suspend fun showLoading() {
        withContext(Dispatchers.Main) {
            rlProfiles.visibility = View.GONE
            llLoading.visibility = View.VISIBLE
        }
    }

    /**
     * The returned Job belongs to the page-view event launch; the caller in loadProfiles ignores
     * it.
     */
    private suspend fun hideLoading(): Job {
        return withContext(Dispatchers.Main) {
            rlProfiles.visibility = View.VISIBLE
            llLoading.visibility = View.GONE

            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                NetworkHelperF.eventPageViewed("Profile-Select")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    companion object {
        private const val TAG = "SelectProfileFragment"
    }

}
