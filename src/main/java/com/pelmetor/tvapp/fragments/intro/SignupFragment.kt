/*
 * Shows a QR code for signing up on the web and a button to go on to login once the account
 * exists. onCreateView inflates the layout, getViews binds the button and image, and then setViews
 * wires the button, focuses it and draws the code. setViews needs the lateinit fields, so getViews
 * must run first. Each resume logs a "SignUp-Web" page view on the IO dispatcher.
 */
package com.pelmetor.tvapp.fragments.intro

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.helpers.QRCodeHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignupFragment : Fragment() {
    private lateinit var ivQRCode: ImageView
    private lateinit var bCreated: Button

    companion object {
        private const val TAG = "SignupFragment"
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_intro_signup, null)
        getViews(view)
        setViews()
        return view
    }

    override fun onResume() {
        super.onResume()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelperF.eventPageViewed("SignUp-Web")
        }
    }

    fun getViews(view: View) {
        bCreated = view.findViewById(R.id.bCreated)
        ivQRCode = view.findViewById(R.id.ivQRCode)
    }

    fun setViews() {
        // The move to login goes on the back stack, so Back returns to this QR screen.
        bCreated.setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.intro_fragment, LoginFragment())
                .addToBackStack(null).commit()
        }
        // Posted so focus is requested after the view is attached, giving the remote a starting
        // point.
        bCreated.post {
            bCreated.requestFocus()
        }
        // The bitmap is generated on the main thread, with 512 passed as its size, each time the
        // view is created.
        val qrCode = QRCodeHelper.generateQRCode("https://www.streaming.example/signup", 512)
        ivQRCode.setImageBitmap(qrCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }
}
