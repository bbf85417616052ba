/*
 * Shared base for the app's activities that ties each screen to the app-wide lifecycle and to a
 * logout broadcast. On start, each activity registers itself with the process lifecycle. When the
 * application container reports a return from the background, it fetches features and, unless the
 * status is ALLOWED, shows a blocking update dialog whose buttons open a store page. When the
 * whole process goes to the background, the process callback ends the app. Every registered
 * activity receives a logout broadcast, but only the one marked current by onResume and onPause
 * logs out, sets any pending result and exits.
 */
package com.pelmetor.tvapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.fragments.profile.SelectProfileFragment
import com.pelmetor.tvapp.helpers.DeviceHelper
import com.pelmetor.tvapp.helpers.ReloadAppHelper
import com.pelmetor.tvapp.models.Features
import com.pelmetor.tvapp.network.NetworkHelper
import kotlin.LazyThreadSafetyMode
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent

open class BaseActivity : FragmentActivity(), DefaultLifecycleObserver, KoinComponent {

    /**
     * Resolved from the Koin scope on first use, which is the wasInBackground check in onStart on
     * the main thread; the synchronized lazy also covers later reads inside the IO coroutine and
     * its callback.
     */
    @OptIn(KoinInternalApi::class)
    private val applicationContainer: ApplicationContainer by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get()
    }
    /**
     * Extras returned with the cancelled result when a logout closes an activity that was started
     * for a result; when null, the result is sent without data.
     */
    var actResultData: Intent? = null

    private val apkUrl = "https://downloads.example/update.apk"
    var sideLoad = false

    override fun onStart() {
        super<FragmentActivity>.onStart()
        // Process-wide stops arrive through onStop(owner) below; the process lifecycle reports a
        // stop only once all of the app's activities have stopped, so moving between them does not
        // close the app.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // The flag is cleared on the main thread before the fetch starts, so a later onStart does
        // not queue a second dialog for the same return.
        if (applicationContainer.wasInBackground) {
            applicationContainer.wasInBackground = false

            lifecycleScope.launch(Dispatchers.IO) {
                applicationContainer.getFeatures { features ->
                    if (applicationContainer.status == "ALLOWED" || isFinishing) {
                        // An ALLOWED status, or an activity that is already finishing, needs no
                        // dialog.
                        return@getFeatures
                    }

                    // Building and showing the dialog are UI calls, so they run on the main
                    // thread.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val dialogBuilder = AlertDialog
                            .Builder(this@BaseActivity, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)

                        // Not cancellable, so the user must pick a button: DEPRECATED offers Later
                        // and Update Now, while any other non-ALLOWED status offers only Update.
                        dialogBuilder.setCancelable(false)
                        dialogBuilder.setTitle(applicationContainer.statusHeader)
                        dialogBuilder.setMessage(applicationContainer.statusMessage)

                        var positiveBtnTxt = "Update"
                        if (applicationContainer.status == "DEPRECATED") {
                            dialogBuilder.setNegativeButton("Later") { dialog, _ ->
                                dialog.dismiss()

                                // Expects at least one attached fragment, as last() throws on an
                                // empty list; when the top fragment is the profile picker, Later
                                // resumes it by loading browse with true.
                                val currentFragment = supportFragmentManager.fragments.last()
                                if (currentFragment is SelectProfileFragment) {
                                    currentFragment.loadBrowse(true)
                                }
                            }
                            positiveBtnTxt = "Update Now"
                        }
                        // A Fire TV with non-null feature metadata gets the Amazon store link
                        // carrying the metadata params; every other case, such as any non-Fire
                        // device, gets the market link for the app id.
                        dialogBuilder.setPositiveButton(positiveBtnTxt) { _, _ ->
                            val fireLink = if (sideLoad && DeviceHelper.isFireTv() && features?.meta != null) {
                                "http://www.amazon.com/gp/mas/dl/android?p=${features?.meta?.params}"
                            } else if (DeviceHelper.isFireTv() && features?.meta != null) {
                                "http://www.amazon.com/gp/mas/dl/android?p=${features?.meta?.params}"
                            } else {
                                "market://details?id=com.pelmetor.tvapp.fire"
                            }
                            // If no installed app can handle the chosen link, the web store page
                            // is opened instead.
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fireLink)))
                            } catch (notFound: android.content.ActivityNotFoundException) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelmetor.tvapp.fire")))
                            }
                        }
                        dialogBuilder.show()
                    }
                }
            }
        }

        // The receiver is not exported, so only this app's broadcasts reach it; before API 33
        // ContextCompat guards it with the app's own signature permission instead of the flag.
        ContextCompat.registerReceiver(this, mReceiver, IntentFilter("BROADCAST_LOGOUT"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Process-wide pause from the observer interface, separate from the activity's own onPause
        // below; it only delegates.
        super<DefaultLifecycleObserver>.onPause(owner)
    }

    override fun onDestroy() {
        // Pairs with the registration at the end of onStart.
        unregisterReceiver(mReceiver)
        // Added in onStart; the process lifecycle would otherwise keep every destroyed activity.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super<FragmentActivity>.onDestroy()
    }

    // The whole process went to the background: close the app completely.
    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
        Log.i("DefaultLifecycleObserver", "onPause")
        // The reset countdown is stopped before the process ends, and setResult runs before
        // finishAffinity so the activity finishes with the cancelled result already set.
        ReloadAppHelper.cancelResetCountdown()
        this.setResult(RESULT_CANCELED)
        this.finishAffinity()
        exitProcess(0)
    }

    override fun onResume() {
        super<FragmentActivity>.onResume()
        // Marks the resumed activity; the logout receiver acts only where this is true.
        current = true
    }

    override fun onPause() {
        super<FragmentActivity>.onPause()
        current = false
    }

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is treated as non-null; its extra shares a key with the action, and a
            // missing extra counts as false.
            val logoutCurrent = intent!!.getBooleanExtra("BROADCAST_LOGOUT", false)
            if (logoutCurrent) {

                // Every activity that receives the broadcast cancels the countdown, whether or not
                // it is current.
                ReloadAppHelper.cancelResetCountdown()

                // Only the resumed activity logs out and closes the app, once the logout has run,
                // so it goes out once even when several activities receive the broadcast.
                if (current) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The logout completes before any result is set or any activity finishes.
                        NetworkHelper.logout(this@BaseActivity)

                        // A result is set only when this activity was started for one, before
                        // finish so that it is delivered.
                        if (this@BaseActivity.callingActivity != null) {
                            if (actResultData != null) {
                                setResult(RESULT_CANCELED, actResultData!!)
                            } else {
                                setResult(RESULT_CANCELED)
                            }
                        }
                        // finish ends this activity, finishAffinity also ends the activities below
                        // it in the task that share its affinity, and exitProcess then stops the
                        // process.
                        this@BaseActivity.finish()
                        this@BaseActivity.finishAffinity()
                        exitProcess(0)
                    }
                }
            }
        }
    }

    /**
     * Set by onResume and cleared by onPause; the receiver reads it to choose the one activity
     * that handles a logout.
     */
    var current = false

    /**
     * Starts the launcher activity in a new task in place of this one's screens, as after a logout
     * or an environment switch.
     */
    fun reset() {
        // getLaunchIntentForPackage returns null when the package has no launch entry, and then
        // the non-null assertion throws; makeRestartActivityTask clears the task so the launcher
        // activity becomes its root.
        val intent = packageManager.getLaunchIntentForPackage(packageName)!!
        startActivity(Intent.makeRestartActivityTask(intent.component))
        finishAffinity()
    }
}
