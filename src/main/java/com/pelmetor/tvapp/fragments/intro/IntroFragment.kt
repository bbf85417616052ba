/*
 * Shows the intro screen with login and signup buttons and, on a press, swaps in the matching
 * fragment in the intro container. onCreateView inflates the layout, then getViews binds the two
 * lateinit buttons before setViews touches them, so that order must be kept. The show_signup
 * boolean resource decides both where login leads and whether the signup button is visible. Each
 * resume logs a "Landing" page view on the IO dispatcher.
 */
package com.pelmetor.tvapp.fragments.intro

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.network.NetworkHelperF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IntroFragment : Fragment() {
    private lateinit var bLogin: Button
    private lateinit var bSignup: Button

    companion object {
        private const val TAG = "IntroFragment"
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_intro_first, null)
        getViews(view)
        setViews()
        return view
    }

    override fun onResume() {
        super.onResume()
        // The coroutine is tied to the view's lifecycle and is launched again on every resume, so
        // coming back here through the back stack logs another page view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelperF.eventPageViewed("Landing")
        }
    }

    fun getViews(view: View) {
        bLogin = view.findViewById(R.id.bLogin)
        bSignup = view.findViewById(R.id.bSignup)
    }

    fun setViews() {
        bLogin.setOnClickListener {
            // Without signup support, login goes straight to the email form
            if (!requireActivity().resources.getBoolean(R.bool.show_signup)) {
                // Both login targets and the signup target are added to the back stack, so Back
                // returns to this intro screen.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.intro_fragment, LoginEmailFragment())
                    .addToBackStack(null).commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.intro_fragment, LoginFragment())
                    .addToBackStack(null).commit()
            }
        }
        bSignup.setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.intro_fragment, SignupFragment())
                .addToBackStack(null).commit()
        }
        // Focus is requested in a post so it runs once the view is attached, which puts the
        // remote's starting focus on login.
        bLogin.post {
            bLogin.requestFocus()
        }
        if(!requireActivity().resources.getBoolean(R.bool.show_signup)) {
            // INVISIBLE keeps the button's layout space, so the login button does not shift
            // position when signup is hidden.
            bSignup.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }
}
