/*
 * Runs a two-step sign-in screen in one layout: an email field is checked with the backend, then
 * the layout swaps to a password field and signs in, opening profile selection on success. Each
 * step starts on an Enter key-up in its text field. Network calls run on the IO dispatcher in
 * lifecycleScope and switch to Main before touching views. The showingPasswordView flag records
 * which step is on screen, and onBack reads it so that back from the password step returns to the
 * email step. getViews must run before setViews, because every view field is lateinit and is
 * assigned only there.
 */
package com.pelmetor.tvapp.fragments.intro

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.fragments.profile.SelectProfileFragment
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginEmailFragment : Fragment() {
    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText
    private lateinit var pvProgress: FrameLayout
    private lateinit var tvEmail: TextView
    private lateinit var tvPassword: TextView
    private lateinit var bShowPassword: ImageButton
    private lateinit var bClearEmail: ImageButton
    private lateinit var tvError: TextView
    private lateinit var rlEmail: RelativeLayout
    private lateinit var rlPassword: RelativeLayout
    /**
     * Set to true only in showPasswordView and to false only in showEmailView.
     */
    private var showingPasswordView = false

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent, so no LayoutParams from container are applied
        // to its root. The views are bound and wired before the view is returned.
        val view: View = inflater.inflate(R.layout.fragment_intro_login_email, null)
        getViews(view)
        setViews()
        return view
    }

    /**
     * Any use of a view field before this runs throws UninitializedPropertyAccessException.
     */
    fun getViews(view: View) {
        tvEmail = view.findViewById(R.id.tvEmail) as TextView
        tvPassword = view.findViewById(R.id.tvPassword) as TextView
        etEmail = view.findViewById(R.id.etEmail) as EditText
        etPassword = view.findViewById(R.id.etPassword) as EditText
        rlEmail = view.findViewById(R.id.rlEmail) as RelativeLayout
        rlPassword = view.findViewById(R.id.rlPassword) as RelativeLayout
        pvProgress = view.findViewById(R.id.pvProgress) as FrameLayout
        bShowPassword = view.findViewById(R.id.bShowPassword) as ImageButton
        bClearEmail = view.findViewById(R.id.bClearEmail) as ImageButton
        tvError = view.findViewById(R.id.tvError) as TextView
    }

    fun setViews() {
        // Calling with the defaults also clears the email text, posts the focus request and sends
        // the email page-view event.
        showEmailView()

        // On enter, check the email with the backend and move on to the password step
        etEmail.setOnKeyListener(View.OnKeyListener { view: View, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                // The soft keyboard is hidden using the window token of whichever view has focus.
                // If nothing has focus, this step is skipped.
                val currentFocus = requireActivity().currentFocus
                currentFocus?.let {
                    (requireActivity().getSystemService(INPUT_METHOD_SERVICE)
                            as? InputMethodManager)
                        ?.hideSoftInputFromWindow(it.windowToken, 0)
                }
                hideError()
                // On failure, validateEmail has already shown the error and refocused the field,
                // so nothing else happens here.
                if (validateEmail()) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The connectivity check runs on IO before the email lookup. With no
                        // connection, only the error is shown and checkEmail is never called.
                        if (!NetworkHelper.internetIsConnected())
                            withContext(Dispatchers.Main) {
                                showError("There was a problem connecting to Streamly. Check your internet connection and try again.")
                            }
                        else {
                            // The result is read as a code: "onboard" means no account,
                            // "reonboard" means no subscription, null means the email was
                            // accepted, and any other value gives the generic error. For example,
                            // a null result leads to showPasswordView.
                            val exceptionMessage =
                                NetworkHelper.checkEmail(etEmail.text.toString())
                            withContext(Dispatchers.Main) {
                                if (exceptionMessage == "onboard") {
                                    showError("Sorry, we can't find an account with this email address. Please try again.")
                                } else if (exceptionMessage == "reonboard") {
                                    showError("No subscription found for this account. Please subscribe at streamly.example")
                                } else if (exceptionMessage == null) {
                                    showPasswordView()
                                } else {
                                    showError("An unknown error occurred, please try again later.")
                                }
                            }
                        }
                    }
                }
                // An Enter key-up is consumed whether or not the email passed. Every other key
                // event, including Enter key-down, returns false and falls through to default
                // handling.
                return@OnKeyListener true
            }
            false
        })
        etPassword.setOnKeyListener(View.OnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                val currentFocus = requireActivity().currentFocus
                currentFocus?.let {
                    (requireActivity().getSystemService(INPUT_METHOD_SERVICE)
                            as? InputMethodManager)
                        ?.hideSoftInputFromWindow(it.windowToken, 0)
                }
                hideError()
                if (validatePassword()) {
                    // The progress overlay is shown before the login call. getDeviceTokenLogin
                    // hides it on Main whatever the outcome.
                    pvProgress.visibility = View.VISIBLE
                    lifecycleScope.launch(Dispatchers.IO) {
                        getDeviceTokenLogin()
                    }
                }
                return@OnKeyListener true
            }
            false
        })
        bClearEmail.setOnClickListener { etEmail.setText("") }
        bShowPassword.setOnClickListener {
            // While the password is masked, removing the transformation shows plain text and swaps
            // to the closed-eye icon. Otherwise masking is restored and the opened-eye icon comes
            // back.
            if (etPassword.transformationMethod is PasswordTransformationMethod) {
                etPassword.transformationMethod = null
                bShowPassword.setImageResource(R.drawable.ic_closed_eye)
            } else {
                etPassword.transformationMethod = PasswordTransformationMethod()
                bShowPassword.setImageResource(R.drawable.ic_opened_eye)
            }
        }
        etEmail.requestFocus()
    }

    // Logs in with the email and password and opens profile selection on success
    internal suspend fun getDeviceTokenLogin() {
        // A null result means success. A non-null result is a message to show the user.
        val exceptionMessage = NetworkHelper.getDeviceTokenLogin(
            etEmail.text.toString(), etPassword.text.toString()
        )
        withContext(Dispatchers.Main) {
            pvProgress.visibility = View.GONE
            if (exceptionMessage == null) {
                val fragment = SelectProfileFragment()
                // Adding the transaction to the back stack lets a back press return to this
                // fragment.
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.intro_fragment, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                // A blank message, such as "" or "  ", is replaced with the generic text.
                showError(exceptionMessage.ifBlank { "An unknown Error has occurred" })
            }
        }
    }

    // Check the email against the standard address pattern
    private fun validateEmail(): Boolean {
        val email = etEmail.text.toString()
        return if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError("please enter a valid email")
            requestEmailFocus()
            false
        } else {
            true
        }
    }

    // Validate if the password is not blank
    private fun validatePassword(): Boolean {
        // A password made only of whitespace counts as blank and is rejected. No other rule is
        // applied.
        return if (etPassword.text.toString().isBlank()) {
            showError("please enter a valid password")
            requestPasswordFocus()
            false
        } else {
            true
        }
    }

    // Show error message
    internal fun showError(error: String) {
        tvError.visibility = View.VISIBLE
        tvError.text = error
    }

    // Hide error message
    private fun hideError() {
        tvError.visibility = View.GONE
        // The text is emptied as well as hidden, so an old message never reappears when the view
        // is made visible.
        tvError.text = ""
    }

    // Set view to the email input view
    private fun showEmailView(back: Boolean = false, error: String? = null) {
        rlEmail.visibility = View.VISIBLE
        tvEmail.visibility = View.VISIBLE
        rlPassword.visibility = View.GONE
        tvPassword.visibility = View.GONE
        showingPasswordView = false
        hideError()
        if (error != null) {
            showError(error)
        } else {
            hideError()
        }
        // The email text is kept when going back or showing an error, as onBack does when leaving
        // the password step.
        if (!back && error == null) {
            etEmail.setText("")
        }
        requestEmailFocus()
        pvProgress.visibility = View.GONE

        // Records the email step being shown. The call is launched without waiting for it.
        lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelperF.eventPageViewed("Login-Email")
        }
    }

    // Called to focus and show the keyboard for the email field
    private fun requestEmailFocus() {
        // post defers the focus and keyboard request until the view's message queue runs it, after
        // the current work on the UI thread. The cast here is a plain as, unlike the as? in the
        // key listeners.
        etEmail.post {
            etEmail.requestFocus()
            val imm = requireActivity()
                .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // Called to focus and show the keyboard for the password field
    private fun requestPasswordFocus() {
        etPassword.post {
            etPassword.requestFocus()
            val imm = requireActivity()
                .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etPassword, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // Set view to the password input view
    internal suspend fun showPasswordView() {
        // Switches to Main itself, so this works from the IO coroutine in the email listener.
        withContext(Dispatchers.Main) {
            rlEmail.visibility = View.GONE
            tvEmail.visibility = View.GONE
            rlPassword.visibility = View.VISIBLE
            tvPassword.visibility = View.VISIBLE
            showingPasswordView = true
            hideError()
            // The password is cleared each time this step is shown, so an earlier entry never
            // carries over.
            etPassword.setText("")
            requestPasswordFocus()
            // showPasswordView does not return until the page-view event call has finished on IO.
            withContext(Dispatchers.IO) {
                NetworkHelperF.eventPageViewed("Login-Password")
            }
        }
    }

    /**
     * Returns true when it has handled back by returning to the email step with the typed email
     * kept. Returns false when the email step is already showing, leaving back to the caller.
     */
    fun onBack(): Boolean {
        if (showingPasswordView) {
            showEmailView(back = true)
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    companion object {
        private const val TAG = "LoginEmailFragment"
    }
}
