/*
 * Chooses the first screen on launch by replacing itself in the intro container. With no stored
 * default user it shows the intro screen. Otherwise it fetches subscriptions and shows profile
 * selection or the intro screen. Both load helpers commit at once, allowing state loss, and
 * neither adds to the back stack, so Back never returns to this fragment. Each helper checks that
 * the fragment is still added before it touches the activity.
 */
package com.pelmetor.tvapp.fragments.intro

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.fragments.profile.SelectProfileFragment
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import kotlinx.coroutines.launch

class LandingFragment : Fragment() {

    companion object {
        private const val TAG = "LandingFragment"
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_intro_landing, null)
        getViews()
        setViews(view)
        return view
    }

    fun getViews() {

    }

    fun setViews(view: View) {
        // A stored user with a current subscription goes to profile selection
        if(User.loadDefault(requireContext()) != null) {
            // Skips the subscription check when the fragment is detached or its activity is
            // finishing, which leaves this screen in place.
            if (activity != null && !requireActivity().isFinishing && isAdded) {
                viewLifecycleOwner.lifecycleScope.launch {
                    var hasCurrent = false
                    val subscriptions = NetworkHelper.getSubscriptions()
                    // An empty list is handled the same as a list with no current subscription.
                    if (subscriptions.isEmpty()) {
                        loadNotSubscribed()
                    } else {
                        // hasCurrent becomes true if any entry is current. For example, with three
                        // subscriptions where only the second is current, the user still goes to
                        // profile selection.
                        for (s in subscriptions) {
                            if (s.isCurrent) {
                                hasCurrent = true
                            }
                        }
                        if (hasCurrent) {
                            loadSelectProfile()
                        } else {
                            loadNotSubscribed()
                        }
                    }
                }
            }
        } else {
            // Posting runs loadNotSubscribed after onCreateView has returned, when the view and
            // its viewLifecycleOwner exist and no transaction is executing.
            view.post {
                loadNotSubscribed()
            }
        }
    }

    /**
     * commitNowAllowingStateLoss runs the replace right away and does not throw if state was
     * already saved. The isAdded check drops the call when the result arrives after the fragment
     * has left.
     */
    private fun loadSelectProfile() {
        if (isAdded && activity != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                    .replace(R.id.intro_fragment, SelectProfileFragment())
                    .commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Same pattern as loadSelectProfile, but it shows the intro screen instead.
     */
    private fun loadNotSubscribed() {
        if (isAdded && activity != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                    .replace(R.id.intro_fragment, IntroFragment())
                    .commitNowAllowingStateLoss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }
}
