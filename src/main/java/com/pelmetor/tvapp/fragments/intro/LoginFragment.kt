/*
 * Shows a random five-letter code on a TV sign-in screen, both as single letters and inside a QR
 * code, and checks with the server until that code has been linked. onCreateView binds the views
 * first and then calls setViews, which creates the code and builds the QR link; setViews writes to
 * the lateinit views, so it must come second. onResume starts checkActivation on the IO
 * dispatcher, and that method re-posts itself on pollHandler every five seconds until validation
 * succeeds. On success the intro container is replaced with the profile picker. The code field
 * connects the display to every validation request.
 */
package com.pelmetor.tvapp.fragments.intro

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.data.environment.EnvironmentProvider
import com.pelmetor.tvapp.fragments.profile.SelectProfileFragment
import com.pelmetor.tvapp.helpers.DeviceHelper
import com.pelmetor.tvapp.helpers.QRCodeHelper
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginFragment : Fragment() {

    private lateinit var bOptions: Button
    private lateinit var tv1: TextView
    private lateinit var tv2: TextView
    private lateinit var tv3: TextView
    private lateinit var tv4: TextView
    private lateinit var tv5: TextView
    private lateinit var tvLink: TextView
    private lateinit var ivQRLink: ImageView
    /**
     * Set once each time the view is created. Every poll sends this same value, and onCreateView
     * always runs before onResume starts the first check.
     */
    private lateinit var code: String

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_intro_login, null)
        getViews(view)
        setViews()
        return view
    }

    // Holds the pending 5-second retries of checkActivation.
    private val pollHandler = Handler(Looper.getMainLooper())

    override fun onResume() {
        super.onResume()
        // The check and the page-view event run as separate coroutines, so the event does not wait
        // on the network check. Both are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { checkActivation() }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { NetworkHelperF.eventPageViewed("Login-Code") }
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while the screen is paused; onResume starts it again.
        pollHandler.removeCallbacksAndMessages(null)
    }

    fun getViews(view: View) {
        bOptions = view.findViewById(R.id.bOptions)
        tv1 = view.findViewById(R.id.tv1)
        tv2 = view.findViewById(R.id.tv2)
        tv3 = view.findViewById(R.id.tv3)
        tv4 = view.findViewById(R.id.tv4)
        tv5 = view.findViewById(R.id.tv5)
        tvLink = view.findViewById(R.id.tvLink)
        ivQRLink = view.findViewById(R.id.ivQRLink)
    }

    fun setViews() {
        // Each letter gets its own box. For example, "QKZAB" becomes Q, K, Z, A, B, and
        // substring(4) takes the single remaining letter.
        code = getRandString()
        tv1.text = code.substring(0, 1)
        tv2.text = code.substring(1, 2)
        tv3.text = code.substring(2, 3)
        tv4.text = code.substring(3, 4)
        tv5.text = code.substring(4)
        // Opens the email sign-in screen instead. It is added to the back stack, so Back returns
        // to this code screen.
        bOptions.setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.intro_fragment, LoginEmailFragment())
                .addToBackStack(null)
                .commit()
        }
        // The link is joined to webUrl with no separator, so webUrl needs a trailing slash. With
        // one, the QR text reads as webUrl followed by devices/link/firetv?code=QKZAB.
        val webUrl = EnvironmentProvider.environment.webUrl
        if (DeviceHelper.isFireTv()) {
            tvLink.text = "streaming.example/firetv"
            ivQRLink.setImageBitmap(
                QRCodeHelper.generateQRCode(
                    "${webUrl}devices/link/firetv?code=${code}",
                    512
                )
            )
        } else {
            tvLink.text = "streaming.example/androidtv"
            ivQRLink.setImageBitmap(
                QRCodeHelper.generateQRCode(
                    "${webUrl}devices/link/androidtv?code=${code}",
                    512
                )
            )
        }
    }

    /**
     * Each of the five letters is drawn on its own from A to Z with SecureRandom. That gives 26^5
     * = 11,881,376 possible codes.
     */
    private fun getRandString(): String {
        val allowedChars = 'A'..'Z'
        val random = SecureRandom().asKotlinRandom()
        return (1..5)
            .map { allowedChars.random(random) }
            .joinToString("")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }


    // Polls the server every five seconds until the device code has been linked.
    suspend fun checkActivation(): Unit = withContext(Dispatchers.IO) {
        // With no connection, the method shows a toast and schedules the same isResumed-guarded
        // retry in five seconds, without calling the server.
        if (!NetworkHelper.internetIsConnected()) {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    requireContext(),
                    "Connection Error. Check your internet connection and try again.",
                    Toast.LENGTH_LONG
                ).show()
                pollHandler.postDelayed({
                    if (isResumed) {
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { checkActivation() }
                    }
                }, 5_000)
            }
            return@withContext
        }
        // This is a blocking network call, so it runs on the IO dispatcher. A false result means
        // the code is not linked yet.
        val success = NetworkHelper.getDeviceTokenValidate(code)
        if (success) {
            withContext(Dispatchers.Main) {
                // commitAllowingStateLoss does not throw if the result arrives after the activity
                // has saved its state, where a plain commit would.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.intro_fragment, SelectProfileFragment())
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        } else {
            // The delay runs on the main looper. The isResumed check stops the chain once the
            // screen is paused or left, so no new coroutine starts then; onResume starts one.
            pollHandler.postDelayed({
                if (isResumed) {
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { checkActivation() }
                }
            }, 5_000)
        }

    }

    companion object {
        private const val TAG = "LoginFragment"
    }

}
