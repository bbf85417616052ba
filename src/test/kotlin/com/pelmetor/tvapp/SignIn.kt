package com.pelmetor.tvapp

import android.widget.TextView
import com.pelmetor.tvapp.activities.MainActivity

/**
 * Signs in from the launcher as a person does with the remote: welcome "Log in", the code screen's
 * "Log in with email instead", email + Enter, password + Enter, then [pickProfile]. Starts from a
 * device with no stored user; ends on MainActivity.
 */
fun TvRemote.signIn(email: String = "dana@example.com", password: String = "popcorn42", profile: String = "Dana"): TvRemote {
    launch()
    check(!exited) { "the app ended its process at launch" }
    check(focused().contains("Log in")) { screen() }
    press("enter")                  // welcome: Log in
    press("down").press("enter")    // code screen: "Log in with email instead"
    type(email).press("enter")
    waitFor { focused().contains("#etPassword") }   // the password step follows the email's check on the network
    type(password).press("enter")
    return pickProfile(profile)
}

/**
 * On the profile picker: moves right to the profile named [name] and picks it, then lets the app
 * clock run until MainActivity is up (the picker waits for the app data, checking every 0.5 s) and
 * Browse has its banners and rows from the network.
 * With a single profile the app picks it by itself.
 */
fun TvRemote.pickProfile(name: String): TvRemote {
    var moves = 0
    while (activity !is MainActivity) {
        val focusedName = activity.window.decorView.findFocus()?.findViewById<TextView>(R.id.tvSelectedProfileName)?.text?.toString()
        when {
            focusedName == name -> {
                press("enter")
                waitFor { activity is MainActivity }
                check(activity is MainActivity) { "picked $name, no main screen:\n" + screen() }
            }
            focusedName == null -> wait(1)   // still loading, or the app picks a single profile
            else -> press("right")
        }
        check(moves++ < 20) { "no profile $name to pick:\n" + screen() }
    }
    return waitFor { listSize(R.id.rvHeroBanners) > 0 && browseRows().isNotEmpty() }
}

/**
 * Signs in from the launcher with the device code, as a person does who links the TV from a phone:
 * welcome "Log in", then the shown code is confirmed on the backend stand-in for [email] and the
 * code screen's 5 s poll picks it up. Ends on the profile picker (or, with a single profile, on
 * whatever the app opens by itself).
 */
fun TvRemote.signInWithCode(email: String): TvRemote {
    launch()
    check(!exited) { "the app ended its process at launch" }
    press("enter")                  // welcome: Log in
    StandIns.admin("POST", "/admin/device-codes/${shownCode()}/confirm", "{\"email\":\"$email\"}")
    return wait(5)
}

/** The 5-letter code on the device-link screen. */
fun TvRemote.shownCode(): String =
    listOf(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5).joinToString("") { activity.findViewById<TextView>(it).text }
